package com.fenlaza.mapnotes;

import android.widget.Toast;

/**
 * Shows a given message as a long toast on the thread that runs it.
 */
class ToastTask implements Runnable {
    final MainActivity activity;
    final String msg;
    ToastTask(MainActivity mainactivity, String s) {
        activity = mainactivity;
        msg = s;
    }

    public void run() {
        Toast.makeText(activity, msg, 1).show();
    }
}
