/*
 * A View whose setVisibility is routed through its ToggleState, with enable setting that state.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The base of the layer's self-drawn views.
 */
public class BaseNavView extends View implements Toggleable {
    private final ToggleState toggle = new ToggleState();

    public BaseNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void enable(boolean enable) {
        super.setVisibility(toggle.enable(enable));
    }

    @Override
    public void setVisibility(int visibility) {
        // Null-checked because the field is unset while View's constructor runs.
        super.setVisibility(toggle == null ? visibility : toggle.visibility(visibility));
    }
}
