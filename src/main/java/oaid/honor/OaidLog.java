package oaid.honor;

import android.util.Log;

/**
 * The OAID clients' log, written to the Android log.
 */
public final class OaidLog {
    private OaidLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
