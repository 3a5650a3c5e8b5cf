package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that shows or hides the list panel.
 */
class MainActivity$6 implements View.OnClickListener {
    final MainActivity activity;
    MainActivity$6(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        activity.toggleListPanel();
    }
}
