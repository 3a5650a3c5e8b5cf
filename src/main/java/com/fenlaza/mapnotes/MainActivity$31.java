package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that completes adding a mark.
 */
class MainActivity$31 implements View.OnClickListener {
    final MainActivity activity;
    MainActivity$31(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        activity.finishAdd();
    }
}
