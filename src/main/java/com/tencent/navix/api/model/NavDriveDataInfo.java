package com.tencent.navix.api.model;

import java.util.List;

/**
 * Driving navigation data, one entry per route.
 */
public class NavDriveDataInfo extends NavRouteDataInfo {
    private List<NavDriveRouteData> routeDataList;
    private NavDriveRouteData mainRouteData;
    private String highwayExitName;
    private String highwayEntranceName;
    private NavSpeedMonitorZoneInfo navSpeedMonitorZoneInfo;
    private int speedKMH;
    private boolean overSpeed;

    public List<NavDriveRouteData> getRouteDataList() {
        return routeDataList;
    }

    public NavDriveRouteData getMainRouteData() {
        return mainRouteData;
    }

    public String getHighwayExitName() {
        return highwayExitName;
    }

    public String getHighwayEntranceName() {
        return highwayEntranceName;
    }

    public NavSpeedMonitorZoneInfo getNavSpeedMonitorZoneInfo() {
        return navSpeedMonitorZoneInfo;
    }

    public int getSpeedKMH() {
        return speedKMH;
    }

    public boolean isOverSpeed() {
        return overSpeed;
    }
}
