/*
 * Bundles one snapshot of driving data for all routes plus details of the main route. Every field
 * is private and set only by the constructor, with no setters, so a built instance keeps its
 * values; lists are held by reference, not copied.
 */
package com.tencent.navix.api.model;

import java.util.List;

/**
 * Driving navigation data, one entry per route, with the main route's: the enlarged intersection
 * map, the highway exit or entrance, the service areas ahead and the speed.
 */
public class NavDriveDataInfo extends NavRouteDataInfo {
    private List<NavDriveRouteData> routeDataList;
    private NavDriveRouteData mainRouteData;
    private String mainRouteId;
    private NavEnlargedMapInfo navEnlargedMapInfo;
    private String highwayExitName;
    private String highwayEntranceName;
    /**
     * Kept as passed, with no null or empty check.
     */
    private List<NavHighwayFacility> highwayFacilities;
    private NavSpeedMonitorZoneInfo navSpeedMonitorZoneInfo;
    /**
     * speedKMH and overSpeed are stored independently; overSpeed is not computed here from the
     * speed or any limit.
     */
    private int speedKMH;
    private boolean overSpeed;

    /**
     * Ten positional parameters, among them the exit and entrance names as two adjacent Strings,
     * so a swap compiles; mainRouteId is taken as given and nothing here checks it against
     * mainRouteData.
     */
    public NavDriveDataInfo(List<NavDriveRouteData> routeDataList, NavDriveRouteData mainRouteData, String mainRouteId,
            NavEnlargedMapInfo navEnlargedMapInfo, String highwayExitName, String highwayEntranceName,
            List<NavHighwayFacility> highwayFacilities, NavSpeedMonitorZoneInfo navSpeedMonitorZoneInfo, int speedKMH,
            boolean overSpeed) {
        this.routeDataList = routeDataList;
        this.mainRouteData = mainRouteData;
        this.mainRouteId = mainRouteId;
        this.navEnlargedMapInfo = navEnlargedMapInfo;
        this.highwayExitName = highwayExitName;
        this.highwayEntranceName = highwayEntranceName;
        this.highwayFacilities = highwayFacilities;
        this.navSpeedMonitorZoneInfo = navSpeedMonitorZoneInfo;
        this.speedKMH = speedKMH;
        this.overSpeed = overSpeed;
    }

    public List<NavDriveRouteData> getRouteDataList() {
        return routeDataList;
    }

    public NavDriveRouteData getMainRouteData() {
        return mainRouteData;
    }

    public String getMainRouteId() {
        return mainRouteId;
    }

    public NavEnlargedMapInfo getNavEnlargedMapInfo() {
        return navEnlargedMapInfo;
    }

    public String getHighwayExitName() {
        return highwayExitName;
    }

    public String getHighwayEntranceName() {
        return highwayEntranceName;
    }

    public List<NavHighwayFacility> getHighwayFacilities() {
        return highwayFacilities;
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
