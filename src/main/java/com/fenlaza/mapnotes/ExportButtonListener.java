package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that starts exporting the marks.
 */
class ExportButtonListener implements View.OnClickListener {
    final MainActivity activity;
    ExportButtonListener(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        activity.exportMarks();
    }
}
