/*
 * Renders navigation camera markers into pixel buffers for the map engine. drawCamera picks one of
 * two layouts: a bubble of round camera icons beside a distance text, drawn straight onto a
 * Canvas, or an inflated interval-speed view captured as a bitmap. Both layout methods hand back a
 * three-item list (bitmap, width, height), which drawCamera turns into a
 * MapResourceContentDescriptor. All state is static and shared: the icon name slots, icon count,
 * distance text, Paint, cached views and the Context set by init, which must run before any
 * drawing.
 */
package com.tencent.pangu.mapbiz.internal.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.navix.publish.R;
import com.tencent.pangu.mapbiz.api.resource.CameraDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.MapResourceContentDescriptor;
import com.tencent.pangu.mapbiz.internal.util.DimensionUtil;
import com.tencent.pangu.mapbiz.internal.util.MBBitmapUtil;
import com.tencent.pangu.mapbiz.internal.util.MBLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Every member is static, so the static fields act as one scratch area that every render reuses;
 * the public entry points synchronize on the class for that reason.
 */
public class DrawCameraTask {

    private static final String TAG = "[DrawCameraTask]";
    /**
     * Application context stored by init; drawCamera, icon loading and string lookups dereference
     * it, so it must be set first.
     */
    public static Context ctx;
    /**
     * Up to three slots filled by getCameraIconByType. They normally hold icon file names, but for
     * interval cameras slot 0 holds the speed value and slot 1 the start or end label.
     */
    private static final String[] mIconNames = new String[3];
    /**
     * Text drawn next to the icons in the normal layout; cleared by resetIconParam at the start of
     * each normal or speed-test render.
     */
    private static String mDistanceText = "";
    /**
     * Number of filled slots in mIconNames; it is also the write index that getCameraIconByType
     * advances.
     */
    private static int mIconCount = 0;
    /**
     * One Paint shared by the normal layout and the draw helpers; drawRouteCameraForNormalType
     * resets it before each use.
     */
    private static final Paint paint = new Paint();
    /**
     * Used as the upper bound of the interval-camera loop; in practice one interval camera fills
     * both slots, because it writes the speed and a label.
     */
    private static final int MAX_ICON_COUNT_FOR_SPEED_TEST = 2;
    private static final int MAX_ICON_COUNT_FOR_NORMAL = 3;
    private static final float LETTER_SPACING = 0.2F;

    // text
    private static TextView mSpotCameraTitle;
    private static TextView mSpeedText;
    private static TextView mSpeedPointText;
    /**
     * Sizes below are raw dp or sp values that are converted with the map screen density before
     * use; they are public and not final, so outside code can change them.
     */
    public static int SIZE_CAMERA_TEXT = 42;
    public static int SIZE_CAMERA_TEXT_LEFT_PADDING = 20;
    public static int SIZE_CAMERA_TEXT_TOP_PADDING = 20;

    // bkg
    public static int SIZE_CAMERA_CIRCLE_RADIUS = 34;
    /**
     * Radius of the round icon background; a full circle spans twice this, which is why layouts
     * step by circleSize * 2.
     */
    public static int SIZE_CAMERA_CIRCLE_BIG = 42;
    public static int COLOR_CAMERA_WHITE = Color.WHITE;
    /**
     * Margin kept on every side of the bubble so the shadow drawn by drawCameraTextBackground is
     * not clipped by the bitmap edge.
     */
    public static int SIZE_CAMERA_BACKGROUND_PADDING_FOR_SHADOW = 12;
    /**
     * How far the right-side tail background is shifted left relative to its icon in
     * drawCircleCameraTail.
     */
    public static int SIZE_CAMERA_CIRCLE_TAIL_OFFSET = 8;
    /**
     * Inflated once, on the first speed-test render, then reused. Its three TextViews above are
     * looked up at the same moment, so they are only non-null after that first call.
     */
    private static ViewGroup mSpotCameraSpeedTest;

    /**
     * Returns null on a null or empty descriptor or when a layout produces nothing; otherwise the
     * result holds the raw pixel bytes plus width, height and density as scale.
     */
    public static synchronized MapResourceContentDescriptor drawCamera(CameraDrawDescriptor cameraDrawDescriptor) {
        if (cameraDrawDescriptor == null || cameraDrawDescriptor.cameras.isEmpty()) {
            return null;
        }
        MBLogUtil.d(TAG + "DrawCamera " + cameraDrawDescriptor.toString() + " " + cameraDrawDescriptor.getMapScreenDensity());
        ArrayList<Object> bitmapAndSize = null;
        // A single camera of type 9 or 10 anywhere in the list switches the whole marker to the
        // interval-speed layout.
        if (!isSpotSpeedCamera(cameraDrawDescriptor.cameras)) {
            bitmapAndSize = drawRouteCameraForNormalType(cameraDrawDescriptor);
        } else {
            //图片
            bitmapAndSize = drawRouteCameraForSpeedTestType(cameraDrawDescriptor);
        }
        // Both layouts return exactly bitmap, width and height in that order; any other shape is
        // treated as a failed draw.
        if (bitmapAndSize != null && bitmapAndSize.size() == 3) {
            Bitmap bitmap = (Bitmap) bitmapAndSize.get(0);
            int width = (Integer) bitmapAndSize.get(1);
            int height = (Integer) bitmapAndSize.get(2);
            float density = cameraDrawDescriptor.getMapScreenDensity();
            MBLogUtil.d(TAG + "drawCamera width:" + width + ",height:" + height + ",density:" + density + " " + ctx.getResources().getDisplayMetrics());
            // Copies all pixels out as ARGB ints, then recycles the bitmap, so the Bitmap from the
            // layout call must not be used again after this point.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();

            // The return value is not used; the array as it stands after this call is what gets
            // packed into bytes below.
            MBBitmapUtil.convertArgbToABGR(pixels);

            MapResourceContentDescriptor contentDescriptor = new MapResourceContentDescriptor();
            // Dimensions are stored as short, so the descriptor can only carry sizes up to 32767
            // pixels.
            contentDescriptor.setWidth((short) (width));
            contentDescriptor.setHeight((short) (height));
            contentDescriptor.setBuffer(MBBitmapUtil.convertToByteArray(pixels));
            contentDescriptor.setScale(density);
            return contentDescriptor;
        }
        return null;
    }

    /**
     * Draws a white rounded bar with a drop shadow and places the text inside it, near the left or
     * right end. An empty text skips the bar entirely.
     */
    public static void drawCameraTextBackground(
            Canvas canvas,
            Paint paint,
            float x, float y,
            float w, float h,
            float scale,
            String text,
            boolean isLeft) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // The corner radius equals SIZE_CAMERA_CIRCLE_BIG. Callers pass h = 2 * that size, so the
        // ends become full semicircles that line up with the round icons.
        float size = DimensionUtil.dp2px(SIZE_CAMERA_CIRCLE_BIG, scale);

        RectF background = new RectF(x, y, x + w, y + h);
        paint.setColor(COLOR_CAMERA_WHITE);
        // The shadow is offset 4px downward with a 12px blur, which the caller's
        // SIZE_CAMERA_BACKGROUND_PADDING_FOR_SHADOW margin has to contain.
        paint.setShadowLayer(12f, 0f, 4f,
                Color.parseColor("#40232B3A"));
        canvas.drawRoundRect(background, size, size, paint);
        // The shadow is cleared right after the bar so the text drawn with the same Paint has no
        // shadow.
        paint.clearShadowLayer();
        paint.setShader(null);
        float text_size = DimensionUtil.sp2px(SIZE_CAMERA_TEXT, scale);
        paint.setTextSize(text_size);
        paint.setColor(Color.parseColor("#333333"));
        float text_x;
        if (isLeft) {
            text_x = x + DimensionUtil.dp2px(SIZE_CAMERA_TEXT_LEFT_PADDING, scale);
        } else {
            // Right-aligned text: its start is the bar's right edge minus the padding minus the
            // measured text width, which needs the text size set just above.
            text_x = x + w - DimensionUtil.dp2px(SIZE_CAMERA_TEXT_LEFT_PADDING, scale) - paint.measureText(text);
        }
        // text_y is only a top padding and not a baseline; DrawUtil.canvasDrawText decides how the
        // text is placed from it.
        float text_y = y + DimensionUtil.dp2px(SIZE_CAMERA_TEXT_TOP_PADDING, scale);
        DrawUtil.canvasDrawText(paint, canvas, text_x, text_y, text, null);
    }

    /**
     * Draws one icon over its day or night round background, both anchored at the same corner
     * derived from the center.
     */
    public static void drawCircleCamera(
            Canvas canvas,
            Paint paint,
            float centerX, float centerY,
            float scale,
            boolean isDayMode,
            String iconName) {
        // A shadow can be left on the shared Paint from drawCameraTextBackground, so it is cleared
        // before any bitmaps are drawn.
        paint.clearShadowLayer();
        // circle
        float bigRadius = DimensionUtil.dp2px(SIZE_CAMERA_CIRCLE_BIG, scale);
        int circleRes = isDayMode ? R.drawable.ic_bg_round : R.drawable.ic_bg_round_night;
        // A missing background bitmap is skipped on its own, and the icon is still drawn.
        Bitmap circle = DrawUtil.getIcon(circleRes, ctx, scale);
        if (circle != null) {
            // Both bitmaps are placed by their top-left corner at center minus the big radius, so
            // an icon only sits centered when it is 2 * bigRadius wide.
            canvas.drawBitmap(circle, centerX - bigRadius, centerY - bigRadius, paint);
        }

        // icon
        Bitmap icon = DrawUtil.getIcon(iconName, ctx, scale);
        if (icon != null) {
            canvas.drawBitmap(icon, centerX - bigRadius, centerY - bigRadius, paint);
        }
    }

    /**
     * Draws the end icon of the bar over a background that has a tail. Nothing is drawn when
     * either the icon or the tail bitmap fails to load.
     */
    public static void drawCircleCameraTail(
            Canvas canvas,
            Paint paint,
            float left, float top,
            float scale,
            boolean isDayMode,
            String iconName,
            int bubbleDirection) {
        paint.clearShadowLayer();

        // icon
        Bitmap icon = DrawUtil.getIcon(iconName, ctx, scale);
        if (icon == null) {
            return;
        }

        // The day or night variants are chosen first; the bubble direction then picks the left-top
        // or right-top shape.
        int leftTopTailRes = isDayMode ?
                R.drawable.ic_bg_round_left_top : R.drawable.ic_bg_round_left_top_night;
        int rightTopTailRes = isDayMode ?
                R.drawable.ic_bg_round_right_top : R.drawable.ic_bg_round_right_top_night;

        // bubble directions 0 and 2 keep the tail on the left
        int res = leftTopTailRes;
        float tailLeft = left;
        // For directions other than 0 and 2 (for example 1 or 3), the right-top tail is used and
        // shifted left by SIZE_CAMERA_CIRCLE_TAIL_OFFSET, while the icon stays at left.
        if (bubbleDirection != 0 && bubbleDirection != 2) {
            res = rightTopTailRes;
            tailLeft -= DimensionUtil.dp2px(SIZE_CAMERA_CIRCLE_TAIL_OFFSET, scale);
        }
        Bitmap circleTail = DrawUtil.getIcon(res, ctx, scale);

        // draw circle
        if (circleTail != null) {
            canvas.drawBitmap(circleTail, tailLeft, top, paint);
            // The icon goes on top of the tail background, so the order of these two draws
            // matters.
            canvas.drawBitmap(icon, left, top, paint);
        }
    }

    /**
     * Builds the icon bubble. It collects and dedupes icon names, then either lays out bare
     * circles (direction 4) or a text bar with circles at one end. It returns bitmap, width and
     * height, or null on empty input.
     */
    public static synchronized ArrayList<Object> drawRouteCameraForNormalType(CameraDrawDescriptor cameraDrawDescriptor) {
        if (cameraDrawDescriptor == null || cameraDrawDescriptor.cameras.isEmpty()) {
            return null;
        }
        // Clears the slots and count left over from the previous render; getCameraIconByType
        // appends to them.
        resetIconParam();

        // Example: remain_distance 50 in English gives " 50m", padded to three digits by %3d. A
        // non-positive distance leaves the text empty, unless snap_text sets it below.
        if (cameraDrawDescriptor.remain_distance > 0) {
            mDistanceText = String.format(Locale.US, "%3d" + (("en".equals(cameraDrawDescriptor.getLanguage())) ? "m" : "米"), cameraDrawDescriptor.remain_distance);
        }

        // snap_text takes precedence over the distance and is cut to four characters, so "ABCDEF"
        // becomes "ABCD".
        if (!TextUtils.isEmpty(cameraDrawDescriptor.snap_text)) {
            mDistanceText = cameraDrawDescriptor.snap_text;
            if (mDistanceText.length() > 4) {
                mDistanceText = mDistanceText.substring(0, 4);
            }
        }

        // getCameraIconByType walks the whole list itself and stops at this count. After the first
        // pass the count is already reached, so the later passes add nothing.
        int need_max_icon_count = Math.min(cameraDrawDescriptor.cameras.size(), MAX_ICON_COUNT_FOR_NORMAL);
        for (int i = 0; i < need_max_icon_count; i++) {
            getCameraIconByType(
                    cameraDrawDescriptor.cameras,
                    cameraDrawDescriptor.isDayMode(),
                    need_max_icon_count,
                    cameraDrawDescriptor.getLanguage());
        }

        // drop duplicate icons
        ArrayList<String> tempIconList = new ArrayList<>();
        // Keeps the first occurrence of each name and blanks every slot. Example: [a, b, a]
        // becomes [a, b] with mIconCount 2, and slot 2 is left as "".
        for (int i = 0; i < mIconCount; i++) {
            if (!tempIconList.contains(mIconNames[i])) {
                tempIconList.add(mIconNames[i]);
            }
            mIconNames[i] = "";
        }

        mIconCount = tempIconList.size();
        for (int i = 0; i < mIconCount; i++) {
            mIconNames[i] = tempIconList.get(i);
        }

        // 设置paint
        paint.reset();
        // The typeface comes from the descriptor's font name and applies to the distance text
        // measured and drawn below.
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setTypeface(DrawUtil.createTypeFace(cameraDrawDescriptor.getFontName()));

        // bubble direction 4: icons only
        if (cameraDrawDescriptor.getBubbleDirection() == 4) {
            //气泡为空
            int bubbleHeight = measureCircleCameraHeight(cameraDrawDescriptor.getMapScreenDensity());
            // With W as the bubble width, each icon gets an equal cell of W / mIconCount. For
            // three icons the centers fall at W/6, W/2 and 5W/6.
            int bubbleWidth = measureCircleCameraWidth(mIconCount, cameraDrawDescriptor.getMapScreenDensity());
            // 创建位图
            Bitmap bubbleBitmap = Bitmap.createBitmap(bubbleWidth, bubbleHeight, Bitmap.Config.ARGB_8888);
            Canvas bubbleCanvas = new Canvas(bubbleBitmap);
            // Half of one cell's width; adding i * 2 * cameraCenterX moves to the center of cell
            // i.
            float cameraCenterX = 1.0f * bubbleWidth / mIconCount / 2;
            for (int i = 0; i < mIconCount; ++i) {
                drawCircleCamera(
                        bubbleCanvas, paint, cameraCenterX + i * 2 * cameraCenterX, bubbleHeight / 2.0f, cameraDrawDescriptor.getMapScreenDensity(),
                        cameraDrawDescriptor.isDayMode(),
                        mIconNames[i]);
            }
            ArrayList<Object> result = new ArrayList<>();
            result.add(bubbleBitmap);
            result.add(bubbleWidth);
            result.add(bubbleHeight);
            return result;
        }

        // The shadow margin is added on both sides of both axes, so the bar and the circles begin
        // at (extraImageSize, extraImageSize).
        int extraImageSize = DimensionUtil.dp2px(SIZE_CAMERA_BACKGROUND_PADDING_FOR_SHADOW, cameraDrawDescriptor.getMapScreenDensity());
        int bubbleHeight = measureCircleCameraHeight(cameraDrawDescriptor.getMapScreenDensity()) + 2 * extraImageSize;
        float text_size = DimensionUtil.sp2px(SIZE_CAMERA_TEXT, cameraDrawDescriptor.getMapScreenDensity());
        paint.setTextSize(text_size);
        // Width = circle strip + text padding on both sides + measured distance text + shadow
        // margins. The text size must be set before measureText, or the width would not match the
        // drawn text.
        int bubbleWidth = (int) (measureCircleCameraWidth(mIconCount, cameraDrawDescriptor.getMapScreenDensity()) +
                DimensionUtil.dp2px(SIZE_CAMERA_TEXT_LEFT_PADDING * 2, cameraDrawDescriptor.getMapScreenDensity()) +
                paint.measureText(mDistanceText) + 2 * extraImageSize);
        // 创建位图
        Bitmap bubbleBitmap = Bitmap.createBitmap(bubbleWidth, bubbleHeight, Bitmap.Config.ARGB_8888);
        Canvas bubbleCanvas = new Canvas(bubbleBitmap);

        // Here circleSize is a radius, so each icon takes circleSize * 2 of horizontal space.
        float circleSize = DimensionUtil.dp2px(SIZE_CAMERA_CIRCLE_BIG, cameraDrawDescriptor.getMapScreenDensity());
        float imageStartX = 0;
        boolean isLeft = true;
        // Directions 0 and 2 put the text on the left and the icons on the right; every other
        // value mirrors this.
        if (
                cameraDrawDescriptor.getBubbleDirection() == 0 ||
                        cameraDrawDescriptor.getBubbleDirection() == 2) {
            isLeft = true;
        } else {
            isLeft = false;
        }

        // 绘制文字背景
        paint.setTextSize(text_size);
        // The bar spans the full width inside the margins, with height 2 * circleSize, so the
        // circles sit inside its rounded ends.
        drawCameraTextBackground(
                bubbleCanvas, paint,
                extraImageSize, extraImageSize,
                bubbleWidth - extraImageSize * 2, circleSize * 2,
                cameraDrawDescriptor.getMapScreenDensity(),
                mDistanceText,
                isLeft);
        // Text on the left means the icons are packed against the right margin. Example: two icons
        // start at bubbleWidth - extraImageSize - 4 * circleSize.
        if (isLeft) {
            imageStartX = bubbleWidth - extraImageSize - mIconCount * circleSize * 2;
        } else {
            imageStartX = extraImageSize;
        }

        // 依次遍历图片绘制
        for (int i = 0; i < mIconCount; i++) {
            // The outermost icon gets the tail background: the first icon when the icons are on
            // the left, and the last icon when they are on the right. Middle icons get a plain
            // circle.
            if (!isLeft && i == 0) {
                //绘制左侧
                drawCircleCameraTail(bubbleCanvas,
                        paint,
                        imageStartX,
                        extraImageSize,
                        cameraDrawDescriptor.getMapScreenDensity(),
                        cameraDrawDescriptor.isDayMode(),
                        mIconNames[i],
                        cameraDrawDescriptor.getBubbleDirection());
                // Each branch advances by one circle width, so the icons touch edge to edge.
                imageStartX += circleSize * 2;
            } else if (isLeft && i == mIconCount - 1) {
                //绘制右侧
                drawCircleCameraTail(bubbleCanvas,
                        paint,
                        imageStartX,
                        extraImageSize,
                        cameraDrawDescriptor.getMapScreenDensity(),
                        cameraDrawDescriptor.isDayMode(),
                        mIconNames[i],
                        cameraDrawDescriptor.getBubbleDirection());
                imageStartX += circleSize * 2;
            } else {
                //绘制中间
                drawCircleCamera(bubbleCanvas,
                        paint,
                        imageStartX + circleSize, extraImageSize + circleSize,
                        cameraDrawDescriptor.getMapScreenDensity(),
                        cameraDrawDescriptor.isDayMode(),
                        mIconNames[i]);
                imageStartX += circleSize * 2;
            }
        }

        // The list order (bitmap, width, height) is the contract that drawCamera checks by its
        // size and casts.
        ArrayList<Object> dataList = new ArrayList<Object>();
        dataList.add(bubbleBitmap);
        dataList.add(bubbleWidth);
        dataList.add(bubbleHeight);

        return dataList;
    }

    /**
     * Renders the interval-speed card. It fills the speed and label slots, inflates or reuses the
     * card view, applies background, padding, colors and text, then captures the view. Returns
     * null if the context or the capture is missing.
     */
    public static synchronized ArrayList<Object> drawRouteCameraForSpeedTestType(CameraDrawDescriptor cameraDrawDescriptor) {
        if (cameraDrawDescriptor == null || cameraDrawDescriptor.cameras.isEmpty()) {
            return null;
        }

        // Only the slots and count matter here; the distance text is cleared but not used by this
        // layout.
        resetIconParam();

        // Only the interval cameras carry the speed value and label that this layout shows.
        ArrayList<CameraDrawDescriptor.Camera> spotCameras = new ArrayList<>();
        // Types other than 9 and 10 are dropped, so only interval cameras can fill slots 0 and 1.
        for (CameraDrawDescriptor.Camera camera : cameraDrawDescriptor.cameras) {
            if (camera.type == 9 || camera.type == 10) {
                spotCameras.add(camera);
            }
        }
        // With one interval camera the limit is 1. That camera still writes two slots (speed and
        // label), leaving mIconCount at 2, and any later camera is skipped.
        int need_max_icon_count = Math.min(spotCameras.size(), MAX_ICON_COUNT_FOR_SPEED_TEST);
        for (int i = 0; i < need_max_icon_count; i++) {
            getCameraIconByType(
                    spotCameras,
                    cameraDrawDescriptor.isDayMode(),
                    need_max_icon_count,
                    cameraDrawDescriptor.getLanguage());
        }

        // The wrapped context is held weakly and rebuilt only after it has been collected. It uses
        // the density of the render that creates it, not of later calls.
        if (sLocalizedContext == null || sLocalizedContext.get() == null) {
            sLocalizedContext = new WeakReference<>(
                    LocalizedContextWrapper.wrap(
                            ctx,
                            DimensionUtil.getDensityDpi(cameraDrawDescriptor.getMapScreenDensity())));
        }
        Context localizedContext = sLocalizedContext.get();
        if (localizedContext == null) {
            MBLogUtil.e(TAG + " local context is null");
            return null;
        }

        // The view is inflated only once, so later calls reuse the layout made with the first
        // localized context and only refresh its colors, texts and backgrounds.
        if (mSpotCameraSpeedTest == null) {
            LayoutInflater inflater = LayoutInflater.from(localizedContext);
            mSpotCameraSpeedTest = (ViewGroup)
                    inflater.inflate(R.layout.mapbiz_camera_inter_spot_speed_view, null);
            mSpotCameraTitle =
                    mSpotCameraSpeedTest.findViewById(R.id.id_inter_spot_speed_title_text);
            mSpeedText =
                    mSpotCameraSpeedTest.findViewById(R.id.id_inter_spot_speed_text_0);
            mSpeedPointText =
                    mSpotCameraSpeedTest.findViewById(R.id.id_inter_spot_speed_text_1);
        }

        // The float density is truncated here, so 2.75 becomes 2 for the background drawables and
        // paddings.
        refreshSpotCameraBg(localizedContext,
                cameraDrawDescriptor.getBubbleDirection(),
                cameraDrawDescriptor.isDayMode(),
                (int) cameraDrawDescriptor.getMapScreenDensity());
        refreshSpotSpeedCameraText(localizedContext,
                cameraDrawDescriptor.isDayMode(),
                cameraDrawDescriptor.getLanguage());

        // The view must have its text and background set before this capture, because the bitmap
        // reflects its state at this point.
        Bitmap bitmap = MBBitmapUtil.getViewDrawingCache(mSpotCameraSpeedTest);
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ArrayList<Object> result = new ArrayList<>();
        result.add(bitmap);
        result.add(width);
        result.add(height);
        return result;
    }

    /**
     * Builds a drawable file name. Example: "ic_speed_lane", night, needLanguage true, language
     * "en" gives "ic_speed_lane_night_en.png"; in day mode with any other language it gives
     * "ic_speed_lane.png".
     */
    private static String formatIconName(String origin, boolean isDayMode, boolean needLanguage, String language) {
        StringBuilder strBuilder = new StringBuilder(origin);
        if (!isDayMode) {
            strBuilder.append("_");
            strBuilder.append("night");
        }
        // Only "zh-tw" and "en" add a suffix; every other language, null included, uses the base
        // asset.
        if (needLanguage && ("zh-tw".equals(language) || "en".equals(language))) {
            strBuilder.append("_");
            strBuilder.append(language);
        }
        strBuilder.append(".png");
        return strBuilder.toString();
    }

    /*
     * Fills mIconNames with icon names (or, for spot speed start/end points,
     * the speed value and its label) until need_max_icon_count entries exist.
     */
    public static void getCameraIconByType(
                                           ArrayList<CameraDrawDescriptor.Camera> cameras,
                                           boolean isDayMode,
                                           int need_max_icon_count,
                                           String language) {

        // Writes go to mIconNames[mIconCount++] with no bound of their own, so the
        // need_max_icon_count check at the top of each pass is what keeps writes inside the slot
        // array.
        String test_name = "";
        String iconName = "";
        for (CameraDrawDescriptor.Camera camera : cameras) {
            if (mIconCount >= need_max_icon_count) {
                break;
            }
            // Each type maps to a fixed base name, and the needLanguage flag decides whether a
            // language-specific asset is looked up. Unlisted types fall back to the default icon.
            switch (camera.type) {
                default:
                    test_name = "ic_monitor_guidelane";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 45:
                    test_name = "ic_monitor_annualInpection";
                    iconName = formatIconName(test_name, isDayMode, true, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 24:
                    test_name = "ic_monitor_busstation";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 30:
                    test_name = "ic_monitor_forbiddenture";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 31:
                    test_name = "ic_monitor_forbiddeline";
                    iconName = formatIconName(test_name, isDayMode, true, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 32:
                    test_name = "ic_monitor_forbiddenparking";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 33:
                    test_name = "ic_monitor_lowestspeed";
                    iconName = formatIconName(test_name, isDayMode, true, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 34:
                    test_name = "ic_speed_alterable";
                    iconName = formatIconName(test_name, isDayMode, true, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 35:
                    test_name = "ic_speed_lane";
                    iconName = formatIconName(test_name, isDayMode, true, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 36:
                    test_name = "ic_speed_vehiceltype";
                    iconName = formatIconName(test_name, isDayMode, true, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 17:
                    test_name = "ic_monitor_lalian";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 37:
                    test_name = "ic_monitor_laneoccupy";
                    iconName = formatIconName(test_name, isDayMode, true, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 38:
                    test_name = "ic_monitor_crossing";
                    iconName = formatIconName(test_name, isDayMode, true, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 23:
                    test_name = "ic_monitor_Illegalblow";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 39:
                    test_name = "ic_monitor_forbiddensign";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 40:
                    test_name = "ic_monitor_forbiddenlight";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 41:
                    test_name = "ic_monitor_lifebelt";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 42:
                    test_name = "ic_monitor_forbiddencall";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 43:
                    test_name = "ic_monitor_limitline";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 44:
                    test_name = "ic_monitor_pedestrianfirst";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 21:
                    test_name = "ic_monitor_tailnumber";
                    iconName = formatIconName(test_name, isDayMode, true, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 48:
                    test_name = "ic_monitor_entrance";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 49:
                    test_name = "ic_monitor_forbiddenUturn";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 50:
                    test_name = "ic_monitor_etc";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 46:
                    test_name = "ic_monitor_vehicelexhaust";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                // The icon name is built from the limit: limit_speed 60 gives "ic_speed_60.png" by
                // day and "ic_speed_60_night.png" by night.
                case 3:
                    test_name = String.format(Locale.US, "ic_speed_%d", camera.limit_speed);
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 4:
                    test_name = "ic_speed_mobilezone";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 5:
                    test_name = "ic_monitor_bus";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 7:
                    test_name = "ic_monitor_emergency_lane";
                    iconName = formatIconName(test_name, isDayMode, true, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 8:
                    test_name = "ic_monitor_nomotor";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                case 16:
                    test_name = "ic_monitor_HOV";
                    iconName = formatIconName(test_name, isDayMode, false, language);
                    mIconNames[mIconCount++] = iconName;
                    break;
                // Types 10 and 9 take two slots each: the speed as text, then an end or start
                // label chosen by language. The slots are not file names here;
                // refreshSpotSpeedCameraText shows them directly.
                case 10:
                    mIconNames[mIconCount++] = String.valueOf(camera.limit_speed);
                    if ("zh-tw".equals(language)) {
                        mIconNames[mIconCount++] = ctx.getString(R.string.pangu_mapbiz_end_point_zh_tw);
                    } else if ("en".equals(language)) {
                        mIconNames[mIconCount++] = ctx.getString(R.string.pangu_mapbiz_end_point_en);
                    } else {
                        mIconNames[mIconCount++] = ctx.getString(R.string.pangu_mapbiz_end_point);
                    }
                    break;
                case 9:
                    mIconNames[mIconCount++] = String.valueOf(camera.limit_speed);
                    if ("zh-tw".equals(language)) {
                        mIconNames[mIconCount++] = ctx.getString(R.string.pangu_mapbiz_start_point_zh_tw);
                    } else if ("en".equals(language)) {
                        mIconNames[mIconCount++] = ctx.getString(R.string.pangu_mapbiz_start_point_en);
                    } else {
                        mIconNames[mIconCount++] = ctx.getString(R.string.pangu_mapbiz_start_point);
                    }
                    break;
            }
        }
    }

    /**
     * Weak cache for the localized context used to inflate and style the interval card; see
     * drawRouteCameraForSpeedTestType.
     */
    private static WeakReference<Context> sLocalizedContext;

    /**
     * Mirrors the card's inner padding by direction. The side next to the tail gets the horizontal
     * padding plus the offset, and the bottom always gets the extra offset. Directions other than
     * 0 and 1 leave the padding from the previous call in place.
     */
    private static void refreshIconContainerForSpotSpeedCamera(int direction, float scale) {
        View iconContainer = mSpotCameraSpeedTest.findViewById(R.id.id_inter_spot_speed_camera_layout);
        if (iconContainer == null) return;
        int mapbiz_camera_inter_spot_v_padding = DimensionUtil.dp2px(14.0F, scale);
        int mapbiz_camera_inter_spot_h_padding = DimensionUtil.dp2px(16.0F, scale);
        int mapbiz_camera_inter_spot_right_offset = DimensionUtil.dp2px(17.0F, scale);
        // padding
        int mapbiz_camera_inter_spot_left_padding = mapbiz_camera_inter_spot_h_padding + mapbiz_camera_inter_spot_right_offset;
        // Example in dp: horizontal 16 and offset 17 give 33 on the wide side and 16 on the other;
        // top is 14 and bottom 31.
        int mapbiz_camera_inter_spot_right_padding = mapbiz_camera_inter_spot_h_padding;
        int mapbiz_camera_inter_spot_top_padding = mapbiz_camera_inter_spot_v_padding;
        int mapbiz_camera_inter_spot_bottom_padding = mapbiz_camera_inter_spot_v_padding + mapbiz_camera_inter_spot_right_offset;

        // Direction 0 puts the wide padding on the right and pushes the title away from the right
        // edge. Direction 1 does the reverse.
        if (direction == 0) {
            iconContainer.setPadding(
                    mapbiz_camera_inter_spot_right_padding,
                    mapbiz_camera_inter_spot_top_padding,
                    mapbiz_camera_inter_spot_left_padding,
                    mapbiz_camera_inter_spot_bottom_padding);
            mSpotCameraTitle.setPadding(0, 0, mapbiz_camera_inter_spot_right_offset, 0);
        } else if (direction == 1) {
            iconContainer.setPadding(
                    mapbiz_camera_inter_spot_left_padding,
                    mapbiz_camera_inter_spot_top_padding,
                    mapbiz_camera_inter_spot_right_padding,
                    mapbiz_camera_inter_spot_bottom_padding);
            mSpotCameraTitle.setPadding(mapbiz_camera_inter_spot_right_offset, 0, 0, 0);
        }
    }

    /**
     * Sets the card background for the direction and mode, then refreshes the padding and the
     * speed circle, in that order, on the shared view.
     */
    private static void refreshSpotCameraBg(Context ctx, int direction, boolean isDayMode, int density) {
        int res = 0;
        if (direction == 0) { // left top
            res = isDayMode ? R.drawable.ic_speedtest_bg_day_left_top :
                    R.drawable.ic_speedtest_bg_night_left_top;
        } else if (direction == 1) { // right top
            res = isDayMode ? R.drawable.ic_speedtest_bg_day_right_top :
                    R.drawable.ic_speedtest_bg_night_right_top;
        } else {
            // Only directions 0 and 1 have card backgrounds; any other value passes resource id 0
            // to the drawable helper.
            res = 0;
        }

        // backgrounds
        Drawable backgroundDrawable = DimensionUtil.getDensityDrawableIfNeed(ctx, density, res);
        // The drawable is loaded for the given density through the helper, so the card matches the
        // map's density and not the device's.
        mSpotCameraSpeedTest.setBackground(backgroundDrawable);

        // The int density is widened back to float for the dp conversions, so the padding also
        // uses the truncated value.
        refreshIconContainerForSpotSpeedCamera(direction, density);

        refreshSpotCameraIconView(ctx, isDayMode, density);
    }

    /**
     * 设置测速数字的圆形背景
     */
    private static void refreshSpotCameraIconView(Context ctx, boolean isDayMode, int density) {
        int res = 0;

        if (isDayMode) {
            res = R.drawable.ic_speedtest_circle_day;
        } else {
            res = R.drawable.ic_speedtest_circle_night;
        }
        // The speed text sits on a day or night circle drawable, loaded at the map density like
        // the card background.
        Drawable item = DimensionUtil.getDensityDrawableIfNeed(ctx, density, res);
        mSpeedText.setBackground(item);
    }

    /**
     * 设置文本：“最近的限速点测速" + 左数字 + 右数字
     */
    private static void refreshSpotSpeedCameraText(Context ctx, boolean isDayMode, String language) {
        // Colors and the title are chosen by mode and language, then applied together. Slots 0 and
        // 1 from getCameraIconByType become the speed text and the label.
        int titleColor = 0;
        int speedColor = 0;
        int pointColor = 0;
        SpannableString titleStr = null;
        if (isDayMode) {
            titleColor = ctx.getResources().getColor(R.color.mapbiz_camera_inter_spot_camera_title_day);
            speedColor = ctx.getResources().getColor(R.color.mapbiz_camera_inter_spot_text_color);
            pointColor = ctx.getResources().getColor(R.color.mapbiz_camera_inter_spot_text_point_color);
        } else {
            titleColor = ctx.getResources().getColor(R.color.mapbiz_camera_inter_spot_camera_title_night);
            speedColor = ctx.getResources().getColor(R.color.mapbiz_camera_inter_spot_text_color_night);
            pointColor = ctx.getResources().getColor(R.color.mapbiz_camera_inter_spot_text_point_color_night);
        }

        // For the Chinese titles, extra spacing is 0.2 of the title's current text size, so a 30px
        // title gets 6px between letters; English is shown without extra spacing.
        if ("zh-tw".equals(language)) {
            titleStr = DrawUtil.applyLetterSpacing(
                    ctx.getString(R.string.pangu_mapbiz_spot_speed_title_zh_tw),
                    mSpotCameraTitle.getTextSize() * LETTER_SPACING
            );
        } else if ("en".equals(language)) {
            String en = ctx.getString(R.string.pangu_mapbiz_spot_speed_title_en);
            titleStr = new SpannableString(en);
        } else {
            titleStr = DrawUtil.applyLetterSpacing(
                    ctx.getString(R.string.pangu_mapbiz_spot_speed_title),
                    mSpotCameraTitle.getTextSize() * LETTER_SPACING
            );
        }


        // set colors
        mSpotCameraTitle.setTextColor(titleColor);
        mSpeedText.setTextColor(speedColor);
        mSpeedPointText.setTextColor(pointColor);

        // set texts
        mSpotCameraTitle.setText(titleStr);
        // Slot 0 holds the speed value and slot 1 the start or end label, as filled by the type 9
        // or 10 branch.
        mSpeedText.setText(mIconNames[0]);
        mSpeedPointText.setText(mIconNames[1]);
    }

    // types 9 and 10 are spot speed start and end points
    private static synchronized boolean isSpotSpeedCamera(ArrayList<CameraDrawDescriptor.Camera> cameras) {
        // A null or empty list counts as not interval-speed, which sends drawCamera to the normal
        // layout.
        if (cameras == null || cameras.isEmpty()) {
            return false;
        }

        for (CameraDrawDescriptor.Camera camera : cameras) {
            if (camera.type == 9 ||
                    camera.type == 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each icon takes twice (radius + 8) sp, that is 84 sp converted at the given density, so
     * three icons take 252 sp converted.
     */
    public static int measureCircleCameraWidth(int cameraCount, float density) {
        // The 8 added to the radius matches SIZE_CAMERA_CIRCLE_BIG while both keep their default
        // values; changing one does not change the other.
        int p = SIZE_CAMERA_CIRCLE_RADIUS + 8;
        return DimensionUtil.sp2px(p, density) * 2 * cameraCount;
    }

    /**
     * Two big radii, the same height that drawCameraTextBackground gives its bar and that
     * drawCircleCamera fills.
     */
    public static int measureCircleCameraHeight(float density) {
        return DimensionUtil.sp2px(SIZE_CAMERA_CIRCLE_BIG, density) * 2;
    }

    /**
     * Clears all three slots to null, the count and the distance text; both layout methods call
     * this before filling the slots again.
     */
    private static void resetIconParam() {
        int size = mIconNames.length;
        for (int i = 0; i < size; i++) {
            mIconNames[i] = null;
        }
        mIconCount = 0;
        mDistanceText = "";
    }

    /**
     * Keeps the application context rather than the caller's, so no Activity is retained by this
     * static field.
     */
    public static synchronized void init(Context c) {
        ctx = c.getApplicationContext();
    }
}
