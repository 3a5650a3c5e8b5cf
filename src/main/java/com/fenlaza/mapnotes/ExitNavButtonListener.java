/*
 * Forwards the exit-navigation button's click to MainActivity.exitNavigation, which does nothing
 * when no navigation is running.
 */
package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that leaves navigation mode.
 */
class ExitNavButtonListener implements View.OnClickListener {
    final MainActivity activity;
    ExitNavButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.exitNavigation();
    }
}
