package com.tencent.navix.api.model;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * A driving route: its id, points, length (metres) and time (seconds), kept as a non-motor route
 * keeps them, and the explanations of why it goes the way it does.
 */
public class NavDriveRoute extends NavNonMotorRoute {
    private final List<NavRouteExplain> routeExplains;

    public NavDriveRoute(String routeId, List<LatLng> routePoints, int distance, int time,
            List<NavRouteExplain> routeExplains) {
        super(routeId, routePoints, distance, time);
        this.routeExplains = routeExplains;
    }

    public List<NavRouteExplain> getRouteExplains() {
        return routeExplains;
    }
}
