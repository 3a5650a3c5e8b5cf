/*
 * Holds process-wide location settings in public static fields and one shared Bundle, read back
 * through static getters. setExtraData dispatches on a string key: some keys parse the value into
 * a static flag or a log size limit, one starts or stops the core logger, and the rest are copied
 * as strings into extraData. getExtraDataForKey reads those Bundle entries back, with a default
 * for each key. Every field is static and public, so callers can also assign fields directly, and
 * the latest write wins whichever route it came from.
 */
package com.tencent.map.geolocation;

import android.os.Bundle;
import android.text.TextUtils;

import core.location.sdk.internal.CoreLogger;
import core.location.sdk.internal.DebugConfig;
import core.location.sdk.internal.LogConfig;

public class TencentLocationManagerOptions {
    /**
     * Read by isLoadLibraryEnabled and written by setLoadLibraryEnabled; starts out true.
     */
    public static boolean loadLibraryEnabled = true;
    /**
     * Changes only through setKey or a direct assignment; setKey refuses null or empty input, so
     * that route never clears it.
     */
    public static String key = "";
    public static String extraKey = "";
    public static boolean uploadGpsForNavi;
    public static boolean isForeground = true;
    public static boolean startCoreLog;
    /**
     * Holds the string entries written by setExtraData and read by getExtraDataForKey; one Bundle
     * is shared by every caller in the process.
     */
    public static Bundle extraData = new Bundle();

    public TencentLocationManagerOptions() {
    }

    public static String getExtraKey() {
        return extraKey;
    }

    public static String getKey() {
        return key;
    }

    public static boolean isLoadLibraryEnabled() {
        return loadLibraryEnabled;
    }

    public static boolean isUploadGpsForNavi() {
        return uploadGpsForNavi;
    }

    public static void setDebuggable(boolean debuggable) {
        DebugConfig.debuggable = debuggable;
    }

    /**
     * A key that no branch matches is ignored without error. A null key matches nothing, because
     * each test calls equals on the literal rather than on the key.
     */
    public static void setExtraData(String key, String value) {
        if ("isBaGun".equals(key)) {
            // isBaGun also switches the NMEA and status listener flags
            extraData.putString("isBaGun", value);
            // These two entries are overwritten here, so calling this with "isBaGun" and "true"
            // after an explicit "disableNmeaListener" of "false" leaves that entry "true"; the
            // last call wins.
            extraData.putString("disableNmeaListener", value);
            extraData.putString("disableStatusListener", value);
        } else if ("totalLogFilesMaxSize".equals(key)) {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric value; the
            // exception reaches the caller and the limit is not changed.
            int maxSize = Integer.parseInt(value);
            // sizes below 10 MB are ignored
            if (maxSize >= 10 * 1024 * 1024) {
                LogConfig.totalLogFilesMaxSize = maxSize;
            }
        } else if ("foreground".equals(key)) {
            // Boolean.parseBoolean returns true only for "true" in any letter case; any other
            // text, including null, sets false.
            isForeground = Boolean.parseBoolean(value);
        } else if ("startCoreLog".equals(key)) {
            startCoreLog = Boolean.parseBoolean(value);
            // The logger is started or stopped on every call, even when the flag already held that
            // value.
            if (startCoreLog) {
                CoreLogger.getInstance().start();
            } else {
                CoreLogger.getInstance().stop();
            }
        } else if ("disableNmeaListener".equals(key)) {
            // This branch and the ones below store the value exactly as given, with no parsing,
            // and getExtraDataForKey returns it unchanged.
            extraData.putString("disableNmeaListener", value);
        } else if ("disableStatusListener".equals(key)) {
            extraData.putString("disableStatusListener", value);
        } else if ("disableMeasurementListener".equals(key)) {
            extraData.putString("disableMeasurementListener", value);
        } else if ("requestCellOnlyForContinuousLocation".equals(key)) {
            extraData.putString("requestCellOnlyForContinuousLocation", value);
        } else if ("singleLocationCacheTime".equals(key)) {
            extraData.putString("singleLocationCacheTime", value);
        } else if ("wifiLocationOnlyForSingleLocation".equals(key)) {
            extraData.putString("wifiLocationOnlyForSingleLocation", value);
        } else if ("turnOffSubwayLocation".equals(key)) {
            extraData.putString("turnOffSubwayLocation", value);
        }
    }

    /**
     * Returns false and keeps the previous value for null or empty input; otherwise stores the
     * value and returns true.
     */
    public static boolean setExtraKey(String ieKey) {
        if (TextUtils.isEmpty(ieKey)) {
            return false;
        } else {
            extraKey = ieKey;
            return true;
        }
    }

    /**
     * Follows the same rule as setExtraKey: null or empty input gets false and the stored key
     * stays as it was.
     */
    public static boolean setKey(String apikey) {
        if (TextUtils.isEmpty(apikey)) {
            return false;
        } else {
            key = apikey;
            return true;
        }
    }

    public static void setLoadLibraryEnabled(boolean isLoadLibraryEnabled) {
        loadLibraryEnabled = isLoadLibraryEnabled;
    }

    public static void setUploadGpsForNavi(boolean isUpload) {
        uploadGpsForNavi = isUpload;
    }

    /**
     * Passes the flag straight to DebugConfig; no field in this class records it.
     */
    public static void starRtkLog(boolean isStart) {
        DebugConfig.setRtkLogEnabled(isStart);
    }

    /**
     * Recognises only the eight keys kept in extraData. foreground, startCoreLog,
     * totalLogFilesMaxSize and any other key return an empty string. For a recognised key with no
     * entry yet, the result is "0" for singleLocationCacheTime and "false" for every other key.
     */
    public static String getExtraDataForKey(String key) {
        String result = "";
        if ("isBaGun".equals(key)) {
            // Example: after setExtraData with "isBaGun" and "true" this returns "true"; before
            // any such call it returns "false".
            result = extraData.getString("isBaGun", "false");
        } else if ("disableNmeaListener".equals(key)) {
            result = extraData.getString("disableNmeaListener", "false");
        } else if ("disableStatusListener".equals(key)) {
            result = extraData.getString("disableStatusListener", "false");
        } else if ("disableMeasurementListener".equals(key)) {
            result = extraData.getString("disableMeasurementListener", "false");
        } else if ("requestCellOnlyForContinuousLocation".equals(key)) {
            result = extraData.getString("requestCellOnlyForContinuousLocation", "false");
        } else if ("singleLocationCacheTime".equals(key)) {
            result = extraData.getString("singleLocationCacheTime", "0");
        } else if ("wifiLocationOnlyForSingleLocation".equals(key)) {
            result = extraData.getString("wifiLocationOnlyForSingleLocation", "false");
        } else if ("turnOffSubwayLocation".equals(key)) {
            result = extraData.getString("turnOffSubwayLocation", "false");
        }
        return result;
    }
}
