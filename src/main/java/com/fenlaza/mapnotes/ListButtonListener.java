/*
 * Click listener whose only work is to call the activity's toggleListPanel on each click.
 */
package com.fenlaza.mapnotes;

import android.view.View;

class ListButtonListener implements View.OnClickListener {
    final MainActivity activity;
    ListButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.toggleListPanel();
    }
}
