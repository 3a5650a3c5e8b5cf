/*
 * Keeps a colour and a few extra fields on a note object that it reaches only through reflection,
 * and provides the colour-picker UI for them. attachForm seeds the picked colour from the note's
 * color field and adds a caption and a row of swatches to a panel; each tap changes the pick and
 * rebuilds the row, and apply writes the pick back as hex text. bubbleTag stores a note's colour
 * for textColor and strokeColor, while readExtra and putExtra copy four fields between a note and
 * JSON. All state is static, so one form is live at a time.
 */
package com.fenlaza.mapnotes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class MarkTag {
    /**
     * Fallback whenever a note's colour is empty, shorter than seven characters or fails to parse.
     */
    public static final int COLOR_DEFAULT = 0xFF0D9488;

    /**
     * Swatch row of the current form; null before attachForm, after apply or after a build
     * failure, and buildSwatches does nothing while it is null.
     */
    private static LinearLayout sRow;
    private static int sPick = COLOR_DEFAULT;
    /**
     * Last colour read by bubbleTag; textColor and strokeColor both return it, so they follow
     * whichever note bubbleTag saw most recently.
     */
    private static int sTextColor = COLOR_DEFAULT;
    /**
     * Palette drawn in this order; a note colour outside it gets no ring but stays in sPick until
     * a swatch is tapped.
     */
    private static final int[] COLORS = new int[]{
            0xFF1677FF, 0xFF00A870, 0xFF7C4DFF, 0xFFF79009,
            0xFFE5484D, 0xFF0891B2, 0xFFDB2777, 0xFF1F2937
    };

    public static int bubbleColor() { return Color.WHITE; }

    public static int textColor() { return sTextColor; }

    public static int strokeColor() { return sTextColor; }

    public static void attachForm(Context ctx, LinearLayout panel, Object note) {
        if (ctx == null || panel == null) return;
        String c = str(note, "color");
        sPick = parseColor(c, COLOR_DEFAULT);
        try {
            TextView title = new TextView(ctx);
            title.setText("标记颜色");
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setTextColor(Color.parseColor("#8A94A6"));
            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tp.topMargin = dipValue(ctx, 10);
            panel.addView(title, tp);

            sRow = new LinearLayout(ctx);
            sRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rp.topMargin = dipValue(ctx, 6);
            panel.addView(sRow, rp);
            buildSwatches(ctx);
        } catch (Throwable t) {
            sRow = null;
        }
    }

    private static void buildSwatches(Context ctx) {
        if (sRow == null) return;
        sRow.removeAllViews();
        // Recreated from scratch on every tap; the ring goes on the swatch whose full ARGB value
        // equals sPick.
        for (int i = 0; i < COLORS.length; i++) {
            final int color = COLORS[i];
            View dot = new View(ctx);
            dot.setBackground(swatchDrawable(ctx, color, color == sPick));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dipValue(ctx, 24), dipValue(ctx, 24));
            lp.rightMargin = dipValue(ctx, 10);
            dot.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Taps only change the pick in memory; the note is not touched until apply.
                    sPick = color;
                    // rebuild so the selection ring moves to the tapped swatch
                    buildSwatches(v.getContext());
                }
            });
            sRow.addView(dot, lp);
        }
    }

    private static GradientDrawable swatchDrawable(Context ctx, int color, boolean selected) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        if (selected) d.setStroke(dipValue(ctx, 3), 0xFF333333);
        else d.setStroke(dipValue(ctx, 1), 0x22000000);
        return d;
    }

    /**
     * Stores sPick as eight-digit hex, e.g. 0xFF00A870 becomes "#FF00A870", then drops the row so
     * later rebuilds return at once.
     */
    public static void apply(Object note) {
        if (note == null) return;
        set(note, "color", hex(sPick));
        sRow = null;
    }

    public static String bubbleTag(Object note) {
        String c = str(note, "color");
        // Called for its side effect: it sets sTextColor for the following textColor and
        // strokeColor calls and always returns an empty string.
        sTextColor = parseColor(c, COLOR_DEFAULT);
        return "";
    }

    /**
     * Missing keys become empty strings or false; fields the note does not declare are skipped.
     */
    public static void readExtra(Object note, JSONObject jo) {
        if (note == null || jo == null) return;
        set(note, "color", jo.optString("color", ""));
        set(note, "entry", jo.optBoolean("entry", false));
        set(note, "night", jo.optBoolean("night", false));
        set(note, "access", jo.optString("access", ""));
    }

    public static void putExtra(JSONObject jo, Object note) {
        if (jo == null || note == null) return;
        // A JSON error stops the remaining puts and leaves earlier keys in place.
        try {
            jo.put("color", str(note, "color"));
            jo.put("entry", bool(note, "entry"));
            jo.put("night", bool(note, "night"));
            jo.put("access", str(note, "access"));
        } catch (Throwable ignored) { }
    }

    private static String hex(int c) {
        return String.format("#%08X", c);
    }

    private static int parseColor(String v, int def) {
        // Length is checked before trimming, so "#FFF" or an empty value returns def; any parse
        // failure does too.
        if (v == null || v.length() < 7) return def;
        try { return Color.parseColor(v.trim()); } catch (Throwable t) { return def; }
    }

    private static int dipValue(Context ctx, int dp) {
        try {
            float d = ctx.getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel, e.g. 3 dp at density 2.5 is 7.5, plus 0.5 truncates to
            // 8; without resources the raw dp count is returned.
            return (int) (dp * d + 0.5f);
        } catch (Throwable t) {
            return dp;
        }
    }

    // Looks up a declared field by name, walking up the class hierarchy.
    private static Field fld(Object o, String n) {
        // The nearest declaration from the object's own class upward wins; a null object or lookup
        // failure gives null.
        try {
            Class<?> c = o.getClass();
            while (c != null) {
                try {
                    Field f = c.getDeclaredField(n);
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException e) { c = c.getSuperclass(); }
            }
        } catch (Throwable ignored) { }
        return null;
    }

    private static String str(Object o, String n) {
        try {
            Field f = fld(o, n);
            if (f == null) return "";
            Object v = f.get(o);
            return v == null ? "" : String.valueOf(v);
        } catch (Throwable t) { return ""; }
    }

    private static boolean bool(Object o, String n) {
        try {
            Field f = fld(o, n);
            if (f == null) return false;
            Object v = f.get(o);
            return v instanceof Boolean && (Boolean) v;
        } catch (Throwable t) { return false; }
    }

    private static void set(Object o, String n, boolean v) {
        try {
            Field f = fld(o, n);
            // setBoolean only succeeds on a primitive boolean field; otherwise the exception is
            // swallowed and the field keeps its value.
            if (f != null) f.setBoolean(o, v);
        } catch (Throwable ignored) { }
    }

    private static void set(Object o, String n, String v) {
        try {
            Field f = fld(o, n);
            if (f != null) f.set(o, v == null ? "" : v);
        } catch (Throwable ignored) { }
    }
}
