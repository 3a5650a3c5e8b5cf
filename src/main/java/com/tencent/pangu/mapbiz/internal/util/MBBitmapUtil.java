package com.tencent.pangu.mapbiz.internal.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MBBitmapUtil {
    /**
     * The density the bitmap resources are designed for.
     */
    private static final float DESIGN_DENSITY = 2f;

    /**
     * Swaps red and blue in place: 0xAARRGGBB becomes 0xAABBGGRR.
     */
    public static void convertArgbToABGR(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF00FF00) | ((p & 0xFF) << 16) | ((p >> 16) & 0xFF);
        }
    }

    /**
     * Four bytes a pixel, lowest byte first, so an ABGR int gives the bytes R, G, B, A.
     */
    public static byte[] convertToByteArray(int[] pixels) {
        ByteBuffer buffer = ByteBuffer.allocate(pixels.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asIntBuffer().put(pixels);
        return buffer.array();
    }

    /**
     * Lays the view out at its wrapped size and draws it; null when it has no area.
     */
    public static Bitmap getViewDrawingCache(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The same bitmap for scale 1 (or null), else a scaled copy of at least one pixel a side.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null || scale == 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes a bitmap resource and scales it from the design density to the given one.
     */
    public static Bitmap scaleBitmap(Resources res, int resId, int density) {
        return scaleBitmap(BitmapFactory.decodeResource(res, resId), density / DESIGN_DENSITY);
    }
}
