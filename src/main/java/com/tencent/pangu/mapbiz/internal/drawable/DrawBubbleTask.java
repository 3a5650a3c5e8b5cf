/*
 * Renders map bubble images of several kinds into ARGB bitmaps and hands them to the map engine as
 * raw pixel buffers. drawBubble picks a drawer by the descriptor's bubble type. Every drawer
 * returns a three-element list of bitmap, width and height, which drawBubble unpacks, converts
 * from ARGB to ABGR and wraps in a MapResourceContentDescriptor. Drawers build their image in one
 * of three ways: text measured and drawn over a stretched nine-patch, asset PNGs composited on a
 * canvas, or an inflated layout captured as a bitmap. All resource and asset access goes through
 * the static ctx, so init must run before any drawing. The public methods are static synchronized
 * and share one class lock.
 */
package com.tencent.pangu.mapbiz.internal.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.navix.publish.R;
import com.tencent.pangu.mapbiz.api.resource.BubbleDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.CompanionBubbleDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.DestNameEtaDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.MapResourceContentDescriptor;
import com.tencent.pangu.mapbiz.internal.util.DimensionUtil;
import com.tencent.pangu.mapbiz.internal.util.MBAssetUtil;
import com.tencent.pangu.mapbiz.internal.util.MBBitmapUtil;
import com.tencent.pangu.mapbiz.internal.util.MBLogUtil;
import com.tencent.pangu.mapbiz.internal.util.MBStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds no instance state; ctx is the only mutable shared field.
 */
public class DrawBubbleTask {

    private static final String TAG = "[DrawBubbleTask]";
    /**
     * Density the resource icons are drawn for; getBitmap scales by density divided by this, so a
     * density of 2 leaves an icon unchanged.
     */
    private static final int DEFAULT_DESIGN_ICON_DENSITY = 2;

    /**
     * Cache slots that getNinePatchDrawable checks before loading; each is declared final and
     * null, so every lookup falls through to loading from ctx resources.
     */
    private static final NinePatchDrawable name_bubble_day_left_top = null;
    private static final NinePatchDrawable name_bubble_day_left_bottom = null;
    private static final NinePatchDrawable name_bubble_day_right_top = null;
    private static final NinePatchDrawable name_bubble_day_right_bottom = null;
    private static final NinePatchDrawable name_bubble_night_left_top = null;
    private static final NinePatchDrawable name_bubble_night_left_bottom = null;
    private static final NinePatchDrawable name_bubble_night_right_top = null;
    private static final NinePatchDrawable name_bubble_night_right_bottom = null;

    /**
     * Same kind of cache slots for the companion and label bubbles; the normal_* slots are read
     * only on the night, non-recommended path of drawRouteCompanionBubble.
     */
    private static final NinePatchDrawable companion_bubble_night_normal_left_top = null;
    private static final NinePatchDrawable companion_bubble_night_normal_left_bottom = null;
    private static final NinePatchDrawable companion_bubble_night_normal_right_top = null;
    private static final NinePatchDrawable companion_bubble_night_normal_right_bottom = null;
    private static final NinePatchDrawable companion_bubble_night_better_left_top = null;
    private static final NinePatchDrawable companion_bubble_night_better_left_bottom = null;
    private static final NinePatchDrawable companion_bubble_night_better_right_top = null;
    private static final NinePatchDrawable companion_bubble_night_better_right_bottom = null;
    private static final NinePatchDrawable companion_bubble_day_better_left_top = null;
    private static final NinePatchDrawable companion_bubble_day_better_left_bottom = null;
    private static final NinePatchDrawable companion_bubble_day_better_right_top = null;
    private static final NinePatchDrawable companion_bubble_day_better_right_bottom = null;

    /**
     * Context shared by all drawers for resources, assets and layout inflation; it stays null
     * until init runs, and drawers that dereference it directly fail before then.
     */
    public static Context ctx;


    /**
     * Replaces the shared context; holding the class lock keeps it from changing while a
     * synchronized drawer runs.
     */
    public static synchronized void init(Context context) {
        ctx = context;
    }

    /**
     * Returns null for a null descriptor, an unhandled bubble type or a drawer failure; otherwise
     * the content carries width and height in pixels, ABGR bytes and the map screen density as
     * scale.
     */
    public static synchronized MapResourceContentDescriptor drawBubble(BubbleDrawDescriptor bubbleDrawDescriptor) {
        if (bubbleDrawDescriptor == null) {
            return null;
        }
        ArrayList<Object> bubbleBitmap = null;
        short bubbleType = bubbleDrawDescriptor.getBubbleType();
        // Types 2 and 6 cast the descriptor to its subclass, so a descriptor of another class with
        // those types fails with ClassCastException; any other type value leaves bubbleBitmap
        // null.
        switch (bubbleType) {
            case 0:
                bubbleBitmap = drawRouteNameBubble(bubbleDrawDescriptor);
                break;
            case 2:
                bubbleBitmap = drawRouteCompanionBubble((CompanionBubbleDrawDescriptor) bubbleDrawDescriptor);
                break;
            case 7:
                bubbleBitmap = drawRouteLabelBubble(bubbleDrawDescriptor);
                break;
            case 10:
                bubbleBitmap = drawTurnArrowBubble(bubbleDrawDescriptor);
                break;
            case 6:
                bubbleBitmap = drawDestNameEtaBubble((DestNameEtaDrawDescriptor) bubbleDrawDescriptor);
                break;
            default:
        }
        // Every drawer fills the list as bitmap, width, height, so any other entry count is
        // treated as a failure.
        if(bubbleBitmap == null || bubbleBitmap.size()!= 3){
            return null;
        }

        Bitmap bmp = (Bitmap) bubbleBitmap.get(0);
        // Width and height were autoboxed as Integer when added, so these casts unbox them.
        int width = (int) bubbleBitmap.get(1);
        int height = (int) bubbleBitmap.get(2);

        // One int per pixel, read row by row with a stride of width; the drawer's bitmap is
        // recycled right after, so from then on the pixels live only in this array.
        int[] pixels = new int[width * height];
        //get pixels  texture used is ABGR
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        //release bitmap
        bmp.recycle();
        //convert ARGB to ABGR
        MBBitmapUtil.convertArgbToABGR(pixels);
        //create content for MapResourceDescriptor
        MapResourceContentDescriptor content = new MapResourceContentDescriptor();
        // Dimensions are narrowed to short, so this path carries sizes up to 32767 pixels.
        content.setWidth((short) width);
        content.setHeight((short) height);
        content.setBuffer(MBBitmapUtil.convertToByteArray(pixels));
        content.setScale(bubbleDrawDescriptor.getMapScreenDensity());
        return content;
    }


    /**
     * Decodes an asset as ARGB_8888 and scales it to width dp at density. Example: width 64 at
     * density 3 targets 192 px, so a 128 px wide asset is scaled by 1.5. Returns null on an empty
     * name, null context, missing asset, undecodable data or OutOfMemoryError.
     */
    private static Bitmap getTurnArrowIcon(String iconName, Context context, float density, int width) {

        if (MBStringUtil.isEmpty(iconName) || context == null) {
            return null;
        }

        InputStream iconStream = MBAssetUtil.getAssetFile(iconName, context);
        if (iconStream == null) {
            return null;
        }

        Bitmap iconBitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes at full size with inSampleSize 1; all scaling happens afterwards in one step.
        opt.inJustDecodeBounds = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 1;
        try {
            iconBitmap = BitmapFactory.decodeStream(iconStream, null, opt);
            if(iconBitmap == null){
                return null;
            }
        } catch (OutOfMemoryError e) {
            MBLogUtil.e(TAG + "Failed to get camera icon" + e.getMessage());
            return null;
        } finally {
            // The stream is closed on every path, including the early return for undecodable data.
            try {
                iconStream.close();
            } catch (IOException e) {
                // the bitmap, if any, is already decoded
            }
        }

        // Tags the bitmap with 160 * density, e.g. 480 for density 3.
        iconBitmap.setDensity(getDensityDpi(density));
        // An asset already as wide as the target, e.g. 192 px for width 64 at density 3, gives a
        // factor of 1.0.
        float scaleFactor = (float) (width * density) / iconBitmap.getWidth();
        return MBBitmapUtil.scaleBitmap(iconBitmap, scaleFactor);
    }

    /**
     * The cast requires the resource to be a nine-patch; because every cache slot is null, ctx
     * must be set or the lookup throws NullPointerException.
     */
    private static NinePatchDrawable getNinePatchDrawable(NinePatchDrawable cached, int resID) {
        return cached != null ? cached : (NinePatchDrawable) ctx.getResources().getDrawable(resID);
    }

    private static Bitmap getBitmap(int resID, float density) {
        // scale the decoded image from the design density to the given density
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Callers pass density already truncated to an int, so 2.75 becomes 2 and yields a factor
        // of 1.0, while 3 yields 1.5.
        return MBBitmapUtil.scaleBitmap(BitmapFactory.decodeResource(ctx.getResources(), resID, opt), density / DEFAULT_DESIGN_ICON_DENSITY);
    }

    /* 路线名称气泡 */
    public static synchronized ArrayList<Object> drawRouteNameBubble(BubbleDrawDescriptor bubbleDrawDescriptor) {
        // Paddings are raw pixels, not scaled by map density. The defaults (top 10, left 18,
        // bottom 22, right 30) apply to direction 0; direction 2 swaps top and bottom, 1 swaps
        // left and right, and 3 swaps both.
        boolean dayMode = bubbleDrawDescriptor.isDayMode();
        NinePatchDrawable bubble = null;
        int topPadding = 10;
        int leftPadding = 18;
        int bottomPadding = 22;
        int rightPadding = 30;
        if (dayMode) {
            switch (bubbleDrawDescriptor.getBubbleDirection()) {
                case 0:
                    bubble = getNinePatchDrawable(name_bubble_day_left_top, R.drawable.name_bubble_day_left_top);
                    break;
                case 2:
                    bubble = getNinePatchDrawable(name_bubble_day_left_bottom, R.drawable.name_bubble_day_left_bottom);
                    topPadding = 22;
                    bottomPadding = 10;
                    break;
                case 1:
                    bubble = getNinePatchDrawable(name_bubble_day_right_top, R.drawable.name_bubble_day_right_top);
                    leftPadding = 30;
                    rightPadding = 18;
                    break;
                case 3:
                    bubble = getNinePatchDrawable(name_bubble_day_right_bottom, R.drawable.name_bubble_day_right_bottom);
                    topPadding = 22;
                    leftPadding = 30;
                    bottomPadding = 10;
                    rightPadding = 18;
                    break;
                default:
                    break;
            }
        } else {
            switch (bubbleDrawDescriptor.getBubbleDirection()) {
                case 0:
                    bubble = getNinePatchDrawable(name_bubble_night_left_top, R.drawable.name_bubble_night_left_top);
                    break;
                case 2:
                    bubble = getNinePatchDrawable(name_bubble_night_left_bottom, R.drawable.name_bubble_night_left_bottom);
                    topPadding = 22;
                    bottomPadding = 10;
                    break;
                case 1:
                    bubble = getNinePatchDrawable(name_bubble_night_right_top, R.drawable.name_bubble_night_right_top);
                    leftPadding = 30;
                    rightPadding = 18;
                    break;
                case 3:
                    bubble = getNinePatchDrawable(name_bubble_night_right_bottom, R.drawable.name_bubble_night_right_bottom);
                    topPadding = 22;
                    leftPadding = 30;
                    bottomPadding = 10;
                    rightPadding = 18;
                    break;
                default:
                    break;
            }
        }

        // Directions outside 0 to 3 leave bubble null, so drawBubble gets no list and yields no
        // content.
        if (bubble == null) {
            MBLogUtil.e(TAG + "Failed to load bubble image");
            return null;
        }

        String text = bubbleDrawDescriptor.getTextContent();
        int size = bubbleDrawDescriptor.getFontSizeForMainTitle();
        int color = bubbleDrawDescriptor.getFontColor();
        int width = 0;
        int height = 0;
        Typeface tf = DrawUtil.createTypeFace(bubbleDrawDescriptor.getFontName());
        Paint p = new Paint();
        p.reset();
        p.setSubpixelText(true);
        p.setAntiAlias(true);
        p.setTypeface(tf);
        // The sp size is converted with the descriptor's map density, not the device's.
        p.setTextSize(DimensionUtil.sp2px(size, bubbleDrawDescriptor.getMapScreenDensity()));
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        p.setAlpha(255);

        Paint.FontMetrics metrics = p.getFontMetrics();
        int textWidth = (int) p.measureText(text);
        // Height spans ascent to descent, rounded up; ascent is negative, so ascent -30 and
        // descent 8 give 38.
        int textHeight = (int) (Math.ceil(metrics.descent - metrics.ascent));
        // Example: text 100 px wide with direction 0 gives width 100 + 18 + 30 = 148, and with the
        // metrics above height 38 + 10 + 22 = 70.
        width = textWidth + leftPadding + rightPadding;
        height = textHeight + topPadding + bottomPadding;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pdf);
        // The nine-patch stretches over the whole bitmap, so the background grows with the text.
        bubble.setBounds(0, 0, width, height);
        bubble.draw(canvas);
        // The baseline sits below the top padding by the ascent plus one pixel: topPadding 10 and
        // ascent -30 put it at y = 41.
        canvas.drawText(text, leftPadding, topPadding - metrics.ascent + 1, p);
        ArrayList<Object> bubbleBitmap = new ArrayList<>();
        bubbleBitmap.add(result);
        bubbleBitmap.add(width);
        bubbleBitmap.add(height);
        return bubbleBitmap;
    }

    /* 路线标签气泡 */
    public static synchronized ArrayList<Object> drawRouteLabelBubble(BubbleDrawDescriptor bubbleDrawDescriptor) {
        // Uses the companion backgrounds with left 20 and right 22 for every direction; bottom
        // directions 2 and 3 lower the bottom padding from 16 to 12, and top stays 22 throughout.
        boolean dayMode = bubbleDrawDescriptor.isDayMode();
        NinePatchDrawable bubble = null;
        int topPadding = 22;
        int leftPadding = 20;
        int bottomPadding = 16;
        int rightPadding = 22;
        if (dayMode) {
            switch (bubbleDrawDescriptor.getBubbleDirection()) {
                case 0:
                    bubble = getNinePatchDrawable(companion_bubble_day_better_left_top, R.drawable.companion_bubble_day_better_left_top);
                    break;
                case 2:
                    bubble = getNinePatchDrawable(companion_bubble_day_better_left_bottom, R.drawable.companion_bubble_day_better_left_bottom);
                    topPadding = 22;
                    bottomPadding = 12;
                    break;
                case 1:
                    bubble = getNinePatchDrawable(companion_bubble_day_better_right_top, R.drawable.companion_bubble_day_better_right_top);
                    break;
                case 3:
                    bubble = getNinePatchDrawable(companion_bubble_day_better_right_bottom, R.drawable.companion_bubble_day_better_right_bottom);
                    topPadding = 22;
                    bottomPadding = 12;
                    break;
                default:
                    break;
            }
        } else {
            switch (bubbleDrawDescriptor.getBubbleDirection()) {
                case 0:
                    bubble = getNinePatchDrawable(companion_bubble_night_better_left_top, R.drawable.companion_bubble_night_better_left_top);
                    break;
                case 2:
                    bubble = getNinePatchDrawable(companion_bubble_night_better_left_bottom, R.drawable.companion_bubble_night_better_left_bottom);
                    topPadding = 22;
                    bottomPadding = 12;
                    break;
                case 1:
                    bubble = getNinePatchDrawable(companion_bubble_night_better_right_top, R.drawable.companion_bubble_night_better_right_top);
                    break;
                case 3:
                    bubble = getNinePatchDrawable(companion_bubble_night_better_right_bottom, R.drawable.companion_bubble_night_better_right_bottom);
                    topPadding = 22;
                    bottomPadding = 12;
                    break;
                default:
                    break;
            }
        }

        // Null here means a direction outside 0 to 3.
        if (bubble == null) {
            MBLogUtil.e(TAG + "Failed to load bubble image");
            return null;
        }

        String text = bubbleDrawDescriptor.getTextContent();
        int size = bubbleDrawDescriptor.getFontSizeForMainTitle();
        int color = bubbleDrawDescriptor.getFontColor();
        int width = 0;
        int height = 0;
        Typeface tf = DrawUtil.createTypeFace(bubbleDrawDescriptor.getFontName());
        Paint p = new Paint();
        p.reset();
        p.setSubpixelText(true);
        p.setAntiAlias(true);
        p.setTypeface(tf);
        // Size is the font size multiplied by the descriptor's density directly, not passed
        // through DimensionUtil.sp2px as in the other text drawers.
        p.setTextSize(size * bubbleDrawDescriptor.getMapScreenDensity());
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        p.setAlpha(255);

        Paint.FontMetrics metrics = p.getFontMetrics();
        int textWidth = (int) p.measureText(text);
        int textHeight = (int) (Math.ceil(metrics.descent - metrics.ascent));

        // Example: text 90 px wide and 38 px tall at direction 2 gives a bitmap of 90 + 20 + 22 =
        // 132 by 38 + 22 + 12 = 72.
        width = textWidth + leftPadding + rightPadding;
        height = textHeight + topPadding + bottomPadding;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pdf);
        bubble.setBounds(0, 0, width, height);
        bubble.draw(canvas);
        // Same baseline rule as the name bubble: top padding minus ascent plus one pixel.
        canvas.drawText(text, leftPadding, topPadding - metrics.ascent + 1, p);
        ArrayList<Object> bubbleBitmap = new ArrayList<>();
        bubbleBitmap.add(result);
        bubbleBitmap.add(width);
        bubbleBitmap.add(height);
        return bubbleBitmap;
    }

    /* 多路线名称气泡 */
    public static synchronized ArrayList<Object> drawRouteCompanionBubble(CompanionBubbleDrawDescriptor bubbleDrawDescriptor) {
        // A null or invalid descriptor stops here, before any resource is loaded.
        if (bubbleDrawDescriptor == null || !bubbleDrawDescriptor.isValid())
            return null;

        Bitmap trafficLightIcon = null;
        Bitmap rmbIcon = null;
        Bitmap recommendIcon = null;
        boolean isRecommended = bubbleDrawDescriptor.is_recommended;
        boolean dayMode = bubbleDrawDescriptor.isDayMode();

        NinePatchDrawable bubble = null;
        int topPadding = 0;
        int leftPadding = 0;
        int bottomPadding = 0;
        int rightPadding = 0;
        if (dayMode) {  // day mode
            // Every direction uses top 22, left 20 and right 22; only the bottom changes, 16 for
            // top directions 0 and 1 and 12 for bottom directions 2 and 3. Day mode uses the same
            // backgrounds whether or not the route is recommended.
            switch (bubbleDrawDescriptor.getBubbleDirection()) {
                case 0:
                    bubble = getNinePatchDrawable(companion_bubble_day_better_left_top, R.drawable.companion_bubble_day_better_left_top);
                    topPadding = 22;
                    leftPadding = 20;
                    bottomPadding = 16;
                    rightPadding = 22;
                    break;
                case 2:
                    bubble = getNinePatchDrawable(companion_bubble_day_better_left_bottom, R.drawable.companion_bubble_day_better_left_bottom);
                    topPadding = 22;
                    leftPadding = 20;
                    bottomPadding = 12;
                    rightPadding = 22;
                    break;
                case 1:
                    bubble = getNinePatchDrawable(companion_bubble_day_better_right_top, R.drawable.companion_bubble_day_better_right_top);
                    topPadding = 22;
                    leftPadding = 20;
                    bottomPadding = 16;
                    rightPadding = 22;
                    break;
                case 3:
                    bubble = getNinePatchDrawable(companion_bubble_day_better_right_bottom, R.drawable.companion_bubble_day_better_right_bottom);
                    topPadding = 22;
                    leftPadding = 20;
                    bottomPadding = 12;
                    rightPadding = 22;
                    break;
                default:
                    break;
            }

            // Only recommended routes get recommendIcon, which adds the left icon column. Both modes
            // load the traffic-light and currency icons.
            if (isRecommended) {
                recommendIcon = getBitmap(R.drawable.ic_recommend, (int) bubbleDrawDescriptor.getMapScreenDensity());
                trafficLightIcon = getBitmap(R.drawable.ic_traffic_light, (int) bubbleDrawDescriptor.getMapScreenDensity());
                rmbIcon = getBitmap(R.drawable.ic_rmb, (int) bubbleDrawDescriptor.getMapScreenDensity());
            } else {
                trafficLightIcon = getBitmap(R.drawable.ic_traffic_light, (int) bubbleDrawDescriptor.getMapScreenDensity());
                rmbIcon = getBitmap(R.drawable.ic_rmb, (int) bubbleDrawDescriptor.getMapScreenDensity());
            }
        } else  // night mode
        {
            // Night paddings match the day ones: top 22, left 20, right 22, and bottom 16 or 12
            // depending on whether the direction is a top or bottom one.
            switch (bubbleDrawDescriptor.getBubbleDirection()) {
                case 0:
                    bubble = isRecommended ? getNinePatchDrawable(companion_bubble_night_better_left_top, R.drawable.companion_bubble_night_better_left_top) :
                            getNinePatchDrawable(companion_bubble_night_normal_left_top, R.drawable.companion_bubble_night_better_left_top);
                    topPadding = 22;
                    leftPadding = 20;
                    bottomPadding = 16;
                    rightPadding = 22;
                    break;
                case 2:
                    bubble = isRecommended ? getNinePatchDrawable(companion_bubble_night_better_left_bottom, R.drawable.companion_bubble_night_better_left_bottom) :
                            getNinePatchDrawable(companion_bubble_night_normal_left_bottom, R.drawable.companion_bubble_night_better_left_bottom);

                    topPadding = 22;
                    leftPadding = 20;
                    bottomPadding = 12;
                    rightPadding = 22;
                    break;
                case 1:
                    bubble = isRecommended ? getNinePatchDrawable(companion_bubble_night_better_right_top, R.drawable.companion_bubble_night_better_right_top) :
                            getNinePatchDrawable(companion_bubble_night_normal_right_top, R.drawable.companion_bubble_night_better_right_top);
                    topPadding = 22;
                    leftPadding = 20;
                    bottomPadding = 16;
                    rightPadding = 22;
                    break;
                case 3:
                    bubble = isRecommended ? getNinePatchDrawable(companion_bubble_night_better_right_bottom, R.drawable.companion_bubble_night_better_right_bottom) :
                            getNinePatchDrawable(companion_bubble_night_normal_right_bottom, R.drawable.companion_bubble_night_better_right_bottom);
                    topPadding = 22;
                    leftPadding = 20;
                    bottomPadding = 12;
                    rightPadding = 22;
                    break;
                default:
                    break;
            }
            if (isRecommended) {
                recommendIcon = getBitmap(R.drawable.ic_recommend, (int) bubbleDrawDescriptor.getMapScreenDensity());
            }
            trafficLightIcon = getBitmap(R.drawable.ic_traffic_light, (int) bubbleDrawDescriptor.getMapScreenDensity());
            rmbIcon = getBitmap(R.drawable.ic_rmb, (int) bubbleDrawDescriptor.getMapScreenDensity());
        }

        // Null means a direction outside 0 to 3.
        if (bubble == null) {
            MBLogUtil.e(TAG + "Failed to load bubble image");
            return null;
        }

        // The top line carries time_diff. The second line starts with distance_diff, followed on
        // the same line by either fee_diff or light_diff.
        String topText = bubbleDrawDescriptor.time_diff;
        String bottomText = bubbleDrawDescriptor.distance_diff;
        String feeText = bubbleDrawDescriptor.fee_diff;
        String lightText = bubbleDrawDescriptor.light_diff;

        //calc recommend label
        if (!TextUtils.isEmpty(bubbleDrawDescriptor.recommend_label)) {
            // Example: time_diff "5 min" with label "fastest" becomes "5 min｜fastest", joined by a
            // full-width bar.
            topText += "｜" + bubbleDrawDescriptor.recommend_label;
        }

        // The main-title size applies to the top line; the subtitle size applies to the distance,
        // fee and light text.
        int topSize = bubbleDrawDescriptor.getFontSizeForMainTitle();
        int bottomSize = bubbleDrawDescriptor.getFontSizeForSubTitle();
        int color = bubbleDrawDescriptor.getFontColor();
        int icon_width = 0;
        int icon_height = 0;
        int width = 0;
        int height = 0;
        Typeface tf = DrawUtil.createTypeFace(bubbleDrawDescriptor.getFontName());

        Paint p = new Paint();
        p.reset();
        p.setSubpixelText(true);
        p.setAntiAlias(true);
        p.setTypeface(tf);
        p.setTextSize(DimensionUtil.sp2px(topSize, bubbleDrawDescriptor.getMapScreenDensity()));
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        p.setAlpha(255);

        // spacing between the top line and the bottom line, only when a bottom line exists
        int text_spacing = 0;

        // The recommend icon forms a left column, with 8 px of gap before the text, so a 40 px
        // icon reserves 48 px.
        if (recommendIcon != null) {
            icon_width = recommendIcon.getWidth();
            icon_height = recommendIcon.getHeight();
            icon_width = icon_width + 8;
        }

        int topHeight = 0;
        int topWidth = 0;
        int bottomHeight = 0;
        int bottomWidth = 0;

        // metrics is overwritten by each later measurement, so after this block it reflects the
        // subtitle size whenever any second-line element exists.
        Paint.FontMetrics metrics = p.getFontMetrics();
        topWidth = (int) p.measureText(topText);
        topHeight = (int) (Math.ceil(metrics.descent - metrics.ascent));
        int feeWidth = 0;
        int feeHeight = 0;

        int lightHeight = 0;
        int lightWidth = 0;

        // Any non-empty distance text turns on the second line and the 5 px line spacing.
        if (bottomText.length() > 0) {
            p.setTextSize(DimensionUtil.sp2px(bottomSize, bubbleDrawDescriptor.getMapScreenDensity()));
            metrics = p.getFontMetrics();
            bottomWidth = (int) p.measureText(bottomText);
            bottomHeight = (int) (Math.ceil(metrics.descent - metrics.ascent));
            text_spacing = 5;
        }

        // Fee takes precedence over traffic lights: the light branch is measured only when the fee
        // text is empty or its icon failed to load. The 8 px gap is added only when distance text
        // comes before it.
        if (!TextUtils.isEmpty(feeText) && rmbIcon != null) {
            p.setTextSize(DimensionUtil.sp2px(bottomSize, bubbleDrawDescriptor.getMapScreenDensity()));
            metrics = p.getFontMetrics();
            // Example: a 20 px icon, 30 px of fee text and a distance line give 20 + 30 + 8 = 58.
            feeWidth = rmbIcon.getWidth() + (int) p.measureText(feeText) + (bottomWidth > 0 ? 8 : 0);
            feeHeight = (int) (Math.ceil(metrics.descent - metrics.ascent));
            text_spacing = 5;
        } else if (!TextUtils.isEmpty(lightText) && trafficLightIcon != null) {
            p.setTextSize(DimensionUtil.sp2px(bottomSize, bubbleDrawDescriptor.getMapScreenDensity()));
            metrics = p.getFontMetrics();
            lightWidth = (int) p.measureText(lightText) + trafficLightIcon.getWidth() + (bottomWidth > 0 ? 8 : 0);
            lightHeight = (int) (Math.ceil(metrics.descent - metrics.ascent));
            text_spacing = 5;
        }

        int textWidth = icon_width + Math.max(topWidth, bottomWidth + Math.max(feeWidth, lightWidth));
        // Height is the taller of the icon and the text stack: top line, spacing, then the tallest
        // second-line item.
        int textHeight = Math.max(icon_height, topHeight + text_spacing + Math.max(bottomHeight, Math.max(feeHeight, lightHeight)));

        width = textWidth + leftPadding + rightPadding;
        height = textHeight + topPadding + bottomPadding;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pdf);
        bubble.setBounds(0, 0, width, height);
        bubble.draw(canvas);

        int startX = leftPadding;
        if (recommendIcon != null) {
            // The icon is centred vertically in the whole bitmap, paddings included, and the text
            // then starts after the icon column.
            canvas.drawBitmap(recommendIcon, leftPadding, (height - (float) recommendIcon.getHeight()) / 2, p);
            startX = startX + icon_width;
        }

        // Restores the main-title size for the top line, since measuring left the paint at the
        // subtitle size.
        p.setTextSize(DimensionUtil.sp2px(topSize, bubbleDrawDescriptor.getMapScreenDensity()));
        float xPos = startX;
        float yPos = topPadding - metrics.ascent + 1;
        canvas.drawText(topText, xPos, yPos, p);
        if (bottomText.length() > 0) {
            p.setTextSize(DimensionUtil.sp2px(bottomSize, bubbleDrawDescriptor.getMapScreenDensity()));
            metrics = p.getFontMetrics();
            // The second baseline moves down by the subtitle line height plus the spacing.
            yPos += metrics.descent - metrics.ascent + text_spacing;
            canvas.drawText(bottomText, xPos, yPos, p);
        }

        if (!TextUtils.isEmpty(feeText) && rmbIcon != null) {
            p.setTextSize(DimensionUtil.sp2px(bottomSize, bubbleDrawDescriptor.getMapScreenDensity()));
            metrics = p.getFontMetrics();
            // The fee block sits right of the distance text, which is measured again at the
            // subtitle size, with an 8 px gap. The icon goes at xPos and the text starts 2 px past
            // the icon.
            xPos = startX + (int) p.measureText(bottomText) + 8;
            // Rebuilds the second-line baseline from the top padding, using subtitle metrics for
            // both the ascent and the line height.
            yPos = topPadding - metrics.ascent + 1 + (metrics.descent - metrics.ascent) + text_spacing;
            canvas.drawText(feeText, xPos + rmbIcon.getWidth() + 2, yPos, p);
            // The icon's top is the start of the second line, raised by half the gap between the
            // font's top and its ascent; that gap is never negative because top lies above ascent.
            canvas.drawBitmap(rmbIcon, xPos, topPadding + topHeight + text_spacing - (metrics.ascent - metrics.top) / 2, p);
        } else if (!TextUtils.isEmpty(lightText) && trafficLightIcon != null) {
            // Same layout as the fee branch, using the traffic-light icon and light text.
            p.setTextSize(DimensionUtil.sp2px(bottomSize, bubbleDrawDescriptor.getMapScreenDensity()));
            metrics = p.getFontMetrics();
            xPos = startX + (int) p.measureText(bottomText) + 8;
            yPos = topPadding - metrics.ascent + 1 + (metrics.descent - metrics.ascent) + text_spacing;
            canvas.drawText(lightText, xPos + trafficLightIcon.getWidth() + 2, yPos, p);
            canvas.drawBitmap(trafficLightIcon, xPos, topPadding + topHeight + text_spacing - (metrics.ascent - metrics.top) / 2, p);
        }
        ArrayList<Object> bubbleBitmap = new ArrayList<>();
        bubbleBitmap.add(result);
        bubbleBitmap.add(width);
        bubbleBitmap.add(height);
        return bubbleBitmap;
    }

    /* 拐向箭头气泡 */
    public static synchronized ArrayList<Object> drawTurnArrowBubble(BubbleDrawDescriptor bubbleDrawDescriptor) {
        // Offsets scale with density: at density 2 the arrow sits 24 px from the top and 40 px
        // from the left, and direction 0 uses 24 for both. Any direction other than 0 or 1 has no
        // background, so the method returns null.
        Bitmap bubble = null;
        Bitmap arrowIcon = null;
        float density = bubbleDrawDescriptor.getMapScreenDensity();
        int arrowTopPadding = (int) (12f * density);
        int arrowLeftPadding = (int) (20f * density);

        switch (bubbleDrawDescriptor.getBubbleDirection()) {
            case 0:
                // Backgrounds are scaled to 64 dp wide and arrows to 32 dp, so at density 2 a 64
                // px arrow lands on a 128 px wide background.
                bubble = getTurnArrowIcon("turn_bubble_bg_left_top.png", ctx, density, 64);
                arrowLeftPadding = arrowTopPadding;
                break;
            case 1:
                bubble = getTurnArrowIcon("turn_bubble_bg_right_top.png", ctx, density, 64);
                break;
            default:
                arrowTopPadding = 0;
                arrowLeftPadding = 0;
                break;
        }

        // The asset name comes from the optional type, e.g. type 3 loads navi_icon_3.png;
        // Locale.US keeps the formatted digits ASCII.
        arrowIcon = getTurnArrowIcon(String.format(Locale.US, "navi_icon_%d.png", bubbleDrawDescriptor.getOptionalType()), ctx, density, 32);
        if (bubble == null || arrowIcon == null) {
            MBLogUtil.e(TAG + "Failed to load bubble image");
            return null;
        }

        Paint p = new Paint();
        int width = 0;
        int height = 0;
        // The output takes the background's scaled size; the arrow is drawn over it at the chosen
        // offsets, and any part past the edge is clipped.
        width = bubble.getWidth();
        height = bubble.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Tags the result with 160 times density, the same tag given to the decoded icons.
        result.setDensity(getDensityDpi(density));
        Canvas canvas = new Canvas(result);
        PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pdf);
        canvas.drawBitmap(bubble, 0, 0, p);
        canvas.drawBitmap(arrowIcon, arrowLeftPadding, arrowTopPadding, p);
        // Both sources are recycled once composited; only the new result bitmap leaves the method.
        bubble.recycle();
        arrowIcon.recycle();
        ArrayList<Object> bubbleBitmap = new ArrayList<>();
        bubbleBitmap.add(result);
        bubbleBitmap.add(width);
        bubbleBitmap.add(height);

        return bubbleBitmap;
    }


    /* 导航目的地气泡 */
    public static synchronized ArrayList<Object> drawDestNameEtaBubble(DestNameEtaDrawDescriptor bubbleDrawDescriptor) {
        // Inflates from ctx wrapped by LocalizedContextWrapper with 160 times the descriptor's
        // density, e.g. 400 for 2.5, and with no parent view.
        LayoutInflater layoutInflater = LayoutInflater.from(LocalizedContextWrapper.wrap(ctx, getDensityDpi(bubbleDrawDescriptor.getMapScreenDensity())));
        LinearLayout destNameEtaLayout = (LinearLayout)layoutInflater.inflate(R.layout.dest_name_eta_layout, null);

        StrokeTextView tvDestName = destNameEtaLayout.findViewById(R.id.tv_dest_name);
        StrokeTextView tvDestName2 = destNameEtaLayout.findViewById(R.id.tv_dest_name2);
        TextView tvDestEta = destNameEtaLayout.findViewById(R.id.tv_dest_eta);
        // Sizes are set in raw pixels from sp2px with the descriptor's density, so the view's own
        // sp conversion is bypassed.
        tvDestName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.sp2px(bubbleDrawDescriptor.getFontSizeForMainTitle(), bubbleDrawDescriptor.getMapScreenDensity()));
        tvDestName.setTextColor(bubbleDrawDescriptor.getFontColor());
        tvDestName.setStrokeWidthAndColor(bubbleDrawDescriptor.destNameStrokeWidth, bubbleDrawDescriptor.destNameStrokeColor);
        tvDestName2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.sp2px(bubbleDrawDescriptor.getFontSizeForMainTitle(), bubbleDrawDescriptor.getMapScreenDensity()));
        tvDestName2.setTextColor(bubbleDrawDescriptor.getFontColor());
        tvDestName2.setStrokeWidthAndColor(bubbleDrawDescriptor.destNameStrokeWidth, bubbleDrawDescriptor.destNameStrokeColor);
        tvDestEta.setTextColor(bubbleDrawDescriptor.arriveTextColor);
        tvDestEta.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.sp2px(bubbleDrawDescriptor.getFontSizeForSubTitle(), bubbleDrawDescriptor.getMapScreenDensity()));
        // This cast requires the ETA view's background to be a GradientDrawable; its fill takes
        // the arrive background colour.
        GradientDrawable shapeDrawable = (GradientDrawable)tvDestEta.getBackground();
        shapeDrawable.setColor(bubbleDrawDescriptor.arriveBackgroundColor);

        LinearLayout llDestName = destNameEtaLayout.findViewById(R.id.ll_dest_name);
        LinearLayout llDestName2 = destNameEtaLayout.findViewById(R.id.ll_dest_name2);
        LinearLayout llDestEta = destNameEtaLayout.findViewById(R.id.ll_dest_eta);
        // Direction 5 aligns all three rows to the end and 7 to the start; any other value centres
        // them.
        if (bubbleDrawDescriptor.getBubbleDirection() == 5) {
            llDestName.setGravity(Gravity.END);
            llDestName2.setGravity(Gravity.END);
            llDestEta.setGravity(Gravity.END);
        } else if (bubbleDrawDescriptor.getBubbleDirection() == 7) {
            llDestName.setGravity(Gravity.START);
            llDestName2.setGravity(Gravity.START);
            llDestEta.setGravity(Gravity.START);
        } else {
            llDestName.setGravity(Gravity.CENTER);
            llDestName2.setGravity(Gravity.CENTER);
            llDestEta.setGravity(Gravity.CENTER);
        }

        // processDestName gives null for an empty name, which hides both name rows, or else one or
        // two lines; the second row shows only in the two-line case.
        String[] destNameLines = processDestName(bubbleDrawDescriptor.getTextContent());
        if (destNameLines == null) {
            tvDestName.setVisibility(View.GONE);
            tvDestName2.setVisibility(View.GONE);
        } else if (destNameLines.length == 1) {
            tvDestName.setVisibility(View.VISIBLE);
            tvDestName2.setVisibility(View.GONE);
            tvDestName.setText(destNameLines[0]);
        } else {
            tvDestName.setVisibility(View.VISIBLE);
            tvDestName2.setVisibility(View.VISIBLE);
            tvDestName.setText(destNameLines[0]);
            tvDestName2.setText(destNameLines[1]);
        }
        // The ETA row is hidden when arriveTime is empty, but its text is set either way.
        tvDestEta.setVisibility(!TextUtils.isEmpty(bubbleDrawDescriptor.arriveTime) ? View.VISIBLE : View.GONE);
        tvDestEta.setText(bubbleDrawDescriptor.arriveTime);

        // MBBitmapUtil captures the laid-out view; a null capture makes drawBubble return null.
        Bitmap bitmap = MBBitmapUtil.getViewDrawingCache(destNameEtaLayout);
        if(bitmap == null){
            return null;
        }
        int bitmap_width = bitmap.getWidth();
        int bitmap_height = bitmap.getHeight();

        ArrayList<Object> bubbleBitmap = new ArrayList<>();
        bubbleBitmap.add(bitmap);
        bubbleBitmap.add(bitmap_width);
        bubbleBitmap.add(bitmap_height);

        return bubbleBitmap;
    }

    // Splits the name into one or two lines; characters below 0xFF count as 1, others as 2.
    private static String[] processDestName(String destName) {
        // Returns null for null or empty input.
        if (TextUtils.isEmpty(destName)) {
            return null;
        }
        int charNum = 0;
        for (int i = 0; i < destName.length(); i++) {
            if (destName.charAt(i) < 255) {
                charNum = charNum + 1;
            } else {
                charNum = charNum + 2;
            }
        }
        // Up to 12 units fits on one line, e.g. 12 ASCII characters or 6 wide ones.
        if (charNum <= 12) {
            return new String[]{destName};
        }

        boolean hasEllipsis = false;
        // Above 24 units the name is cut before the character that brings the running count to 24
        // or more, and charNum becomes the units kept. Example: 15 wide characters (30 units)
        // reach 24 at index 11, so 11 characters (22 units) remain and the second line gets an
        // ellipsis.
        if (charNum > 24) {
            int currentCharNum = 0;
            for (int i = 0; i < destName.length(); i++) {
                if (destName.charAt(i) < 255) {
                    currentCharNum = currentCharNum + 1;
                } else {
                    currentCharNum = currentCharNum + 2;
                }
                if (currentCharNum >= 24) {
                    // Subtracts the current character's units, because substring(0, i) leaves that
                    // character out.
                    charNum = currentCharNum - (destName.charAt(i) < 255 ? 1 : 2);
                    destName = destName.substring(0, i);
                    hasEllipsis = true;
                    break;
                }
            }
        }

        // The first line ends at the first character where the running count reaches half the
        // total, rounded up. Continuing the example, midNum is 11 and index 5 reaches 12, so the
        // lines are 6 and 5 characters, the second followed by "...".
        int midNum = (charNum + 1) / 2;
        int endIndex = 0;
        for (int midIndex = 0, currentCharNum = 0; midIndex < destName.length(); midIndex++) {
            if (destName.charAt(midIndex) < 255) {
                currentCharNum = currentCharNum + 1;
            } else {
                currentCharNum = currentCharNum + 2;
            }
            if (currentCharNum >= midNum) {
                endIndex = midIndex + 1;
                break;
            }
        }

        // A name of 13 to 24 units gets no ellipsis; e.g. 20 ASCII characters split into 10 and
        // 10.
        String[] retText = new String[2];
        retText[0] = destName.substring(0, endIndex);
        retText[1] = destName.substring(endIndex);
        if (hasEllipsis) {
            retText[1] += "...";
        }

        return retText;
    }

    /**
     * Converts a density factor to dpi on the 160 baseline, truncating: 2.75 gives 440 and 1.33
     * gives 212.
     */
    private static int getDensityDpi(float density) {
        return (int)(DisplayMetrics.DENSITY_DEFAULT * density);
    }
}
