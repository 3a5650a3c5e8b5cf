package com.tencent.navix.ui.internal;

import android.view.View;

/**
 * The visibility a Toggleable view asked for, and whether it is enabled: each method returns the
 * visibility to apply, GONE while disabled.
 */
final class ToggleState {
    private boolean enabled = true;
    private int visibility = View.VISIBLE;

    int enable(boolean enable) {
        enabled = enable;
        return visibility(visibility);
    }

    int visibility(int requested) {
        visibility = requested;
        return enabled ? requested : View.GONE;
    }
}
