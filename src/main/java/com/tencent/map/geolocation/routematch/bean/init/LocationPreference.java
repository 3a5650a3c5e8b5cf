/*
 * Stores locType and visType through plain setters and getters, both 0 until set.
 */
package com.tencent.map.geolocation.routematch.bean.init;

/**
 * 定位偏好
 */
public class LocationPreference {
    private int locType;
    private int visType;

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public void setVisType(int visType) {
        this.visType = visType;
    }

    public int getVisType() {
        return visType;
    }

    /**
     * The value passed is not kept; no field or getter holds it.
     */
    public void setPlatform(int platform) {

    }

}
