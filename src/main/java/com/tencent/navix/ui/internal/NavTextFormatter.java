package com.tencent.navix.ui.internal;

import java.util.Locale;

/**
 * The texts of remaining distance and time: "850米", "1.5公里"; "25分钟", "1小时5分钟", "2小时".
 */
public class NavTextFormatter {
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        return String.format(Locale.US, "%.1f公里", meters / 1000f);
    }

    public static String formatDuration(int minutes) {
        if (minutes < 60) {
            return minutes + "分钟";
        }
        return minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟");
    }
}
