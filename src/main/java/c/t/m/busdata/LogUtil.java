package c.t.m.busdata;

import android.util.Log;

import core.location.sdk.internal.DebugConfig;

/**
 * Logging of the location SDK. Debug and trace lines are written only while the SDK is set
 * debuggable (TencentLocationManagerOptions.setDebuggable); errors always are.
 */
public class LogUtil {
    public static boolean isDebug() {
        return DebugConfig.debuggable;
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void trace(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
