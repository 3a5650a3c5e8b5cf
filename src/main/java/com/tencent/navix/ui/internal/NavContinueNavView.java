/*
 * A TextView that hides while the camera follows and shows otherwise, with each change passed
 * through its ToggleState.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.navix.api.model.NavMode;

/**
 * The continue button: it shows while the camera does not follow the rider.
 */
public class NavContinueNavView extends TextView implements NavLifecycleListener, Toggleable {
    private final ToggleState toggle = new ToggleState();

    public NavContinueNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNavModeChange(NavMode mode, boolean followed) {
        // Calls the override, not super, so the toggle state filters the change; for example,
        // followed false asks for VISIBLE.
        setVisibility(followed ? GONE : VISIBLE);
    }

    @Override
    public void enable(boolean enable) {
        super.setVisibility(toggle.enable(enable));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(toggle == null ? visibility : toggle.visibility(visibility));
    }
}
