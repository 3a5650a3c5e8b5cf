/*
 * Setters for lane counts, confidences, lane list, time and mode; none stores its value.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

import java.util.List;

public class LaneMatchResult {

    public void setCurLaneNum(int curLaneNum) {
    }

    public void setCurLaneNumConf(float curLaneNumConf) {
    }

    /**
     * Takes a raw List with no element type, so the compiler checks no element type.
     */
    public void setLocLane(List locLaneLists) {
    }

    public void setTimestamp(long timestamp) {
    }

    public void setTotalLaneCnt(int totalLaneCnt) {
    }

    public void setTotalLaneCntConf(float totalLaneCntConf) {
    }

    public void setWorkMode(int mode) {
    }
}
