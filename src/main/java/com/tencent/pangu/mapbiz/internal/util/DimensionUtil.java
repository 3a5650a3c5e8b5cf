package com.tencent.pangu.mapbiz.internal.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Sizes for map textures, which are drawn at the map's density rather than the device's.
 */
public class DimensionUtil {

    public static int dp2px(float dp, float density) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * Map text does not follow the user's font scale, so sp converts like dp.
     */
    public static int sp2px(float sp, float density) {
        return dp2px(sp, density);
    }

    /**
     * Density to dpi on Android's 160 dpi baseline: 2.75 gives 440.
     */
    public static int getDensityDpi(float density) {
        return (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }

    /**
     * The drawable as it is for the given density (0 or less: the context's own); null for
     * resource id 0.
     */
    public static Drawable getDensityDrawableIfNeed(Context context, int density, int resId) {
        if (resId == 0) {
            return null;
        }
        if (density <= 0) {
            return context.getDrawable(resId);
        }
        return context.getResources().getDrawableForDensity(resId, getDensityDpi(density), context.getTheme());
    }
}
