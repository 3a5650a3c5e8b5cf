/*
 * A ConstraintLayout that routes visibility through its ToggleState: enable asks the state for a
 * visibility, and setVisibility lets the state decide the value applied.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout panel an app can turn off.
 */
public class ConstraintInfoLayout extends ConstraintLayout implements Toggleable {
    private final ToggleState toggle = new ToggleState();

    public ConstraintInfoLayout(Context context) {
        super(context);
    }

    public ConstraintInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void enable(boolean enable) {
        super.setVisibility(toggle.enable(enable));
    }

    @Override
    public void setVisibility(int visibility) {
        // Passes the value unchanged while toggle is still null, as it is during the superclass
        // constructor.
        super.setVisibility(toggle == null ? visibility : toggle.visibility(visibility));
    }
}
