/*
 * Pairs a route request's start, end and waypoints with the routes later planned for them; T is
 * the route type, so one plan class serves each travel mode.
 */
package com.tencent.navix.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A route request's end points and the routes planned between them.
 */
public class NavRoutePlan<T> extends BaseModel {
    private final NavSearchPoint startPoi;
    private final NavSearchPoint endPoi;
    private final List<NavSearchPoint> wayPoints;
    /**
     * Starts empty and is never replaced; getRoutes hands out this same list, which is how routes
     * get added to a plan.
     */
    private final List<T> routes = new ArrayList<>();

    public NavRoutePlan(NavSearchPoint startPoi, NavSearchPoint endPoi, List<NavSearchPoint> wayPoints) {
        this.startPoi = startPoi;
        this.endPoi = endPoi;
        this.wayPoints = wayPoints;
    }

    public NavSearchPoint getStartPoi() {
        return startPoi;
    }

    public NavSearchPoint getEndPoi() {
        return endPoi;
    }

    public List<NavSearchPoint> getWayPoints() {
        return wayPoints;
    }

    public List<T> getRoutes() {
        return routes;
    }
}
