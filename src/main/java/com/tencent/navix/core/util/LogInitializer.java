package com.tencent.navix.core.util;

import android.util.Log;

import com.tencent.gaya.framework.BizContext;
import com.tencent.navix.core.common.jce.navcore.LogConfig;
import com.tencent.navix.core.common.jce.navcore.LogEvent;

/**
 * The nav SDK's log, set up by initConfig. Debug lines are written only at level 0 (debug).
 */
public final class LogInitializer {
    private static volatile LogConfig logConfig;

    private LogInitializer() {
    }

    public static void init(BizContext bizContext, LogConfig config) {
        logConfig = config;
    }

    public static void d(LogEvent module, String msg, LogEvent event) {
        LogConfig config = logConfig;
        if (config != null && config.level == 0) {
            Log.d("navix_" + module.name(), "[" + event.name() + "] " + msg);
        }
    }
}
