/*
 * Holds the traffic refresh intervals in one eagerly made instance reached through getInstance.
 * init records a developer key, while the four intervals are final constants. So each getter
 * returns the same value on every call, before or after init.
 */
package com.tencent.navix.core.common;

import com.tencent.gaya.framework.BizContext;

/**
 * How often the nav core refreshes traffic, in seconds: on the route, and while picking up within
 * 500, 1000 and 2000 metres.
 */
public final class TrafficSettings {
    private static final TrafficSettings INSTANCE = new TrafficSettings();

    private String developerKey;
    private final int refreshInterval = 120;
    private final int pickUp500Interval = 30;
    private final int pickUp1000Interval = 60;
    private final int pickUp2000Interval = 90;

    private TrafficSettings() {
    }

    public static TrafficSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Only the key is kept, and calling init again replaces it.
     */
    public void init(BizContext bizContext, String developerKey) {
        this.developerKey = developerKey;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getPickUp500Interval() {
        return pickUp500Interval;
    }

    public int getPickUp1000Interval() {
        return pickUp1000Interval;
    }

    public int getPickUp2000Interval() {
        return pickUp2000Interval;
    }
}
