package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout panel an app can turn off; its owner reads enabled before it shows the panel.
 */
public class SimpleConfigurableLinearLayout extends LinearLayout implements Toggleable {
    boolean enabled = true;

    public SimpleConfigurableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Disabling hides the panel; enabling leaves it hidden until its owner shows it again.
     */
    @Override
    public void enable(boolean enable) {
        enabled = enable;
        if (!enable) {
            setVisibility(View.GONE);
        }
    }
}
