/*
 * Writes error and debug messages to the Android log, all under one shared tag.
 */
package com.tencent.pangu.mapbiz.internal.util;

import android.util.Log;

public class MBLogUtil {
    private static final String TAG = "MapBiz";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
