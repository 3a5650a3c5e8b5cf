/*
 * getNpdServerUrl returns null, and setLocationConfig keeps nothing, so a config set earlier has
 * no effect on it.
 */
package com.tencent.map.geolocation.npd;

import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;

public class NpdDownloadMgr {
    public String getNpdServerUrl() {
        return null;
    }

    public void setLocationConfig(LocationConfig locationConfig) {
    }

    /**
     * Each call returns a new manager rather than a shared one.
     */
    public static NpdDownloadMgr getInstance() {
        return new NpdDownloadMgr();
    }
}
