package com.tencent.map.geolocation.routematch.jni;

import com.tencent.map.fusionlocation.GuideArea;
import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;
import com.tencent.map.geolocation.routematch.bean.init.LocationPreference;

public class RmJni {

    /**
     * Returns null rather than an array, so callers must check before indexing.
     */
    public static long[] init(LocationConfig config) {
        return null;
    }

    public static void destroy() {

    }

    /**
     * Always 0L; setGuideArea takes such a handler first but ignores every argument.
     */
    public static long getNPDHandler() {
        return 0L;
    }


    public static void updateAppStatus(int status) {

    }

    /**
     * Always returns false, so a caller checking the result sees every write as failed.
     */
    public static boolean writeConfigFile(String path, double lat, double log, double accuracy, LocationPreference preference) {
        return false;
    }

    public static void setLogSwitch(boolean state, int cacheTime, int level) {

    }

    public static void setRouteMode(int mode) {

    }

    public static void setNaviType(int type) {

    }

    public static void setCloudControlBoolValue(byte[] jceStruName, boolean value) {

    }


    public static void setCloudControlIntValue(byte[] jceStruName, int value) {

    }


    public static void setCloudControlStringValue(byte[] jceStruName, byte[] value) {

    }

    public static void setGuideArea(long handler, final String guideId, final String rapidId,
                                    final int areaType, GuideArea.GeoCoordinateZ[] coordinates) {

    }

    public static void setDebuggable(boolean isDebugLocation, int locId) {

    }

    /**
     * getLastMatchLocation and getVersion always return null.
     */
    public static byte[] getLastMatchLocation() {
        return null;
    }

    public static void setGlobalConfigStringValue(byte[] configKey, byte[] value) {

    }


    public static String getVersion() {
        return null;
    }

}
