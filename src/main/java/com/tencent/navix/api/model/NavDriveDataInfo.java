package com.tencent.navix.api.model;

import java.util.List;

/**
 * Driving navigation data, one entry per route.
 */
public class NavDriveDataInfo extends NavRouteDataInfo {
    private List<NavDriveRouteData> routeDataList;

    public List<NavDriveRouteData> getRouteDataList() {
        return routeDataList;
    }
}
