package com.tencent.navix.ui.internal.toast;

import android.content.Context;

import com.tencent.navix.api.model.NavDayNightStatus;

/**
 * Shows the drive layer's tips as toast windows, one at a time: a new tip closes the one showing.
 * While disabled no tip shows.
 */
public class ToastTipsManager {
    private boolean enabled = true;
    private ToastWindow current;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Shows the message in the style of its type (see ToastStyleFactory) for the day or night.
     */
    public void showTips(Context context, int type, String message, NavDayNightStatus status) {
        if (!enabled) {
            return;
        }
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = new ToastWindow(context, message, type, true, status);
        current.show();
    }
}
