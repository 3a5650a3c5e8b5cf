/*
 * Stand-in for the nav SDK's crash reporting service, which uploads to a remote server that can't
 * be had here: init only notes the SDK version, and no crash is caught or sent.
 */
package com.tencent.navix.core.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.gaya.framework.SDKBizObject;
import com.tencent.navix.api.NavigatorConfig;

public final class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SDKBizObject bizObject, NavigatorConfig config, String version) {
        Log.i("CrashReporter", "crash reporting is not available, sdk " + version);
    }
}
