package com.tencent.navix.api.model;

/**
 * Riding or walking navigation data.
 */
public class NavNonMotorDataInfo extends NavRouteDataInfo {
    private NavNonMotorRouteData mainRouteData;

    public NavNonMotorRouteData getMainRouteData() {
        return mainRouteData;
    }
}
