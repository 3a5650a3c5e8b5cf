/*
 * Click listener that only calls the activity's closePicker, whatever view was clicked.
 */
package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that dismisses the picker.
 */
class PickerCancelListener implements View.OnClickListener {
    final MainActivity activity;
    PickerCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.closePicker();
    }
}
