package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that starts exporting the marks.
 */
class MainActivity$7 implements View.OnClickListener {
    final MainActivity activity;
    MainActivity$7(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        activity.exportMarks();
    }
}
