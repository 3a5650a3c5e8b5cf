/*
 * Carries setters only, for building, floor, motion and GPS status values; none of them stores its
 * argument, so nothing can be read back.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

public class ExtraInfo {
    public void setBuildingId(String buildingId) {
    }

    public void setFloorName(String floorName) {
    }

    public void setLocationAvailable(int locationAvailable) {
    }

    public void setMotion(int motion) {
    }

    public void setGpsStatus(int status) {
    }

    public void setMotionConfidence(double motionConfidence) {
    }

    public void setGpsWeakLastTime(long gpsWeakLastTime) {
    }
}
