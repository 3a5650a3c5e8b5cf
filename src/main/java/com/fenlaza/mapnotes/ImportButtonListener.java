package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that starts importing the marks.
 */
class ImportButtonListener implements View.OnClickListener {
    final MainActivity activity;
    ImportButtonListener(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        activity.importMarks();
    }
}
