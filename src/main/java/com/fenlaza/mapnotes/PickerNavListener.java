/*
 * Click listener that closes the picker first and then asks the activity to navigate with doNav.
 */
package com.fenlaza.mapnotes;

import android.view.View;

class PickerNavListener implements View.OnClickListener {
    final MainActivity activity;
    PickerNavListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.closePicker();
        activity.doNav();
    }
}
