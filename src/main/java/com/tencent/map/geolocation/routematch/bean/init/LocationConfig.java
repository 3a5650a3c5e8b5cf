/*
 * Bundles one LocationPreference and one ResourceConfig; each setter keeps the reference it is
 * given rather than a copy, so later changes to either object are seen through this one.
 */
package com.tencent.map.geolocation.routematch.bean.init;

/**
 * 定位配置
 */
public class LocationConfig {
    private LocationPreference locationPreference;
    private ResourceConfig resConfig;

    /**
     * Both getters return what was set, null until then.
     */
    public LocationPreference getLocationPreference() {
        return locationPreference;
    }

    public void setLocationPreference(LocationPreference locationPreference) {
        this.locationPreference = locationPreference;
    }

    public ResourceConfig getResConfig() {
        return resConfig;
    }

    public void setResConfig(ResourceConfig resConfig) {
        this.resConfig = resConfig;
    }
}
