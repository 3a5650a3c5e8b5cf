package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Picker button that closes the picker, then starts navigation.
 */
class PickerNavListener implements View.OnClickListener {
    final MainActivity activity;
    PickerNavListener(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        MainActivity mainactivity = activity;
        // Close the picker before navigation starts.
        mainactivity.closePicker();
        mainactivity.doNav();
    }
}
