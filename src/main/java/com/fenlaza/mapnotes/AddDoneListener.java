/*
 * Click listener whose only work is to call the activity's finishAdd on each click.
 */
package com.fenlaza.mapnotes;

import android.view.View;

class AddDoneListener implements View.OnClickListener {
    final MainActivity activity;
    AddDoneListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finishAdd();
    }
}
