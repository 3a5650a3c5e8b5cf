package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that leaves navigation mode.
 */
class ExitNavButtonListener implements View.OnClickListener {
    final MainActivity activity;
    ExitNavButtonListener(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        activity.exitNavigation();
    }
}
