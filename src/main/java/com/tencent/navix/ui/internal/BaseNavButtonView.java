/*
 * An ImageView whose visibility passes through its ToggleState, and whose day/night hook does
 * nothing until a subclass overrides it.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.navix.api.model.NavDayNightStatus;

/**
 * The base of the layer's icon buttons. Subclasses pick their themed icon on a day/night change.
 */
public class BaseNavButtonView extends ImageView implements DayNightStatusListener, Toggleable {
    private final ToggleState toggle = new ToggleState();

    public BaseNavButtonView(Context context) {
        super(context);
    }

    public BaseNavButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNavButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDayNightStatusChange(NavDayNightStatus status) {
    }

    @Override
    public void enable(boolean enable) {
        // Goes to super directly, so the value from toggle.enable is not mapped again by this
        // class's setVisibility.
        super.setVisibility(toggle.enable(enable));
    }

    @Override
    public void setVisibility(int visibility) {
        // Fields are assigned only after the superclass constructor returns, so toggle is null if
        // that constructor calls this override, and the visibility then passes through unchanged.
        super.setVisibility(toggle == null ? visibility : toggle.visibility(visibility));
    }
}
