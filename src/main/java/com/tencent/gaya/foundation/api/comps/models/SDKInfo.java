package com.tencent.gaya.foundation.api.comps.models;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The system and app an SDK runs in.
 */
public class SDKInfo {
    private final Context context;

    public SDKInfo(Context context) {
        this.context = context;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's versionName, or "" when it has none.
     */
    public String getAppVersion() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
