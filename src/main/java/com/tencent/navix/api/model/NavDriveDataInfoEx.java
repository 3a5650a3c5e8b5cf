/*
 * Extends the driving data with the NavDriveRoute it belongs to, kept alongside the inherited
 * fields.
 */
package com.tencent.navix.api.model;

import java.util.List;

/**
 * Driving navigation data together with the main route it was computed on.
 */
public class NavDriveDataInfoEx extends NavDriveDataInfo {
    private final NavDriveRoute mainRoute;

    public NavDriveDataInfoEx(NavDriveRoute mainRoute, List<NavDriveRouteData> routeDataList,
            NavDriveRouteData mainRouteData, NavEnlargedMapInfo navEnlargedMapInfo, String highwayExitName,
            String highwayEntranceName, List<NavHighwayFacility> highwayFacilities,
            NavSpeedMonitorZoneInfo navSpeedMonitorZoneInfo, int speedKMH, boolean overSpeed) {
        // The main route id comes from mainRoute.getRouteId(), keeping it in step with mainRoute;
        // a null mainRoute throws NullPointerException before the superclass constructor runs.
        super(routeDataList, mainRouteData, mainRoute.getRouteId(), navEnlargedMapInfo, highwayExitName,
                highwayEntranceName, highwayFacilities, navSpeedMonitorZoneInfo, speedKMH, overSpeed);
        this.mainRoute = mainRoute;
    }

    public NavDriveRoute getMainRoute() {
        return mainRoute;
    }
}
