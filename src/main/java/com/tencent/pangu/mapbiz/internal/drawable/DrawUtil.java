package com.tencent.pangu.mapbiz.internal.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.tencent.pangu.mapbiz.internal.util.MBAssetUtil;
import com.tencent.pangu.mapbiz.internal.util.MBBitmapUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Icons, fonts and text for the camera and bubble textures. Icons are designed at density 2 and
 * scaled to the map density.
 */
public class DrawUtil {
    private static final float DESIGN_DENSITY = 2f;

    /**
     * The named font family, or the default one when no name is given.
     */
    public static Typeface createTypeFace(String fontName) {
        return TextUtils.isEmpty(fontName) ? Typeface.DEFAULT : Typeface.create(fontName, Typeface.NORMAL);
    }

    public static Bitmap getIcon(int resId, Context context, float scale) {
        return MBBitmapUtil.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), resId), scale / DESIGN_DENSITY);
    }

    /**
     * An icon from the assets, e.g. "ic_monitor_bus_night.png"; null when there is none.
     */
    public static Bitmap getIcon(String fileName, Context context, float scale) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream in = MBAssetUtil.getAssetFile(fileName, context);
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            return MBBitmapUtil.scaleBitmap(BitmapFactory.decodeStream(stream), scale / DESIGN_DENSITY);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Draws text whose top, not baseline, is at y; with a stroke paint the outline goes first.
     */
    public static void canvasDrawText(Paint paint, Canvas canvas, float x, float y, String text, Paint strokePaint) {
        float baseline = y - paint.ascent();
        if (strokePaint != null) {
            canvas.drawText(text, x, baseline, strokePaint);
        }
        canvas.drawText(text, x, baseline, paint);
    }

    /**
     * Puts a gap of px pixels between the characters.
     */
    public static SpannableString applyLetterSpacing(String text, float px) {
        StringBuilder spaced = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                spaced.append('\u200A');
            }
            spaced.append(text.charAt(i));
        }
        SpannableString result = new SpannableString(spaced);
        for (int i = 1; i < spaced.length(); i += 2) {
            result.setSpan(new GapSpan(Math.round(px)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    private static class GapSpan extends ReplacementSpan {
        private final int width;

        GapSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
        }
    }
}
