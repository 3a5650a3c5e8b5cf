/*
 * Holds setters only, for a guide-area match: free and lane-matched PosPoints, ids, lane index,
 * time and mode. Their bodies are empty, so the values are dropped.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

public class HDGuideAreaMatchResult {
    public void setFreePoint(PosPoint freePoint) {
    }

    public void setGuideAreaMatchedId(String guideAreaMatchedId) {
    }

    public void setLaneMatchedIndex(int laneMatchedIndex) {
    }

    public void setLaneMatchedPos(PosPoint laneMatchedPos) {
    }

    public void setRouteId(String routeId) {
    }

    public void setTimestamp(long timestamp) {
    }

    public void setWorkMode(int workMode) {
    }
}
