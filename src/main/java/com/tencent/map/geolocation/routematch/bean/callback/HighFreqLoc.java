/*
 * Declares getters only: a timestamp and status, position and altitude, yaw, speed and accuracy,
 * four getQ values, and three nested results. Implementations decide how each value is produced.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

import java.util.List;

/**
 * A high-frequency pose with its lane, guide-area and obstacle results.
 */
public interface HighFreqLoc {
    long getTimeStamp();

    int getVdrStatus();

    double getLongitude();

    double getLatitude();

    double getAltitude();

    float getYaw();

    float getSpeed();

    float getAcc();

    double getQw();

    double getQx();

    double getQy();

    double getQz();

    HDLaneMatchResult getHDLaneMatchResult();

    HDGuideAreaMatchResult getHDGuideAreaMatchResult();

    List<ObstacleInfo> getObstacleInfos();
}
