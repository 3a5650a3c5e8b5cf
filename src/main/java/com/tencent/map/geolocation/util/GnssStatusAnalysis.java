/*
 * Each getInstance call creates a fresh object; processGnssStatus keeps nothing, so
 * getVisGpsSatelliteNum returns 0 regardless.
 */
package com.tencent.map.geolocation.util;

public class GnssStatusAnalysis {

    public static GnssStatusAnalysis getInstance() {
        return new GnssStatusAnalysis();
    }

    /**
     * 处理GnssStatus
     */
    public void processGnssStatus(Object gnssStatus) {

    }

    /**
     * 获取卫星可见数
     */
    public int getVisGpsSatelliteNum() {
        return 0;
    }
}
