/*
 * Carries a road match: position, road direction and kind, link and status values. The getters
 * return 0 or null whatever was set, since no setter stores its argument.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

public class RoadMatchResult {

    /**
     * Returns null even after setMatchPos, so callers must handle null.
     */
    public PosPoint getMatchPos() {
        return null;
    }

    public float getRoadDir() {
        return 0;
    }

    public int getRoadKind() {
        return 0;
    }

    public void setFuncClass(int funcClass) {
    }

    public void setIsUsedMatchedHead(boolean usedMatchedHead) {
    }

    public void setLinkId(long linkId) {
    }

    public void setMatchPos(PosPoint matchedPos) {
    }

    public void setMatchedIndex(int matchedIndex) {
    }

    public void setRoadDir(float roadDir) {
    }

    public void setRoadKind(int roadKind) {
    }

    public void setRoadKindConf(int roadKindConf) {
    }

    public void setRoadMatchStatus(int roadMatchStatus) {
    }

    public int getFuncClass() {
        return 0;
    }

    /**
     * Returns 0 whatever setRoadMatchStatus was given.
     */
    public int getRoadMatchStatus() {
        return 0;
    }
}
