/*
 * Shows the current road name with an optional speed-limit badge taken from the main route's drive
 * data. Each update with route data makes the view visible and sets the name. It then either shows
 * the limit and adds extra left padding to the name, or hides the limit and uses equal side
 * padding. Mode changes show or hide the view according to the followed flag, stopping navigation
 * resets it to a placeholder and hides it, and day/night changes restyle the name label.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.core.util.DensityUtil;
import com.tencent.navix.core.util.DayNightUtils;
import com.tencent.navix.publish.R;

/**
 * 道路限速view.
 *
 */
public class NavRoadLimitView extends EnableableFrameLayout implements NavStateListener, DayNightStatusListener, NavLifecycleListener {

    private TextView speedText;
    private TextView roadNameText;
    /**
     * Horizontal padding in pixels, set in initViews to 6 dp; it is used on both sides, or only on
     * the right when the speed text is visible.
     */
    private int sidePadding = 0;

    public NavRoadLimitView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public NavRoadLimitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NavRoadLimitView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all constructors; the view starts hidden until the first update that carries route
     * data.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.navix_ui_navigation_road_limit, this);
        speedText = findViewById(R.id.navix_ui_road_limit_speed);
        roadNameText = findViewById(R.id.navix_ui_road_limit_road_name);
        sidePadding = DensityUtil.dp2px(6);
        speedPadding = DensityUtil.dp2px(36);
        setVisibility(GONE);
    }

    /**
     * 36 dp left padding for the name, used only while a positive limit is shown.
     */
    private int speedPadding = 0;

    @Override
    public void onNavDataInfoUpdate(NavDriveDataInfo navDriveDataInfo) {
        NavDriveRouteData drivingData = navDriveDataInfo.getMainRouteData();
        // When there is no main route data, the view is left exactly as it was, including hidden.
        if (drivingData == null) {
            return;
        }
        setVisibility(VISIBLE);
        roadNameText.setText(drivingData.getCurrRoadName());
        // A limit of zero or less counts as no limit: 0 hides the badge, while 60 shows the text
        // "60".
        if (drivingData.getLimitSpeed() > 0) {
            speedText.setVisibility(VISIBLE);
            speedText.setText(String.valueOf(drivingData.getLimitSpeed()));
            roadNameText.setPadding(speedPadding, 0, sidePadding, 0);
        } else {
            speedText.setVisibility(GONE);
            roadNameText.setPadding(sidePadding, 0, sidePadding, 0);
        }
    }

    @Override
    public void onNavigationStartReal() {

    }

    @Override
    public void onNavigationStopReal() {
        // Restores the same layout as a zero-limit update, with a dash placeholder as the name,
        // and then hides the view.
        roadNameText.setText("--");
        speedText.setVisibility(GONE);
        roadNameText.setPadding(sidePadding, 0, sidePadding, 0);
        setVisibility(GONE);
    }

    @Override
    public void onDayNightStatusChange(NavDayNightStatus status) {
        // Only the name label's text colour and background are themed here; the speed text is not
        // touched.
        roadNameText.setTextColor(getResources().getColor(DayNightUtils.getDayNightRes(getContext(), R.color.navix_ui_color_bottom_view_text_main)));
        roadNameText.setBackgroundResource(DayNightUtils.getDayNightRes(getContext(),R.drawable.navix_ui_bg_white_r6));
    }

    @Override
    public void onNavModeChange(NavMode navMode, boolean followed) {
        // Visibility follows the followed flag for any mode, and the next data update makes the
        // view visible again even when it is not followed.
        if(followed){
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onViewBound() {

    }

    @Override
    public void onViewUnBound() {

    }
}
