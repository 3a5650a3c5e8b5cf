package com.tencent.navix.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.tencent.navix.api.NavigatorZygote;

public class BitmapUtil {

    /**
     * A drawable of the SDK's application context drawn at the given size in pixels.
     */
    public static Bitmap getBitmap(int resId, int widthPx, int heightPx) {
        Drawable drawable = NavigatorZygote.applicationContext.getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, widthPx, heightPx);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
