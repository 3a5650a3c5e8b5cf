/*
 * Setters for a lane's confidence, type and line list; nothing is stored.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

import java.util.List;

public class LocLane {

    public void setCurLaneMatchConf(float curLaneMatchConf) {
    }

    public void setLaneType(int laneType) {
    }

    public void setLocLines(List locLines) {
    }
}
