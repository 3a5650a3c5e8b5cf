/*
 * Click listener whose only work is to call the activity's importMarks on each click.
 */
package com.fenlaza.mapnotes;

import android.view.View;

class ImportButtonListener implements View.OnClickListener {
    final MainActivity activity;
    ImportButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.importMarks();
    }
}
