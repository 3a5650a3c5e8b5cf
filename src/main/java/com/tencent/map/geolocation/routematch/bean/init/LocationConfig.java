package com.tencent.map.geolocation.routematch.bean.init;

/**
 * 定位配置
 */
public class LocationConfig {
    /**
     * Both getters here always return null and the setters keep nothing, so callers must handle
     * null.
     */
    public LocationPreference getLocationPreference() {
        return null;
    }

    public void setLocationPreference(LocationPreference locationPreference) {

    }

    public ResourceConfig getResConfig() {
        return null;
    }

    public void setResConfig(ResourceConfig resConfig) {

    }
}
