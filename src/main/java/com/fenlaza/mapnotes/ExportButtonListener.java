/*
 * Click listener whose only work is to call the activity's exportMarks on each click.
 */
package com.fenlaza.mapnotes;

import android.view.View;

class ExportButtonListener implements View.OnClickListener {
    final MainActivity activity;
    ExportButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.exportMarks();
    }
}
