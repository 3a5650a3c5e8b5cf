/*
 * handleHmmModule takes a context and config and has an empty body.
 */
package com.tencent.map.geolocation.routematch;

import android.content.Context;

import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;

public class HmmModuleManager {
    public void handleHmmModule(Context context, LocationConfig locationConfig) {
    }
}
