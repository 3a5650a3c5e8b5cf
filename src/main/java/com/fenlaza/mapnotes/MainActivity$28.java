package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that leaves navigation mode.
 */
class MainActivity$28 implements View.OnClickListener {
    final MainActivity activity;
    MainActivity$28(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        activity.exitNavigation();
    }
}
