package com.tencent.navix.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Rounds a bitmap's corners.
 */
public class BitmapRoundUtils {
    /**
     * A copy of the bitmap clipped to a rounded rectangle; radii are x/y pairs for the top-left,
     * top-right, bottom-right and bottom-left corners, as Path.addRoundRect takes them. A null
     * bitmap gives null.
     */
    public static Bitmap toRoundBitmap(Bitmap src, float[] radii) {
        if (src == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radii, Path.Direction.CW);
        new Canvas(out).drawPath(path, paint);
        return out;
    }
}
