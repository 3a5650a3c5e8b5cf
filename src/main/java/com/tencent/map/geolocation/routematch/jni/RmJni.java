/*
 * Groups static calls: init and destroy, status and mode setters, cloud-control and global-config
 * setters that take keys and values as byte arrays, and getters. Each body is empty or returns a
 * fixed value, so no call depends on an earlier one and no state is shared.
 */
package com.tencent.map.geolocation.routematch.jni;

import com.tencent.map.fusionlocation.GuideArea;
import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;
import com.tencent.map.geolocation.routematch.bean.init.LocationPreference;

public class RmJni {

    /**
     * Returns null rather than an array, so callers must not index the result.
     */
    public static long[] init(LocationConfig config) {
        return null;
    }

    public static void destroy() {

    }

    /**
     * Always 0L.
     */
    public static long getNPDHandler() {
        return 0L;
    }


    public static void updateAppStatus(int status) {

    }

    /**
     * Returns false for any arguments, and the body writes nothing to path.
     */
    public static boolean writeConfigFile(String path, double lat, double lon, double accuracy, LocationPreference preference) {
        return false;
    }

    public static void setLogSwitch(boolean onOff, int level, int consolePrint) {

    }

    public static void setRouteMode(int mode) {

    }

    public static void setNaviType(int type) {

    }

    public static void setCloudControlBoolValue(byte[] key, boolean value) {

    }


    public static void setCloudControlIntValue(byte[] key, int value) {

    }


    public static void setCloudControlStringValue(byte[] key, byte[] value) {

    }

    public static void setGuideArea(long tickTime, final String routeId, final String guideAreaId,
                                    final int indexOffset, GuideArea.GeoCoordinateZ[] coordinates) {

    }

    public static void setDebuggable(boolean debuggable, int routeMode) {

    }

    /**
     * Returns null rather than an empty array, as getVersion below returns null rather than a
     * string.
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
