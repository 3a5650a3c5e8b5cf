package com.tencent.map.geolocation.routematch.bean.init;

/**
 * 定位偏好
 */
public class LocationPreference {

    public void setLocType(int locType) {

    }

    /**
     * Always returns 0 whatever setLocType was given; getVisType does the same.
     */
    public int getLocType() {
        return 0;
    }

    public void setVisType(int visType) {

    }

    public int getVisType() {
        return 0;
    }

    public void setPlatform(int platform) {

    }

}
