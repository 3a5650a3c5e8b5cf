/*
 * A map button whose icon shows whether the traffic layer is on or off. It uses the day or night
 * icon for the stored state, and redraws that icon after each day/night change.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.core.util.DayNightUtils;
import com.tencent.navix.publish.R;

public class NavTrafficButtonView extends BaseNavButtonView {

    private boolean trafficOn;

    public NavTrafficButtonView(Context context) {
        super(context);
        this.setDefaultIcon();
    }

    /**
     * Used at construction, before any state is set, and unlike setTrafficOn it is not resolved
     * for the theme.
     */
    private void setDefaultIcon() {
        this.setImageResource(R.drawable.navix_ui_icon_traffic_on);
    }

    @Override
    public void onDayNightStatusChange(NavDayNightStatus status) {
        super.onDayNightStatusChange(status);
        this.setTrafficOn(this.trafficOn);
    }

    public void setTrafficOn(boolean on) {
        this.trafficOn = on;
        if(on) {
            this.setImageResource(DayNightUtils.getDayNightRes(this.getContext(), R.drawable.navix_ui_icon_traffic_on));
        }
        else {
            this.setImageResource(DayNightUtils.getDayNightRes(this.getContext(), R.drawable.navix_ui_icon_traffic_off));
        }
    }

    public NavTrafficButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setDefaultIcon();
    }

    public NavTrafficButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setDefaultIcon();
    }
}
