/*
 * A map button whose icon shows whether voice broadcast is on or off. It picks the day or night
 * variant and re-applies the stored state after each theme change.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.core.util.DayNightUtils;
import com.tencent.navix.publish.R;

public class NavTtsButtonView extends BaseNavButtonView {

    private boolean ttsOn;

    public NavTtsButtonView(Context context) {
        super(context);
        this.setDefaultIcon();
    }

    /**
     * The starting icon is the open one, without resolving it for day or night.
     */
    private void setDefaultIcon() {
        this.setImageResource(R.drawable.navix_ui_icon_tts_open);
    }

    @Override
    public void onDayNightStatusChange(NavDayNightStatus status) {
        super.onDayNightStatusChange(status);
        this.setTtsOn(this.ttsOn);
    }

    public void setTtsOn(boolean on) {
        this.ttsOn = on;
        if(on) {
            this.setImageResource(DayNightUtils.getDayNightRes(this.getContext(), R.drawable.navix_ui_icon_tts_open));
        }
        else {
            this.setImageResource(DayNightUtils.getDayNightRes(this.getContext(), R.drawable.navix_ui_icon_tts_closed));
        }
    }

    public NavTtsButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setDefaultIcon();
    }

    public NavTtsButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setDefaultIcon();
    }
}
