/*
 * Holds one riding or walking navigation update: the main route's data and an int speed, both set
 * once in the constructor and only read afterwards.
 */
package com.tencent.navix.api.model;

/**
 * Riding or walking navigation data.
 */
public class NavNonMotorDataInfo extends NavRouteDataInfo {
    private NavNonMotorRouteData mainRouteData;
    private int speedKMH;

    public NavNonMotorDataInfo(NavNonMotorRouteData mainRouteData, int speedKMH) {
        this.mainRouteData = mainRouteData;
        this.speedKMH = speedKMH;
    }

    public NavNonMotorRouteData getMainRouteData() {
        return mainRouteData;
    }

    public int getSpeedKMH() {
        return speedKMH;
    }
}
