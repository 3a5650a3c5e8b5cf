/*
 * Each getInstance call makes a new object, and no method keeps state between calls.
 */
package com.tencent.map.geolocation.util;

/**
 * NMEA解析类
 */
public class NmeaAnalysis {

    public static NmeaAnalysis getInstance() {
        return new NmeaAnalysis();
    }

    /**
     * 处理nmea数据
     *
     * @param nmeaStr nmea
     * @return 处理是否成功
     */
    public boolean processNmeaData(String nmeaStr) {
        // Reports false for any input, null included, without reading the string.
        return false;
    }

    /**
     * 获取卫星系统
     *
     * @param satelliteSystem int
     * @return 系统
     */
    public SatelliteSystem getSatelliteSystem(int satelliteSystem) {
        // Builds a new SatelliteSystem on each call whatever the argument, so two results are
        // never the same object; its four getters all return 0.
        return new SatelliteSystem();
    }

    /**
     * 获取总卫星数
     *
     * @return 卫星数
     */
    public int getTotalVisibleSatelliteNum() {
        return 0;
    }

    /**
     * 卫星系统子类
     */
    public static class SatelliteSystem {

        public int getIsAvailable() {
            return 0;
        }

        public float getHdop() {
            return 0;
        }

        public float getVdop() {
            return 0;
        }

        public float getPdop() {
            return 0;
        }

    }
}
