/*
 * Reads a string value from the app's manifest meta-data through the PackageManager.
 */
package com.tencent.gaya.foundation.api.comps.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class SDKAndroidTools {
    private SDKAndroidTools() {
    }

    /**
     * The manifest's application meta-data under name, or null.
     */
    public static String readManifestMetaData(Context context, String name) {
        try {
            // Without GET_META_DATA the returned info carries no metaData bundle.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; getString gives null when the name
            // is missing or its value is not a string.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
