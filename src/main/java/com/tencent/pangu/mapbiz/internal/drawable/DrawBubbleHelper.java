/*
 * Turns bubble descriptors into bitmaps for map labels: route names, route labels, route
 * comparison bubbles, destination name with arrival time, traffic light countdowns and long solid
 * bubbles. Each nested drawable class keeps a static map from bubble direction to a view, restyles
 * that view for the descriptor, and captures it with MBBitmapUtil.getViewDrawingCache. drawBubble
 * picks a drawable class by bubble type, then copies the bitmap's pixels into an ABGR byte buffer
 * inside a MapResourceContentDescriptor; the draw* methods instead return the bitmap with its
 * width and height. init(Context) must run before any draw, since every drawing path reads the
 * static ctx. The public methods of the outer class are synchronized on DrawBubbleHelper, so calls
 * through them reuse the cached views one at a time.
 */
package com.tencent.pangu.mapbiz.internal.drawable;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.navix.publish.R;
import com.tencent.pangu.mapbiz.api.resource.BubbleDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.CompanionBubbleDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.DestNameEtaDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.HDLongSolidBubbleDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.LightCountdownTimerDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.MapResourceContentDescriptor;
import com.tencent.pangu.mapbiz.internal.util.DimensionUtil;
import com.tencent.pangu.mapbiz.internal.util.MBBitmapUtil;
import com.tencent.pangu.mapbiz.internal.util.MBStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 绘制bubble的帮助类
 */
public class DrawBubbleHelper {
    private static final String TAG = "[DrawBubbleHelper]";

    /**
     * Context shared by every draw path; drawBubble wraps it for the map density, while the draw*
     * methods pass it unwrapped.
     */
    public static Context ctx;
    public static Resources mapBizResources;

    /**
     * 初始化资源
     */
    public static synchronized void init(Context context) {
        // Holds the lock shared with the draw methods, so the context is not swapped while a
        // bubble is being drawn.
        ctx = context;
    }

    public static synchronized void init(Resources res) {
        mapBizResources = res;
    }

    /**
     * 绘制气泡
     */
    public static synchronized MapResourceContentDescriptor drawBubble(BubbleDrawDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        // DENSITY_DEFAULT is 160 dpi, so a map screen density of 2.0 gives a 320 dpi wrapper; the
        // bubble views are laid out at the map's density rather than the device's.
        ContextWrapper wrapper = LocalizedContextWrapper.wrap(ctx, (int) (DisplayMetrics.DENSITY_DEFAULT * descriptor.getMapScreenDensity()));
        Bitmap bubbleBitmap = null;
        // Types 2, 6, 11 and 12 cast the descriptor to their subclass, so the caller must pair
        // each of these type codes with the matching descriptor class.
        switch (descriptor.getBubbleType()) {
            case 0:
                bubbleBitmap = NameBubbleDrawable.createRouteNameBubbleBitmap(wrapper, descriptor);
                break;
            case 7:
                bubbleBitmap = LabelBubbleDrawable.createRouteLabelBubbleBitmap(wrapper, descriptor);
                break;
            case 2:
                final CompanionBubbleDrawDescriptor companionData = (CompanionBubbleDrawDescriptor) descriptor;
                bubbleBitmap = CompanionBubbleDrawable.createCompanionBubbleBitmap(wrapper, companionData);
                break;
            case 6:
                final DestNameEtaDrawDescriptor destNameData = (DestNameEtaDrawDescriptor) descriptor;
                bubbleBitmap = DestNameEtaBubbleDrawable.createDestNameEtaBubble(wrapper, destNameData);
                break;
            case 11: {
                final LightCountdownTimerDrawDescriptor timerData = (LightCountdownTimerDrawDescriptor) descriptor;
                // Gets the raw ctx instead of the wrapper because this drawable measures at the
                // device density and then rescales its bitmap to the map density by itself.
                bubbleBitmap = LightCountdownTimerBubbleDrawable.createLightCountdownTimerBubble(ctx, timerData);
                break;
            }
            case 12: {
                bubbleBitmap = HDLongSolidBubbleDrawable.createHDLongSolidBubbleBitmap(wrapper, (HDLongSolidBubbleDrawDescriptor) descriptor);
                break;
            }
            default:
                return null;
        }
        if (bubbleBitmap != null) {
            int width = bubbleBitmap.getWidth();
            int height = bubbleBitmap.getHeight();
            int[] pixels = new int[width * height];
            // The pixel array is filled before recycle, so the bitmap can be freed at once and the
            // caller only ever receives the copied buffer.
            bubbleBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bubbleBitmap.recycle();
            // getPixels yields Android's ARGB ints; they are reordered to ABGR in place before
            // being packed into bytes.
            MBBitmapUtil.convertArgbToABGR(pixels);
            MapResourceContentDescriptor resourceData = new MapResourceContentDescriptor();
            // The descriptor stores the size as short, so this path expects bitmaps no wider or
            // taller than 32767 pixels.
            resourceData.setWidth((short) width);
            resourceData.setHeight((short) height);
            resourceData.setBuffer(MBBitmapUtil.convertToByteArray(pixels));
            // The scale goes with the buffer so the consumer knows what density the pixels were
            // drawn at.
            resourceData.setScale(descriptor.getMapScreenDensity());
            return resourceData;
        }
        return null;
    }

    /**
     * 绘制路线名称气泡
     */
    public static synchronized ArrayList<Object> drawRouteNameBubble(BubbleDrawDescriptor descriptor) {
        // Uses the unwrapped ctx, unlike drawBubble, so views are created at the device's own
        // resource density.
        Bitmap defaultBitmap = NameBubbleDrawable.createRouteNameBubbleBitmap(ctx, descriptor);
        if (defaultBitmap != null) {
            ArrayList<Object> resultList = new ArrayList<Object>();
            resultList.add(defaultBitmap);
            resultList.add(defaultBitmap.getWidth());
            resultList.add(defaultBitmap.getHeight());
            return resultList;
        }
        return null;
    }

    /**
     * 绘制路线标签气泡
     */
    public static synchronized ArrayList<Object> drawRouteLabelBubble(BubbleDrawDescriptor descriptor) {
        Bitmap defaultBitmap = LabelBubbleDrawable.createRouteLabelBubbleBitmap(ctx, descriptor);
        if (defaultBitmap != null) {
            ArrayList<Object> resultList = new ArrayList<Object>();
            resultList.add(defaultBitmap);
            resultList.add(defaultBitmap.getWidth());
            resultList.add(defaultBitmap.getHeight());
            return resultList;
        }
        return null;
    }

    /**
     * 绘制路线combo气泡
     */
    public static synchronized ArrayList<Object> drawRouteCompanionBubble(CompanionBubbleDrawDescriptor descriptor) {
        Bitmap defaultBitmap = CompanionBubbleDrawable.createCompanionBubbleBitmap(ctx, descriptor);
        if (defaultBitmap != null) {
            ArrayList<Object> resultList = new ArrayList<Object>();
            resultList.add(defaultBitmap);
            resultList.add(defaultBitmap.getWidth());
            resultList.add(defaultBitmap.getHeight());
            return resultList;
        }
        return null;
    }

    /**
     * 绘制红绿灯等待气泡
     */
    public static synchronized ArrayList<Object> drawLightCountdownTimerBubble(LightCountdownTimerDrawDescriptor descriptor) {
        Bitmap defaultBitmap = LightCountdownTimerBubbleDrawable.createLightCountdownTimerBubble(ctx, descriptor);
        if (defaultBitmap != null) {
            ArrayList<Object> resultList = new ArrayList<Object>();
            resultList.add(defaultBitmap);
            resultList.add(defaultBitmap.getWidth());
            resultList.add(defaultBitmap.getHeight());
            return resultList;
        }
        return null;
    }

    /**
     * 绘制大气泡
     */
    public static synchronized ArrayList<Object> drawHDLongSolidBubble(BubbleDrawDescriptor descriptor) {
        Bitmap defaultBitmap = HDLongSolidBubbleDrawable.createHDLongSolidBubbleBitmap(ctx, descriptor);
        if (defaultBitmap != null) {
            ArrayList<Object> resultList = new ArrayList<Object>();
            resultList.add(defaultBitmap);
            resultList.add(defaultBitmap.getWidth());
            resultList.add(defaultBitmap.getHeight());
            return resultList;
        }
        return null;
    }

    //==========================================bubble drawable===============================//

    /**
     * 名称气泡
     */
    public static class NameBubbleDrawable {

        /**
         * Holds one TextView per bubble direction, created on first use and reused for every later
         * draw. Gravity and text size are set only at creation. Anything that varies per draw
         * must be set after the lookup, as the font color and background are.
         */
        private static final Map<Integer, TextView> nameBubbleViews = new HashMap<>();

        /**
         * Applied through TextView.setTextSize, so the unit is scaled pixels (sp).
         */
        private static final int NAME_BUBBLE_TEXT_SIZE = 28;

        /**
         * 创建路线名称气泡Bitmap
         *
         * @param descriptor 气泡绘制描述
         * @return the bitmap
         */
        public static Bitmap createRouteNameBubbleBitmap(Context context, BubbleDrawDescriptor descriptor) {
            if (descriptor == null) {
                return null;
            }
            boolean isNight = !descriptor.isDayMode();
            TextView bubbleTextView = createRouteNameBubbleView(context, descriptor.getBubbleDirection(),
                    isNight, descriptor);
            String routeName = descriptor.getTextContent();
            // An empty name is set as an empty string so the reused view does not keep the text of
            // the previous bubble.
            if (!MBStringUtil.isEmpty(routeName)) {
                bubbleTextView.setText(routeName);
            } else {
                bubbleTextView.setText("");
            }
            return MBBitmapUtil.getViewDrawingCache(bubbleTextView);
        }

        /**
         * Only a newly created view gets wrap-content size, centered text and the fixed text size;
         * the view keeps the context of the call that created it.
         */
        private static TextView createRouteNameBubbleView(Context context, int direction, boolean isNight,
                                                          BubbleDrawDescriptor bubbleDescriptor) {
            TextView textView = nameBubbleViews.get(direction);
            if (textView == null) {
                textView = new TextView(context);
                LayoutParams layoutParams = textView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = LayoutParams.WRAP_CONTENT;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(NAME_BUBBLE_TEXT_SIZE);
                nameBubbleViews.put(direction, textView);
            }
            // Font color and background are set on every call because a cached view may have been
            // styled for another descriptor or day/night mode.
            textView.setTextColor(bubbleDescriptor.getFontColor());
            int drawableId = 0;
            // Directions 0 to 3 pick the left-top, right-top, left-bottom or right-bottom tail
            // image; any other direction passes 0 as the drawable id.
            switch (direction) {
                case 0:
                    drawableId = isNight ? R.drawable.name_bubble_night_left_top : R.drawable.name_bubble_day_left_top;
                    break;
                case 1:
                    drawableId = isNight ? R.drawable.name_bubble_night_right_top : R.drawable.name_bubble_day_right_top;
                    break;
                case 2:
                    drawableId = isNight ? R.drawable.name_bubble_night_left_bottom : R.drawable.name_bubble_day_left_bottom;
                    break;
                case 3:
                    drawableId = isNight ? R.drawable.name_bubble_night_right_bottom : R.drawable.name_bubble_day_right_bottom;
                    break;
                default:
                    break;
            }
            // The map density is truncated to int here, so 2.75 becomes 2 when choosing the
            // density-specific drawable.
            textView.setBackground(DimensionUtil.getDensityDrawableIfNeed(context, (int) bubbleDescriptor.getMapScreenDensity(), drawableId));
            return textView;
        }
    }

    /**
     * 标签气泡
     */
    public static class LabelBubbleDrawable {

        /**
         * Cached per direction and kept apart from the companion bubble cache, although both
         * inflate the same layout, so hiding views here never affects companion bubbles.
         */
        private static final Map<Integer, View> labelBubbleViews = new HashMap<>();

        /**
         * 创建标签气泡Bitmap
         *
         * @param descriptor 标签气泡绘制描述
         * @return the bitmap
         */
        public static Bitmap createRouteLabelBubbleBitmap(Context context, BubbleDrawDescriptor descriptor) {
            if (descriptor == null) {
                return null;
            }
            boolean isNight = !descriptor.isDayMode();
            View labelBubbleView = createRouteLabelBubbleView(context, descriptor.getBubbleDirection(),
                    isNight, true, descriptor);
            TextView tvDynamicText = labelBubbleView.findViewById(R.id.dynamic_text);
            TextView tvTag = labelBubbleView.findViewById(R.id.recommend_tag_text);
            View tvDivider = labelBubbleView.findViewById(R.id.follow_time_tag_divider);
            ImageView ivRecommend = labelBubbleView.findViewById(R.id.recommend_icon);
            TextView tvDynamicDistance = labelBubbleView.findViewById(R.id.dynamic_distance);
            TextView tvDynamicLight = labelBubbleView.findViewById(R.id.dynamic_light);
            ivRecommend.setVisibility(View.GONE);
            tvDynamicDistance.setVisibility(View.GONE);
            tvDynamicLight.setVisibility(View.GONE);
            tvTag.setVisibility(View.GONE);
            tvDivider.setVisibility(View.GONE);
            // Color and text come from the descriptor, the text size from the layout, since the
            // cached view is otherwise left as inflated.
            tvDynamicText.setTextColor(descriptor.getFontColor());
            tvDynamicText.setText(descriptor.getTextContent());
            return MBBitmapUtil.getViewDrawingCache(labelBubbleView);
        }

        /**
         * Inflated once per direction with a null parent, so the layout's root parameters are not
         * applied to a parent; background is reset on every call.
         */
        private static View createRouteLabelBubbleView(Context context,
                                                       int direction,
                                                       boolean isNight,
                                                       boolean isRecommended,
                                                       BubbleDrawDescriptor bubbleDescriptor) {
            View bubbleView = labelBubbleViews.get(direction);
            if (bubbleView == null) {
                bubbleView = LayoutInflater.from(context).inflate(
                        R.layout.mapbiz_companion_bubble_view, null);
                labelBubbleViews.put(direction, bubbleView);
            }
            int drawableId = 0;
            // Directions 0 to 3 pick a corner tail image for day or night; any other direction
            // passes 0 as the drawable id.
            switch (direction) {
                case 0:
                    drawableId = isNight ? R.drawable.companion_bubble_night_better_left_top
                            : R.drawable.companion_bubble_day_better_left_top;

                    break;
                case 1:
                    drawableId = isNight ? R.drawable.companion_bubble_night_better_right_top
                            : R.drawable.companion_bubble_day_better_right_top;
                    break;
                case 2:

                    drawableId = isNight ? R.drawable.companion_bubble_night_better_left_bottom
                            : R.drawable.companion_bubble_day_better_left_bottom;
                    break;
                case 3:
                    drawableId = isNight ? R.drawable.companion_bubble_night_better_right_bottom
                            : R.drawable.companion_bubble_day_better_right_bottom;
                    break;
                default:
                    break;
            }
            Drawable bubbleDrawable = DimensionUtil.getDensityDrawableIfNeed(context, (int) bubbleDescriptor.getMapScreenDensity(), drawableId);
            bubbleView.setBackground(bubbleDrawable);
            return bubbleView;
        }
    }

    /**
     * 比较气泡
     */
    public static class CompanionBubbleDrawable {

        /**
         * One inflated companion layout per direction; each draw rewrites visibility, colors,
         * texts and sizes, and restores the light icon and padding after capture.
         */
        private static final Map<Integer, View> companionBubbleViews = new HashMap<>();

        /**
         * 创建比较气泡Bitmap
         *
         * @param descriptor 比较气泡绘制描述
         * @return the bitmap
         */
        public static Bitmap createCompanionBubbleBitmap(Context context, CompanionBubbleDrawDescriptor descriptor) {
            if (descriptor == null) {
                return null;
            }
            int direction = descriptor.getBubbleDirection();
            // The second line is dropped only when the distance, fee and light differences are all
            // empty.
            boolean onlyTime = MBStringUtil.isEmpty(descriptor.distance_diff) && TextUtils.isEmpty(descriptor.fee_diff) && TextUtils.isEmpty(descriptor.light_diff);
            boolean isNight = !descriptor.isDayMode();
            boolean isRecommended = descriptor.is_recommended;
            // Truncated to int, so a map density of 2.5 scales icons and padding as 2.
            int density = (int) descriptor.getMapScreenDensity();
            int textColor;
            int secondLineColor;
            int dividerColor;
            View companionBubbleView = createCompanionBubbleView(context, direction, isNight, isRecommended, descriptor);
            ImageView ivRecommend = companionBubbleView.findViewById(R.id.recommend_icon);
            TextView tvTag = companionBubbleView.findViewById(R.id.recommend_tag_text);
            View tvDivider = companionBubbleView.findViewById(R.id.follow_time_tag_divider);
            LinearLayout secondLineLayout = companionBubbleView.findViewById(R.id.id_companion_bubble_second_layout);
            TextView tvDynamicDistance = companionBubbleView.findViewById(R.id.dynamic_distance);
            ImageView dynamicLightImg = companionBubbleView.findViewById(R.id.dynamic_light_img);
            TextView tvDynamicLight = companionBubbleView.findViewById(R.id.dynamic_light);
            // Day and night pick different palettes, and within each, recommended and
            // non-recommended bubbles get their own divider, main text and second-line colors.
            if (isNight) {
                // 夜态
                if (isRecommended) {
                    dividerColor = context.getResources().getColor(R.color.mapbiz_companion_divider_color_recommend_night);
                } else {
                    dividerColor = context.getResources().getColor(R.color.mapbiz_companion_divider_color_not_recommend_night);
                }
                if (isRecommended) {
                    textColor = context.getResources().getColor(R.color.mapbiz_companion_text_color_night);
                } else {
                    textColor = context.getResources().getColor(R.color.mapbiz_companion_text_color_not_recommend_night);
                }
                if (isRecommended) {
                    secondLineColor = context.getResources().getColor(R.color.mapbiz_companion_text_color_night);
                } else {
                    secondLineColor = context.getResources().getColor(R.color.mapbiz_companion_second_line_text_color_not_recommend_night);
                }
                // Language "en" selects the English recommend icon, "zh-tw" the traditional
                // Chinese one, and anything else the default icon.
                if (descriptor.getLanguage().equals("en")) {
                    ivRecommend.setImageBitmap(MBBitmapUtil.scaleBitmap(context.getResources(), R.drawable.ic_recommend_en, density));
                } else if (descriptor.getLanguage().equals("zh-tw")) {
                    ivRecommend.setImageBitmap(MBBitmapUtil.scaleBitmap(context.getResources(), R.drawable.ic_recommend_zh_tw, density));
                } else {
                    ivRecommend.setImageBitmap(MBBitmapUtil.scaleBitmap(context.getResources(), R.drawable.ic_recommend, density));
                }
            } else {
                //昼态
                if (isRecommended) {
                    dividerColor = context.getResources().getColor(R.color.mapbiz_companion_divider_color_recommend_day);
                } else {
                    dividerColor = context.getResources().getColor(R.color.mapbiz_companion_divider_color_not_recommend_day);
                }
                if (isRecommended) {
                    textColor = context.getResources().getColor(R.color.mapbiz_companion_text_color);
                } else {
                    textColor = context.getResources().getColor(R.color.mapbiz_companion_text_color_not_recommend_day);
                }
                if (isRecommended) {
                    secondLineColor = context.getResources().getColor(R.color.mapbiz_companion_text_color);

                } else {
                    secondLineColor = context.getResources().getColor(R.color.mapbiz_companion_second_line_text_color_not_recommend_day);
                }
                if (descriptor.getLanguage().equals("en")) {
                    ivRecommend.setImageBitmap(MBBitmapUtil.scaleBitmap(context.getResources(), R.drawable.ic_recommend_en, density));
                } else if (descriptor.getLanguage().equals("zh-tw")) {
                    ivRecommend.setImageBitmap(MBBitmapUtil.scaleBitmap(context.getResources(), R.drawable.ic_recommend_zh_tw, density));
                } else {
                    ivRecommend.setImageBitmap(MBBitmapUtil.scaleBitmap(context.getResources(), R.drawable.ic_recommend, density));
                }
            }
            if (onlyTime) {
                secondLineLayout.setVisibility(View.GONE);
            } else {
                secondLineLayout.setVisibility(View.VISIBLE);
                if (!MBStringUtil.isEmpty(descriptor.distance_diff)) {
                    tvDynamicDistance.setText(descriptor.distance_diff);
                    tvDynamicDistance.setVisibility(View.VISIBLE);
                } else {
                    tvDynamicDistance.setVisibility(View.GONE);
                }
                // Fee takes priority over light difference: with both set, only the fee shows, the
                // light icon is hidden and the text gets a 16 dp left inset in its place.
                if (!TextUtils.isEmpty(descriptor.fee_diff)) {
                    tvDynamicLight.setText(descriptor.fee_diff);
                    tvDynamicLight.setPadding(DimensionUtil.dp2px(16, density), 0, 0, 0);
                    dynamicLightImg.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(descriptor.light_diff)) {
                    // The icon is not made visible here; it relies on the reset after the previous
                    // capture leaving it visible.
                    tvDynamicLight.setText(descriptor.light_diff);
                    dynamicLightImg.setImageBitmap(MBBitmapUtil.scaleBitmap(context.getResources(), R.drawable.ic_traffic_light, density));
                } else {
                    // The cached view still holds the previous draw's light text and icon.
                    tvDynamicLight.setText("");
                    dynamicLightImg.setVisibility(View.GONE);
                }
            }
            // The tag and its divider show only for a recommended bubble with a non-empty label; a
            // label on a non-recommended bubble is ignored.
            if (!MBStringUtil.isEmpty(descriptor.recommend_label) && isRecommended) {
                tvDivider.setVisibility(View.VISIBLE);
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(descriptor.recommend_label);
            } else {
                tvDivider.setVisibility(View.GONE);
                tvTag.setVisibility(View.GONE);
            }
            ivRecommend.setVisibility(isRecommended ? View.VISIBLE : View.GONE);
            TextView tvDynamicText = companionBubbleView.findViewById(R.id.dynamic_text);
            tvDynamicText.setTextColor(textColor);
            tvDynamicDistance.setTextColor(secondLineColor);
            tvDynamicLight.setTextColor(secondLineColor);
            tvTag.setTextColor(textColor);
            tvDivider.setBackgroundColor(dividerColor);
            tvDynamicText.setText(descriptor.time_diff);
            // The tag shares the main title size so it lines up with the time text; the
            // second-line texts use the subtitle size.
            tvDynamicText.setTextSize(descriptor.getFontSizeForMainTitle());
            tvTag.setTextSize(descriptor.getFontSizeForMainTitle());
            tvDynamicDistance.setTextSize(descriptor.getFontSizeForSubTitle());
            tvDynamicLight.setTextSize(descriptor.getFontSizeForSubTitle());
            Bitmap bitmap = MBBitmapUtil.getViewDrawingCache(companionBubbleView);
            // Restored after capture so the next draw starts with the light icon visible and no
            // left padding, whichever branch ran this time.
            dynamicLightImg.setVisibility(View.VISIBLE);
            tvDynamicLight.setPadding(0, 0, 0, 0);
            return bitmap;
        }

        /**
         * Returns the cached view for the direction, inflating it on first use, and resets its
         * background for day or night on every call.
         */
        private static View createCompanionBubbleView(Context context, int direction,
                                                      boolean isNight, boolean isRecommend,
                                                      BubbleDrawDescriptor bubbleDescriptor) {
            View bubbleView = companionBubbleViews.get(direction);
            if (bubbleView == null) {
                bubbleView = LayoutInflater.from(context).inflate(
                        R.layout.mapbiz_companion_bubble_view, null);
                companionBubbleViews.put(direction, bubbleView);
            }
            int drawableId = 0;
            switch (direction) {
                case 0:
                    drawableId = isNight ? R.drawable.companion_bubble_night_better_left_top
                            : R.drawable.companion_bubble_day_better_left_top;

                    break;
                case 1:
                    drawableId = isNight ? R.drawable.companion_bubble_night_better_right_top
                            : R.drawable.companion_bubble_day_better_right_top;
                    break;
                case 2:

                    drawableId = isNight ? R.drawable.companion_bubble_night_better_left_bottom
                            : R.drawable.companion_bubble_day_better_left_bottom;
                    break;
                case 3:
                    drawableId = isNight ? R.drawable.companion_bubble_night_better_right_bottom
                            : R.drawable.companion_bubble_day_better_right_bottom;
                    break;
                default:
                    break;
            }
            Drawable bubbleDrawable = DimensionUtil.getDensityDrawableIfNeed(context, (int) bubbleDescriptor.getMapScreenDensity(), drawableId);
            bubbleView.setBackground(bubbleDrawable);
            return bubbleView;
        }
    }

    /**
     * 目的地名称气泡
     */
    public static class DestNameEtaBubbleDrawable {
        /**
         * One inflated destination layout per direction, reused and fully restyled on each draw.
         */
        private static final Map<Integer, View> destNameBubbleViews = new HashMap<>();

        /**
         * Returns the cached or newly inflated view; all styling is left to
         * createDestNameEtaBubble.
         */
        private static View createDestNameEtaBubbleView(Context context, int direction, boolean isNight) {
            View bubbleView = destNameBubbleViews.get(direction);
            if (bubbleView == null) {
                bubbleView = LayoutInflater.from(context).inflate(
                        R.layout.dest_name_eta_layout, null);
                destNameBubbleViews.put(direction, bubbleView);
            }
            return bubbleView;
        }

        /**
         * 创建目的地名称气泡Bitmap
         *
         * @param descriptor 目的地名称气泡绘制描述
         * @return the bitmap
         */
        public static synchronized Bitmap createDestNameEtaBubble(Context context, DestNameEtaDrawDescriptor descriptor) {
            int direction = descriptor.getBubbleDirection();
            boolean isNight = !descriptor.isDayMode();
            View destBubbleView = createDestNameEtaBubbleView(context, direction, isNight);

            StrokeTextView mainBubbleTv = destBubbleView.findViewById(R.id.tv_dest_name);
            StrokeTextView subBubbleTv = destBubbleView.findViewById(R.id.tv_dest_name2);
            TextView etaTextTv = destBubbleView.findViewById(R.id.tv_dest_eta);

            mainBubbleTv.setTextSize(descriptor.getFontSizeForMainTitle());
            mainBubbleTv.setTextColor(descriptor.getFontColor());
            // Both name lines get the same font size, color and stroke so a name split over two
            // lines looks uniform.
            mainBubbleTv.setStrokeWidthAndColor(descriptor.destNameStrokeWidth, descriptor.destNameStrokeColor);

            subBubbleTv.setTextSize(descriptor.getFontSizeForMainTitle());
            subBubbleTv.setTextColor(descriptor.getFontColor());
            subBubbleTv.setStrokeWidthAndColor(descriptor.destNameStrokeWidth, descriptor.destNameStrokeColor);
            etaTextTv.setTextColor(descriptor.arriveTextColor);
            etaTextTv.setTextSize(descriptor.getFontSizeForSubTitle());

            if (isNight) {
                // Only the arrival-time background changes with day or night; the name lines take
                // their colors from the descriptor.
                etaTextTv.setBackground(DimensionUtil.getDensityDrawableIfNeed(
                        context, (int) descriptor.getMapScreenDensity(), R.drawable.dest_eta_backgroud_night));
            } else {
                etaTextTv.setBackground(DimensionUtil.getDensityDrawableIfNeed(
                        context, (int) descriptor.getMapScreenDensity(), R.drawable.dest_eta_backgroud_day));
            }

            LinearLayout mainBubbleLayout = destBubbleView.findViewById(R.id.ll_dest_name);
            LinearLayout subBubbleLayout = destBubbleView.findViewById(R.id.ll_dest_name2);
            LinearLayout etaTextLayout = destBubbleView.findViewById(R.id.ll_dest_eta);
            // Direction 5 aligns all three rows to the end, 7 to the start, and every other
            // direction centers them.
            if (descriptor.getBubbleDirection() == 5) {
                mainBubbleLayout.setGravity(Gravity.END);
                subBubbleLayout.setGravity(Gravity.END);
                etaTextLayout.setGravity(Gravity.END);

            } else if (descriptor.getBubbleDirection() == 7) {
                mainBubbleLayout.setGravity(Gravity.START);
                subBubbleLayout.setGravity(Gravity.START);
                etaTextLayout.setGravity(Gravity.START);
            } else {
                mainBubbleLayout.setGravity(Gravity.CENTER);
                subBubbleLayout.setGravity(Gravity.CENTER);
                etaTextLayout.setGravity(Gravity.CENTER);
            }
            // Null hides both name lines, one entry shows only the first line, and two entries
            // fill both lines.
            String[] nameList = processDestName(descriptor.getTextContent());
            if (nameList == null) {
                mainBubbleTv.setVisibility(View.GONE);
                subBubbleTv.setVisibility(View.GONE);
            } else if (nameList.length == 1) {
                mainBubbleTv.setVisibility(View.VISIBLE);
                subBubbleTv.setVisibility(View.GONE);
                mainBubbleTv.setText(nameList[0]);
            } else {
                mainBubbleTv.setVisibility(View.VISIBLE);
                subBubbleTv.setVisibility(View.VISIBLE);
                mainBubbleTv.setText(nameList[0]);
                subBubbleTv.setText(nameList[1]);
            }

            // The text is set even when hidden so the cached view never keeps the previous arrival
            // time.
            etaTextTv.setVisibility(TextUtils.isEmpty(descriptor.arriveTime) ? View.GONE : View.VISIBLE);
            etaTextTv.setText(descriptor.arriveTime);
            return MBBitmapUtil.getViewDrawingCache(destBubbleView);
        }

        /**
         * Splits a destination name by display width, counting characters below 255 as width 1 and
         * others as 2: up to width 12 stays on one line, longer names split into two roughly equal
         * halves, and names wider than 24 are cut first and get "..." on the second line.
         */
        private static String[] processDestName(String destName) {
            if (TextUtils.isEmpty(destName)) {
                return null;
            }
            int len = 0;
            for (int i = 0; i < destName.length(); ++i) {
                if (destName.charAt(i) < 255) {
                    len += 1;
                } else {
                    len += 2;
                }
            }
            if (len <= 12) {
                return new String[]{destName};
            }
            boolean will_plus_ellipse = false;
            // The cut drops the character that brings the width to 24 or more, so at most width 23
            // is kept; 15 CJK characters reach 24 at the 12th, keep 11 and len becomes 22.
            if (len > 24) {
                int new_len = 0;
                for (int i = 0; i < destName.length(); ++i) {
                    int char_len = destName.charAt(i) < 255 ? 1 : 2;
                    new_len += char_len;
                    if (new_len >= 24) {
                        will_plus_ellipse = true;
                        destName = destName.substring(0, i);
                        len = new_len - char_len;
                        break;
                    }
                }
            }
            // First line takes the rounded-up half of the width: len 22 gives 11, len 23 gives 12.
            int first_len = len % 2 == 0 ? len / 2 : (len + 1) / 2;
            int char_len = 0, start_index = 0;
            // Ends the first line after the first character whose running width reaches first_len;
            // with 11 CJK characters and first_len 11, the widths reach 12 at the 6th, so lines
            // hold 6 and 5 characters.
            for (int i = 0; i < destName.length(); ++i) {
                char_len += (destName.charAt(i) < 255 ? 1 : 2);
                if (char_len >= first_len) {
                    start_index = i + 1;
                    break;
                }
            }
            String[] result = new String[2];
            result[0] = destName.substring(0, start_index);
            result[1] = destName.substring(start_index);
            // The ellipsis goes on the second line only, after the split, so it never counts
            // toward the width.
            if (will_plus_ellipse) {
                result[1] = result[1] + "...";
            }
            return result;
        }
    }

    /**
     * 红绿灯等待时间气泡
     */
    public static class LightCountdownTimerBubbleDrawable {
        /**
         * One inflated countdown layout per direction; background and padding are reset on every
         * draw.
         */
        private static final Map<Integer, LinearLayout> lightCountdownTimerBubbleViews = new HashMap<>();

        /**
         * Padding is given in dp and multiplied by the device density, since this bubble is laid
         * out at device density and scaled afterwards.
         */
        private static View createLightCountdownTimerView(Context context,
                                                          BubbleDrawDescriptor descriptor, float sourceDensity) {
            int direction = descriptor.getBubbleDirection();
            boolean isNight = !descriptor.isDayMode();
            LinearLayout bubbleView = lightCountdownTimerBubbleViews.get(direction);
            if (bubbleView == null) {
                bubbleView = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.light_countdown_timer_layout, null);
                lightCountdownTimerBubbleViews.put(direction, bubbleView);
            }
            int drawableId = 0;
            int left = 0, top = 0, right = 0, bottom = 0;
            switch (direction) {
                // With a device density of 3.0, direction 0 pads 33 left and top, 60 right and 57
                // bottom; the other directions mirror these sides to match their tail corner.
                case 0:
                    drawableId = isNight ? R.drawable.light_bg_left_top_night : R.drawable.light_bg_left_top_day;
                    left = (int) (11 * sourceDensity);
                    right = (int) (20 * sourceDensity);
                    bottom = (int) (19 * sourceDensity);
                    top = left;
                    break;
                case 1:
                    drawableId = isNight ? R.drawable.light_bg_right_top_night : R.drawable.light_bg_right_top_day;
                    left = (int) (20 * sourceDensity);
                    right = (int) (11 * sourceDensity);
                    bottom = (int) (19 * sourceDensity);
                    top = right;
                    break;
                case 2:
                    drawableId = isNight ? R.drawable.light_bg_left_bottom_night : R.drawable.light_bg_left_bottom_day;
                    left = (int) (11 * sourceDensity);
                    right = (int) (20 * sourceDensity);
                    top = (int) (19 * sourceDensity);
                    bottom = left;
                    break;
                case 3:
                    drawableId = isNight ? R.drawable.light_bg_right_bottom_night : R.drawable.light_bg_right_bottom_day;
                    left = (int) (20 * sourceDensity);
                    right = (int) (11 * sourceDensity);
                    top = (int) (19 * sourceDensity);
                    bottom = right;
                default:
                    break;
            }
            // Uses the plain resource instead of a density-picked drawable because the whole
            // bitmap is rescaled to the map density at the end.
            bubbleView.setBackgroundResource(drawableId);
            bubbleView.setPadding(left, top, right, bottom);
            return bubbleView;
        }

        /**
         * 创建红绿灯等待时间气泡Bitmap
         *
         * @param descriptor 红绿灯气泡绘制描述
         * @return the bitmap
         */
        public static synchronized Bitmap createLightCountdownTimerBubble(Context context, LightCountdownTimerDrawDescriptor descriptor) {
            Resources res = context.getResources();
            float sourceDensity = res.getDisplayMetrics().density;
            View bubbleSubView = createLightCountdownTimerView(context, descriptor, sourceDensity);
            ImageView ivLight = bubbleSubView.findViewById(R.id.iv_light);
            // Light type 0 is red, 1 green and 2 yellow; any other value returns null before any
            // digits are set.
            int light_type = descriptor.lightType;
            if (light_type == 0) {
                ivLight.setImageResource(R.drawable.light_red);
            } else if (light_type == 1) {
                ivLight.setImageResource(R.drawable.light_green);
            } else if (light_type == 2) {
                ivLight.setImageResource(R.drawable.light_yellow);
            } else {
                return null;
            }
            boolean isNight = !descriptor.isDayMode();

            ImageView ivHundred = bubbleSubView.findViewById(R.id.iv_time_digit_hundred);
            ImageView ivTen = bubbleSubView.findViewById(R.id.iv_time_digit_ten);
            ImageView ivSingle = bubbleSubView.findViewById(R.id.iv_time_digit_single);
            // All digits start hidden so a cached view drawn with more digits before does not keep
            // them.
            ivHundred.setVisibility(View.GONE);
            ivTen.setVisibility(View.GONE);
            ivSingle.setVisibility(View.GONE);

            // Below 100 only tens and units show; 7 gives a units digit of 7 with tens INVISIBLE,
            // which keeps its space, and 45 gives 4 and 5.
            if (descriptor.remainTime < 100) {
                ivSingle.setVisibility(View.VISIBLE);
                int remainTime = descriptor.remainTime;
                int single = remainTime % 10;
                int tens = (remainTime % 100) / 10;
                // Digit images are looked up by resource name, such as number_5_day; a name with
                // no matching drawable gets id 0 from getIdentifier.
                ivSingle.setImageResource(res.getIdentifier(String.format(Locale.US,
                        "number_%d_%s", single, isNight ? "night" : "day"), "drawable", context.getPackageName()));
                if (tens == 0) {
                    ivTen.setVisibility(View.INVISIBLE);
                } else {
                    ivTen.setVisibility(View.VISIBLE);
                    ivTen.setImageResource(res.getIdentifier(String.format(Locale.US,
                            "number_%d_%s", tens, isNight ? "night" : "day"), "drawable", context.getPackageName()));
                }
            } else {
                ivSingle.setVisibility(View.VISIBLE);
                int remainTime = descriptor.remainTime;
                int single = remainTime % 10;
                int tens = (remainTime % 100) / 10;
                // Only the last three digits are used: 1234 shows 2, 3 and 4.
                int hundreds = (remainTime % 1000) / 100;
                ivSingle.setImageResource(res.getIdentifier(String.format(Locale.US,
                        "number_%d_%s", single, isNight ? "night" : "day"), "drawable", context.getPackageName()));
                // A zero tens digit stays visible when hundreds is non-zero, so 105 shows 1, 0, 5.
                if (tens == 0 && hundreds == 0) {
                    ivTen.setVisibility(View.INVISIBLE);
                } else {
                    ivTen.setVisibility(View.VISIBLE);
                    ivTen.setImageResource(res.getIdentifier(String.format(Locale.US,
                            "number_%d_%s", tens, isNight ? "night" : "day"), "drawable", context.getPackageName()));
                }
                if (hundreds == 0) {
                    ivHundred.setVisibility(View.INVISIBLE);
                } else {
                    ivHundred.setVisibility(View.VISIBLE);
                    ivHundred.setImageResource(res.getIdentifier(String.format(Locale.US,
                            "number_%d_%s", hundreds, isNight ? "night" : "day"), "drawable", context.getPackageName()));
                }

            }
            // Map screen density divided by device density gives the resize factor: map 2.0 on a
            // 3.0 device scales the bitmap by about 0.67.
            float scale = descriptor.getMapScreenDensity();
            Bitmap bitmap = MBBitmapUtil.getViewDrawingCache(bubbleSubView);
            if (bitmap != null) {
                // 从设备密度缩放到地图屏幕密度
                Bitmap newBitmap = MBBitmapUtil.scaleBitmap(bitmap, scale / sourceDensity);
                // The unscaled capture is recycled only when the helper returned a different
                // bitmap, so the bitmap that is returned is never recycled.
                if (newBitmap != bitmap) {
                    bitmap.recycle();
                    return newBitmap;
                }
            }
            return bitmap;
        }
    }

    /**
     * 大气泡
     */
    public static class HDLongSolidBubbleDrawable {
        /**
         * One text view per direction; text size and color are fixed at creation and only the
         * background and text change afterwards.
         */
        private static final Map<Integer, TextView> hdLongSolidBubbleViews = new HashMap<>();

        private static final int LONG_SOLID_BUBBLE_TEXT_SIZE = 28;
        /**
         * Fixed opaque dark gray used for day and night alike, as is the background chosen below.
         */
        private static final int LONG_SOLID_BUBBLE_TEXT_COLOR = 0xff333333;

        /**
         * 创建大气泡的bitmap
         */
        public static Bitmap createHDLongSolidBubbleBitmap(Context context, BubbleDrawDescriptor descriptor) {
            if (descriptor == null) {
                return null;
            }
            TextView textView = createHDLongSolidBubbleView(context, descriptor.getBubbleDirection(), !descriptor.isDayMode(), descriptor);
            String bubbleContent = descriptor.getTextContent();
            if (!MBStringUtil.isEmpty(bubbleContent)) {
                textView.setText(bubbleContent);
            } else {
                textView.setText("");
            }
            return MBBitmapUtil.getViewDrawingCache(textView);
        }

        /**
         * Creates the view with wrap-content size, centered text, fixed size and color only on
         * first use for a direction.
         */
        private static TextView createHDLongSolidBubbleView(Context context, int direction, boolean isNight, BubbleDrawDescriptor bubbleDescriptor) {
            TextView textView = hdLongSolidBubbleViews.get(direction);
            if (textView == null) {
                textView = new TextView(context);
                LayoutParams layoutParams = textView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = LayoutParams.WRAP_CONTENT;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(LONG_SOLID_BUBBLE_TEXT_SIZE);
                textView.setTextColor(LONG_SOLID_BUBBLE_TEXT_COLOR);
                hdLongSolidBubbleViews.put(direction, textView);
            }
            Drawable bubbleDrawable;
            int drawable_id = 0;
            // Directions 0 to 3 pick a corner tail image shared by day and night; any other
            // direction passes 0 as the drawable id.
            switch (direction) {
                case 0:
                    drawable_id = R.drawable.long_solid_bubble_common_left_top;
                    break;
                case 1:
                    drawable_id = R.drawable.long_solid_bubble_common_right_top;
                    break;
                case 2:
                    drawable_id = R.drawable.long_solid_bubble_common_left_bottom;
                    break;
                case 3:
                    drawable_id = R.drawable.long_solid_bubble_common_right_bottom;
                    break;
                default:
                    break;
            }
            // The truncated map density selects the drawable variant, as in the other bubble
            // types.
            bubbleDrawable = DimensionUtil.getDensityDrawableIfNeed(context, (int) bubbleDescriptor.getMapScreenDensity(), drawable_id);
            textView.setBackground(bubbleDrawable);
            return textView;
        }
    }
}
