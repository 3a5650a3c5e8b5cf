package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that starts importing the marks.
 */
class MainActivity$8 implements View.OnClickListener {
    final MainActivity activity;
    MainActivity$8(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        activity.importMarks();
    }
}
