/*
 * Carries a riding or walking route as plain values fixed at construction; getRoutePoints also
 * serves the NavRoute interface, whose single method lets map code draw any route kind the same
 * way.
 */
package com.tencent.navix.api.model;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * A riding or walking route: its points, length in metres, time in seconds and id.
 */
public class NavNonMotorRoute extends BaseModel implements NavRoute {
    private final String routeId;
    /**
     * Kept as the caller's list, not a copy, so later changes to that list show through
     * getRoutePoints.
     */
    private final List<LatLng> routePoints;
    private final int distance;
    private final int time;

    public NavNonMotorRoute(String routeId, List<LatLng> routePoints, int distance, int time) {
        this.routeId = routeId;
        this.routePoints = routePoints;
        this.distance = distance;
        this.time = time;
    }

    public String getRouteId() {
        return routeId;
    }

    public List<LatLng> getRoutePoints() {
        return routePoints;
    }

    public int getDistance() {
        return distance;
    }

    public int getTime() {
        return time;
    }
}
