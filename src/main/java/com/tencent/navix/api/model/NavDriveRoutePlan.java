package com.tencent.navix.api.model;

import java.util.List;

/**
 * A drive route request's end points and the driving routes planned between them.
 */
public class NavDriveRoutePlan extends NavRoutePlan<NavDriveRoute> {
    public NavDriveRoutePlan(NavSearchPoint startPoi, NavSearchPoint endPoi, List<NavSearchPoint> wayPoints) {
        super(startPoi, endPoi, wayPoints);
    }
}
