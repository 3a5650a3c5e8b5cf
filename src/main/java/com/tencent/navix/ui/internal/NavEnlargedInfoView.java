/*
 * Shows the enlarged-intersection panel: a distance line with next and next-next turn icons, a
 * progress bar, and an enlarged map. The map is drawn either as a map-side IntersectionOverlay
 * laid over a placeholder's bounds or as a rounded bitmap in an ImageView. showOverlayInfo or
 * showEnlargedImage marks the panel shown and records the starting distance; then, through
 * onLayoutReady, the placeholder is sized and measured before anything is drawn.
 * onNavDataInfoUpdate refreshes texts, icons and progress on each tick, hide and show toggle
 * visibility while keeping state, and reset clears it. The visibility callback reports each change
 * with the latest bounds.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavEnlargedMapInfo;
import com.tencent.navix.core.common.jce.navcore.LogEvent;
import com.tencent.navix.core.enlarged.model.EnlargedImageInfo;
import com.tencent.navix.core.enlarged.model.EnlargedOverlayInfo;
import com.tencent.navix.core.map.NavMapApi;
import com.tencent.navix.core.util.BitmapRoundUtils;
import com.tencent.navix.core.util.LogInitializer;
import com.tencent.navix.publish.R;
import com.tencent.navix.ui.api.config.EnlargedMapUIConfig;
import com.tencent.tencentmap.mapsdk.maps.model.IntersectionOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.IntersectionOverlayOptions;

import java.util.Locale;

public class NavEnlargedInfoView extends SimpleConfigurableLinearLayout implements NavStateListener, MapBindingListener {

    private TextView distanceText;
    private ImageView nextTurnIcon;
    private TextView nextRoadText;
    private View nextThenView;
    private ImageView nextNextTurnIcon;
    private View progressGroup;
    private ProgressBar progressBar;
    private View placeHolder;
    private ImageView enlargedImage;

    private NavMapApi mapApi;
    private IntersectionOverlay intersectionOverlay;
    /**
     * Defaults come from an empty builder until setUiConfig replaces them; margins, corner radii,
     * aspect ratio and the progress-bar switch are all read from here.
     */
    private EnlargedMapUIConfig uiConfig = EnlargedMapUIConfig.builder().build();
    private VisibilityCallback visibilityCallback;

    /**
     * Distance to the enlarged map captured at show time; it is the denominator for progress, and
     * zero (set by reset) stops progress updates.
     */
    private int totalDistance = 0;
    /**
     * True from a showOverlayInfo or showEnlargedImage call until reset; hide keeps it true so
     * show can restore the panel, and pending layout callbacks bail out when it is false.
     */
    private boolean shown = false;
    private boolean overlayMode = false; // true while the enlarged map is shown as an overlay

    /**
     * Placeholder rectangle filled by calculateBounds; it stays null until the first layout pass,
     * so the visibility callback can receive null before that.
     */
    private Rect bounds = null;

    public interface VisibilityCallback {
        // called when the enlarged view is shown or hidden, with its bounds
        void onVisibilityChanged(boolean visible, @Nullable Rect bounds);
    }

    public NavEnlargedInfoView(Context context) {
        super(context);
        initViews();
    }

    public NavEnlargedInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NavEnlargedInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Disabling while something is shown clears the panel and hides the overlay, so re-enabling
     * shows nothing until the next show call.
     */
    @Override
    public void enable(boolean enable) {
        super.enable(enable);
        if (!enable && shown) {
            reset();
        }
    }

    public EnlargedMapUIConfig getEnlargedMapUIConfig() {
        return uiConfig;
    }

    @Override
    public void onNavigationStartReal() {

    }

    @Override
    public void onNavigationStopReal() {

    }

    @Override
    public void onMapApiInjected(NavMapApi api) {
        mapApi = api;
    }

    @Override
    public void onViewBound() {
    }

    /**
     * Hides only the overlay; shown and totalDistance stay as they were.
     */
    @Override
    public void onViewUnBound() {
        if (intersectionOverlay != null) {
            intersectionOverlay.setVisibility(false);
        }
    }

    @Override
    public void onNavDataInfoUpdate(NavDriveDataInfo navDataInfo) {
        // 放大图更新进度条显示
        NavEnlargedMapInfo navEnlargedMapInfo = navDataInfo.getNavEnlargedMapInfo();
        // Progress is the remaining distance over the distance at show time, so it falls from 1
        // toward 0; with totalDistance 300 and distanceToMap 150 the bar is set to 0.5, and a zero
        // totalDistance skips the division.
        if (navEnlargedMapInfo != null
                && navEnlargedMapInfo.isShowing()
                & totalDistance > 0) {
            float progress = navEnlargedMapInfo.getDistanceToMap() * 1f / totalDistance;
            progressBar.setProgress(progress);
        }

        // 放大图更新数据显示
        NavDriveRouteData mainRouteData = navDataInfo.getMainRouteData();
        if (mainRouteData == null) {
            return;
        }

        String distanceStr;
        int distanceNumberEndIndex;

        // Above 1000 m the number is shown in kilometres with one decimal, from 1 to 1000 in whole
        // metres, and at zero or less as a single word; e.g. 1500 gives "1.5公里" and 800 gives
        // "800米".
        int dis = mainRouteData.getNextIntersectionRemainingDistance();
        if (dis > 1000) {
            distanceStr = String.format(Locale.getDefault(),
                    "%.1f公里", dis / 1000f);
            distanceNumberEndIndex = distanceStr.indexOf("公里");
        } else if (dis > 0){
            distanceStr = String.format(Locale.getDefault(),
                    "%d米", dis);
            distanceNumberEndIndex = distanceStr.indexOf("米");
        } else {
            distanceStr = "现在";
            // The word is two characters long, so the whole string gets the large size and the
            // small-size span below covers an empty range.
            distanceNumberEndIndex = 2;
        }
        // The number up to the unit gets the 40 size and the unit the 23 size; for "1.5公里" the
        // split index is 3.
        SpannableString spannable = new SpannableString(distanceStr);
        spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.text_size_40)),
                0, distanceNumberEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.text_size_23)),
                distanceNumberEndIndex, distanceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        distanceText.setText(spannable);

        // The icon is looked up by name from the intersection type, so each type shown needs a
        // matching navix_ui_turn_icon_ drawable in the app package; getIdentifier returns 0 when
        // none exists.
        String nextTurnResName = "navix_ui_turn_icon_" + mainRouteData.getNextIntersectionType();
        int nextTurnResId = getResources().getIdentifier(nextTurnResName, "drawable", getContext().getPackageName());
        Bitmap nextTurnBitmap = BitmapFactory.decodeResource(getContext().getResources(), nextTurnResId);
        nextTurnIcon.setImageBitmap(nextTurnBitmap);

        nextRoadText.setText("进入 " + mainRouteData.getNextRoadName());

        // A negative next-next type hides both the then-label and the second icon.
        if (mainRouteData.getNextNextIntersectionType() >= 0) {
            nextNextTurnIcon.setVisibility(VISIBLE);
            nextThenView.setVisibility(VISIBLE);

            String nextNextTurnResName = "navix_ui_turn_icon_" + mainRouteData.getNextNextIntersectionType();
            int nextNextTurnResId = getResources().getIdentifier(nextNextTurnResName, "drawable", getContext().getPackageName());
            Bitmap nextNextTurnBitmap = BitmapFactory.decodeResource(getContext().getResources(), nextNextTurnResId);
            nextNextTurnIcon.setImageBitmap(nextNextTurnBitmap);

        } else {
            nextNextTurnIcon.setVisibility(GONE);
            nextThenView.setVisibility(GONE);
        }
    }

    public void setVisibilityCallback(@Nullable VisibilityCallback visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }

    /**
     * Full clear: unlike hide, it also drops shown, totalDistance and the bitmap, so a later
     * show() does nothing and progress updates stop until a new show call.
     */
    public void reset() {
        shown = false;
        totalDistance = 0;
        setVisibility(GONE);
        enlargedImage.setImageBitmap(null);
        if (intersectionOverlay != null) {
            intersectionOverlay.setVisibility(false);
        }
        if (visibilityCallback != null) {
            visibilityCallback.onVisibilityChanged(false, bounds);
        }
    }

    /**
     * Does nothing unless a panel is shown, and keeps all state so show can bring it back.
     */
    public void hide() {
        if (shown) {
            setVisibility(GONE);
            if (intersectionOverlay != null) {
                intersectionOverlay.setVisibility(false);
            }
            if (visibilityCallback != null) {
                visibilityCallback.onVisibilityChanged(false, bounds);
            }
        }
    }


    /**
     * Restores a panel that hide concealed; the overlay is turned back on only when the last show
     * call was the overlay variant, since the image variant leaves the overlay hidden.
     */
    public void show() {
        if (shown) {
            setVisibility(VISIBLE);
            if (intersectionOverlay != null && overlayMode) {
                intersectionOverlay.setVisibility(true);
            }
            if (visibilityCallback != null) {
                visibilityCallback.onVisibilityChanged(true, bounds);
            }
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.navix_ui_navigation_enlarged_info, this, true);

        distanceText = findViewById(R.id.navix_ui_enlarged_info_distance);
        nextTurnIcon = findViewById(R.id.navix_ui_enlarged_next_turn);
        nextRoadText = findViewById(R.id.navix_ui_enlarged_next_road);
        nextThenView = findViewById(R.id.navix_ui_enlarged_next_then);
        nextNextTurnIcon = findViewById(R.id.navix_ui_enlarged_next_next_turn);
        progressGroup = findViewById(R.id.navix_ui_enlarged_progress_group);
        progressBar = findViewById(R.id.navix_ui_enlarged_progress_bar);
        placeHolder = findViewById(R.id.navix_ui_enlarged_place_holder);
        enlargedImage = findViewById(R.id.navix_ui_enlarged_image);

        setVisibility(GONE);
    }

    /**
     * Takes the placeholder's edges as getLeft/getTop report them and shifts them by this view's
     * own left and top margins, when its layout params carry margins.
     */
    private void calculateBounds() {
        Rect localBound = new Rect();
        int marginTop = 0;
        int marginStart = 0;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginTop = marginLayoutParams.topMargin;
            marginStart = marginLayoutParams.leftMargin;
        }
        localBound.left = placeHolder.getLeft() + marginStart;
        localBound.right = placeHolder.getRight() + marginStart;
        localBound.top = placeHolder.getTop() + marginTop;
        localBound.bottom = placeHolder.getBottom() + marginTop;
        bounds = localBound;
    }


    /**
     * Casts to MarginLayoutParams whenever params exist, so the parent must supply margin-capable
     * params; the start margin is written into leftMargin.
     */
    private void applyLayoutMargins() {
        progressGroup.setVisibility(uiConfig.isProgressBarEnable() ? VISIBLE : GONE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (params != null) {
            params.topMargin = uiConfig.getMarginTop();
            params.leftMargin =  uiConfig.getMarginStart();
            params.rightMargin = uiConfig.getMarginEnd();
        }
        requestLayout();
    }

    /**
     * overlayMode is set before the enabled check, so even an ignored call decides what a later
     * show() restores.
     */
    public void showOverlayInfo(EnlargedOverlayInfo overlayInfo) {
        overlayMode = true;
        if (!enabled) {
            return;
        }
        shown = true;
        totalDistance = overlayInfo.getMapInfo().distance_to_map_;
        setVisibility(VISIBLE);
        // The bar takes the share of the distance still to go, all of it at show, so it starts empty.
        progressBar.setProgress(1f);
        // Drawing waits for the placeholder to be resized and measured, because the overlay is
        // positioned from bounds.
        onLayoutReady(() -> {
            drawOverlay(overlayInfo);
        });
    }

    /**
     * A null imageInfo is ignored like a disabled view; otherwise the same show-then-wait path as
     * the overlay variant is taken.
     */
    public void showEnlargedImage(EnlargedImageInfo imageInfo) {
        overlayMode = false;
        if (!enabled || imageInfo == null) {
            return;
        }
        LogInitializer.d(LogEvent.ViewPanel, "展示 实景放大图 " + imageInfo.getImage(), LogEvent.EnlargedMap);
        shown = true;
        totalDistance = imageInfo.getMapInfo().distance_to_map_;
        setVisibility(VISIBLE);
        progressBar.setProgress(1f);
        onLayoutReady(() -> {
            drawImage(imageInfo);
        });
    }

    /**
     * The new config may change margins, aspect ratio or the progress group, so while shown the
     * placeholder is relaid out and, after that, bounds are recomputed and pushed to any overlay.
     */
    public void setUiConfig(EnlargedMapUIConfig uiConfig) {
        this.uiConfig = uiConfig;
        applyLayoutMargins();
        if (shown) {
            onLayoutReady(new Runnable() {
                @Override
                public void run() {
                    if (intersectionOverlay != null) {
                        calculateBounds();
                        intersectionOverlay.setBounds(bounds);
                    }
                }
            });
        }
    }

    /**
     * Without bounds there is nothing to place; the overlay is created lazily and hidden through
     * mapApi on first use, and with no mapApi injected it stays null, so only the image is cleared
     * and the callback fired.
     */
    private void drawOverlay(EnlargedOverlayInfo overlayInfo) {
        if (bounds == null) {
            return;
        }
        if (intersectionOverlay == null) {
            if (mapApi != null) {
                IntersectionOverlayOptions overlayOptions = new IntersectionOverlayOptions()
                        .bounds(bounds)
                        .visibility(false);
                intersectionOverlay = mapApi.addIntersectionEnlargeOverlay(overlayOptions);
            }
        }

        if (intersectionOverlay != null) {
            intersectionOverlay.setBounds(bounds);
            intersectionOverlay.setRoundedCorner(true);
            intersectionOverlay.setRoundedCornerSize(
                    uiConfig.getRoundCornerLeftTop(),
                    uiConfig.getRoundCornerRightTop(),
                    uiConfig.getRoundCornerLeftBottom(),
                    uiConfig.getRoundCornerRightBottom()
            );
            intersectionOverlay.setData(overlayInfo.getOverlayData());
            intersectionOverlay.setDistance(totalDistance);
            intersectionOverlay.setVisibility(true);
        }

        // Clears any earlier image so only the overlay shows in the placeholder area.
        enlargedImage.setImageBitmap(null);

        if (visibilityCallback != null) {
            visibilityCallback.onVisibilityChanged(true, bounds);
        }

    }

    private void drawImage(EnlargedImageInfo imageInfo) {
        Bitmap src = imageInfo.getImage();
        // Eight values, an x and a y radius per corner in order left-top, right-top, right-bottom,
        // left-bottom; each config radius is halved here, e.g. 24 becomes 12, while drawOverlay
        // passes the config values unhalved.
        float[] rectRadii = new float[] {
                uiConfig.getRoundCornerLeftTop() / 2f,
                uiConfig.getRoundCornerLeftTop() / 2f,
                uiConfig.getRoundCornerRightTop() / 2f,
                uiConfig.getRoundCornerRightTop() / 2f,
                uiConfig.getRoundCornerRightBottom() / 2f,
                uiConfig.getRoundCornerRightBottom() / 2f,
                uiConfig.getRoundCornerLeftBottom() / 2f,
                uiConfig.getRoundCornerLeftBottom() / 2f
        };
        Bitmap rounded = BitmapRoundUtils.toRoundBitmap(src, rectRadii);
        enlargedImage.setImageBitmap(rounded);
        // Hides an overlay left from an earlier overlay show so it does not cover the image.
        if (intersectionOverlay != null) {
            intersectionOverlay.setVisibility(false);
        }

        if (visibilityCallback != null) {
            visibilityCallback.onVisibilityChanged(true, bounds);
        }
    }

    /**
     * Runs callback after two pre-draw passes: the first sets the placeholder height from its
     * width and the aspect ratio and reapplies margins, the second, after that relayout, computes
     * bounds with the new height. Each listener removes itself and returns false, cancelling that
     * frame's draw, and if reset ran meanwhile shown is false and the callback is dropped.
     */
    private void onLayoutReady(Runnable callback) {
        placeHolder.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                placeHolder.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!shown) {
                    return false;
                }
                int w = placeHolder.getMeasuredWidth();
                // E.g. width 600 with aspect ratio 1.5 gives height 400; the int cast truncates
                // any fraction.
                int h = (int) (w / uiConfig.getAspectRatio());
                ViewGroup.LayoutParams params = placeHolder.getLayoutParams();
                params.height = h;
                placeHolder.setLayoutParams(params);

                applyLayoutMargins();

                placeHolder.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        placeHolder.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (!shown) {
                            return false;
                        }
                        calculateBounds();
                        if (callback != null) {
                            callback.run();
                        }
                        return false;
                    }
                });

                LogInitializer.d(LogEvent.ViewPanel,
                        "PlaceHolder " + w + " * " + h,
                        LogEvent.EnlargedMap);

                return false;
            }
        });

    }

}
