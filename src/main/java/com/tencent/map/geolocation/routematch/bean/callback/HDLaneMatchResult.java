/*
 * Holds setters only, for lane-level results such as points, lane counts, confidences and the lane
 * list; none keeps its value.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

import java.util.List;

public class HDLaneMatchResult {

    public void setFreePoint(PosPoint posPoint) {
    }

    public void setLaneMatchedIndex(int index) {
    }

    public void setLaneMatchedPos(PosPoint posPoint) {
    }

    public void setCurLaneNum(int curLaneNum) {
    }

    public void setCurLaneNumConf(float curLaneNumConf) {
    }

    /**
     * Takes a raw List, so the compiler does not check the element type.
     */
    public void setLocLane(List locLaneLists) {
    }

    public void setTimestamp(long timestamp) {
    }

    public void setTotalLaneCntConf(float totalLaneCntConf) {
    }

    public void setWorkMode(int workMode) {
    }
}
