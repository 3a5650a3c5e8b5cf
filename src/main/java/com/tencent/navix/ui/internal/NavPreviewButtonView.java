/*
 * Shows the overview button icon, which switches between an enter-overview and an exit-overview
 * drawable depending on the navigation mode. The mode is cached in navMode. Every constructor sets
 * it to MODE_3D_TOWARDS_UP, and onNavModeChange replaces it, so a day/night change can redraw the
 * icon for the mode last seen.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.core.util.DayNightUtils;
import com.tencent.navix.publish.R;

/*
 * 全览按钮
 * */
public class NavPreviewButtonView extends BaseNavButtonView implements NavLifecycleListener {

    /**
     * Last mode reported by onNavModeChange; updateIcon reads it again on each theme change.
     */
    private NavMode navMode;

    public NavPreviewButtonView(Context context) {
        super(context);
        navMode = NavMode.MODE_3D_TOWARDS_UP;
        updateIcon(navMode);
    }

    private void updateIcon(NavMode mode) {
        // Only MODE_OVERVIEW shows the exit icon and every other mode shows the enter icon, each
        // resolved through DayNightUtils for the current theme.
        if (mode == NavMode.MODE_OVERVIEW) {
            setImageResource(DayNightUtils.getDayNightRes(getContext(), R.drawable.navix_ui_icon_preview_exit));
        }else {
            setImageResource(DayNightUtils.getDayNightRes(getContext(), R.drawable.navix_ui_icon_preview));
        }
    }

    @Override
    public void onDayNightStatusChange(NavDayNightStatus status) {
        // The base handler runs first, then the icon is reapplied so its drawable is resolved
        // again for the new day/night state.
        super.onDayNightStatusChange(status);
        updateIcon(navMode);
    }

    @Override
    public void onNavModeChange(NavMode mode, boolean followed) {
        this.navMode = mode;
        updateIcon(navMode);
    }

    public NavPreviewButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        navMode = NavMode.MODE_3D_TOWARDS_UP;
        updateIcon(navMode);
    }
    public NavPreviewButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        navMode = NavMode.MODE_3D_TOWARDS_UP;
        updateIcon(navMode);
    }



}
