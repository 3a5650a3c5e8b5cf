/*
 * Two setters, for a lane id and a LocLane; neither keeps its value.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

public class HDLocLane {
    public void setLaneID(long laneId) {
    }

    public void setLocLane(LocLane locLane) {
    }
}
