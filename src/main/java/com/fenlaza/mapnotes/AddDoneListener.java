package com.fenlaza.mapnotes;

import android.view.View;

/**
 * Button listener that completes adding a mark.
 */
class AddDoneListener implements View.OnClickListener {
    final MainActivity activity;
    AddDoneListener(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onClick(View view) {
        activity.finishAdd();
    }
}
