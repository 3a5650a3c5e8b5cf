package com.tencent.navix.core.util;

import com.tencent.navix.api.NavigatorZygote;

/**
 * dp to pixels on the app's display.
 */
public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * NavigatorZygote.applicationContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
