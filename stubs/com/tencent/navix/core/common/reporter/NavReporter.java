/*
 * Stand-in for the nav SDK's usage reporting, which uploads to a remote server that can't be had
 * here: a report is written to the log and sent nowhere.
 */
package com.tencent.navix.core.common.reporter;

import android.util.Log;

import com.tencent.navix.core.common.jce.navcore.AppInfo;

public final class NavReporter {
    private static final NavReporter INSTANCE = new NavReporter();

    private NavReporter() {
    }

    public static NavReporter getInstance() {
        return INSTANCE;
    }

    public void report(AppInfo appInfo) {
        Log.i("NavReporter", "report sdk " + appInfo.sdk_ver_ + " app " + appInfo.app_ver_);
    }
}
