package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Picker button that closes the picker, then starts navigation.
 */
class MainActivity$32 implements View.OnClickListener {
    final MainActivity activity;
    MainActivity$32(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        MainActivity mainactivity = activity;
        // Close the picker before navigation starts.
        mainactivity.closePicker();
        mainactivity.doNav();
    }
}
