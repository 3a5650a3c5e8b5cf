/*
 * Carries a route match: index, position, route id and status codes. Setters keep nothing, so the
 * two getters return fixed values.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

public class MatchResult {

    public void setMatchIndex(int matchIndex) {
    }

    public void setMatchPos(PosPoint matchPos) {
    }

    public void setRouteId(String routeId) {
    }

    /**
     * Returns null even after setMatchPos, so callers must handle null.
     */
    public PosPoint getMatchPos() {
        return null;
    }

    public void setBusSubUid(String busSubUid) {
    }

    public void setDestinationSubtype(int destinationSubtype) {
    }

    public void setOutwayDuringTime(int outwayDuringTime) {
    }

    public void setSceneStatus(int sceneStatus) {
    }

    public void setSmartStatus(int smartStatus) {
    }

    public void setSmartType(int smartType) {
    }

    public void setSubType(int subType) {
    }

    /**
     * Returns 0 whatever setSubType was given.
     */
    public int getSubType() {
        return 0;
    }

    public void setYawInfo(String yawInfo) {
    }

    public void setYawType(int yawType) {
    }
}
