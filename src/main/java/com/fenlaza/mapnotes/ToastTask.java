/*
 * Runnable that shows the message it was built with as a long toast, with the activity as context.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class ToastTask implements Runnable {
    final MainActivity activity;
    final String msg;
    ToastTask(MainActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    public void run() {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
}
