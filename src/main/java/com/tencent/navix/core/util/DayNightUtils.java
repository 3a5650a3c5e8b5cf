package com.tencent.navix.core.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * The day or night variant of a colour or drawable: at night the resource of the same type named
 * with "_night" appended, where there is one.
 */
public class DayNightUtils {
    public static boolean isNight;

    public static int getDayNightRes(Context context, int resId) {
        if (!isNight) {
            return resId;
        }
        Resources res = context.getResources();
        int night = res.getIdentifier(res.getResourceEntryName(resId) + "_night", res.getResourceTypeName(resId),
                res.getResourcePackageName(resId));
        return night != 0 ? night : resId;
    }
}
