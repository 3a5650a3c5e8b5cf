/*
 * Shows up to two upcoming highway facilities from each drive-data update: the first with a
 * trimmed name and a distance, the second with a distance only. onNavDataInfoUpdate fills the text
 * views, resolveState picks hidden, single or double from the raw facility names, and
 * setRestAreaVisibility toggles the two inner layouts and stores the state. onMeasure then forces
 * a fixed size for that state, or zero when hidden. The fixed sizes are static fields that every
 * constructor recomputes.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavHighwayFacility;
import com.tencent.navix.core.util.DensityUtil;
import com.tencent.navix.publish.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 服务区view
 */

public class NavRestAreaView extends EnableableRelativeLayout implements NavStateListener {

    /**
     * State codes read by setRestAreaVisibility and onMeasure; a value other than SINGLE or DOUBLE
     * measures as zero size.
     */
    public static final int STATE_SINGLE = 0x1;
    public static final int STATE_DOUBLE = 0x2;
    public static final int STATE_HIDDEN = 0x3;

    /**
     * Pixel sizes shared by all instances and overwritten with the same dp conversions by each
     * constructor: 120 dp wide, 116 dp tall with two entries, 85 dp tall with one.
     */
    private static int wideWidth, wideHeight, narrowHeight;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    private final RelativeLayout frontLayout;
    private final RelativeLayout behindLayout;
    private final TextView frontName, frontDistance;
    private final TextView behindDistance;
    private final TextView frontKm, behindKm;

    /**
     * Starts hidden, so the view measures 0x0 until an update resolves a visible state.
     */
    private int state = STATE_HIDDEN;

    public NavRestAreaView(Context context) {
        this(context, null);
    }

    public NavRestAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavRestAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wideWidth = DensityUtil.dp2px(120f);
        wideHeight = DensityUtil.dp2px(116f);
        narrowHeight = DensityUtil.dp2px(85f);

        // Inflates the layout into this view itself; the findViewById calls below need that layout
        // attached first.
        RelativeLayout.inflate(context, R.layout.navix_ui_reset_area_layout, this);
        frontLayout = findViewById(R.id.navix_ui_rest_area_front_layout);
        behindLayout = findViewById(R.id.navix_ui_rest_area_behind_layout);

        frontName = findViewById(R.id.navix_ui_rest_area_front_name);
        frontDistance = findViewById(R.id.navix_ui_rest_txt_front_distance);
        behindDistance = findViewById(R.id.navix_ui_rest_area_txt_behind_distance);
        frontKm = findViewById(R.id.navix_ui_rest_area_txt_front_km);
        behindKm = findViewById(R.id.navix_ui_rest_area_txt_behind_km);

    }

    @Override
    public void onNavDataInfoUpdate(NavDriveDataInfo navDriveDataInfo) {
        List<NavHighwayFacility> list = navDriveDataInfo.getHighwayFacilities();

        // A null or empty facility list hides both layouts and leaves the previous texts in place.
        if (list==null||list.size() == 0){
            setRestAreaVisibility(STATE_HIDDEN);
            return;
        }

        NavHighwayFacility frontInfo = list.get(0);
        String name = frontInfo.getName();
        // When the name ends with the service-area suffix, it is cut at the first occurrence of
        // that suffix; a name that is only the suffix becomes empty, and a null name becomes
        // empty.
        if (name != null) {
            if (name.endsWith("服务区")) {
                name = name.substring(0, name.indexOf("服务区"));
            }
        } else {
            name = "";
        }
        frontName.setText(name);
        // splitDistance returns the number and the unit separately so they can be shown in two
        // views.
        String[] frontDistances = splitDistance(frontInfo.getDistance());
        frontDistance.setText(frontDistances[0]);
        frontKm.setText(frontDistances[1]);

        if (list.size() > 1){
            NavHighwayFacility behindInfo = list.get(1);
            String[] behindDistances = splitDistance(behindInfo.getDistance());
            behindDistance.setText(behindDistances[0]);
            behindKm.setText(behindDistances[1]);
            // The state is resolved from the raw names, not from the trimmed one, so a front name
            // that is only the suffix still counts as non-empty and is shown.
            setRestAreaVisibility(resolveState(frontInfo.getName(), behindInfo.getName()));
        }else {
            // With a single facility the behind fields keep their old text; the SINGLE state hides
            // that layout.
            setRestAreaVisibility(resolveState(frontInfo.getName(), null));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size measured from the children: DOUBLE gives wideWidth x wideHeight,
        // SINGLE gives wideWidth x narrowHeight, and anything else gives 0x0.
        if (state == STATE_DOUBLE) {
            setMeasuredDimension(wideWidth, wideHeight);
        } else if (state == STATE_SINGLE) {
            setMeasuredDimension(wideWidth, narrowHeight);
        }else {
            setMeasuredDimension(0, 0);
        }
    }

    /**
     * Child visibility is applied on every call, but the stored state and invalidate change only
     * when the state differs from the current one.
     */
    public void setRestAreaVisibility(int state) {
        if (state == STATE_HIDDEN) {
            frontLayout.setVisibility(GONE);
            behindLayout.setVisibility(GONE);
        } else {
            frontLayout.setVisibility(VISIBLE);
            behindLayout.setVisibility(state == STATE_SINGLE ? GONE : VISIBLE);
        }

        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    /**
     * An empty front name hides everything even when a second facility exists; a front name plus a
     * non-empty behind name gives DOUBLE.
     */
    @RestAreaState
    private int resolveState(String frontName, String behindName) {
        if (isEmpty(frontName)) return STATE_HIDDEN;
        if (!isEmpty(behindName)) return STATE_DOUBLE;
        return STATE_SINGLE;
    }

    /**
     * Source-retention marker for the state int; it declares no members and performs no checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RestAreaState {

    }

    private boolean isEmpty(String str) {
        return (str == null || str.isEmpty());
    }

    /**
     * Splits the formatted distance at the first occurrence of its unit. If the text ends with
     * neither unit, both entries stay null, which the TextViews show as empty text.
     */
    private String[] splitDistance(int distance) {
        String[] pair = new String[2];
        String dis = NavTextFormatter.formatDistance(distance);
        if (dis.endsWith("米")) {
            pair[0] = dis.substring(0, dis.indexOf("米"));
            pair[1] = "米";
        } else if (dis.endsWith("公里")) {
            pair[0] = dis.substring(0, dis.indexOf("公里"));
            pair[1] = "公里";
        }
        return pair;
    }

    @Override
    public void onNavigationStartReal() {

    }

    @Override
    public void onNavigationStopReal() {

    }

    /**
     * Never intercepts, so touches reach the child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onViewBound() {

    }

    @Override
    public void onViewUnBound() {

    }
}
