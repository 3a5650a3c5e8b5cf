package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that dismisses the picker.
 */
class MainActivity$30 implements View.OnClickListener {
    final MainActivity activity;
    MainActivity$30(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        activity.closePicker();
    }
}
