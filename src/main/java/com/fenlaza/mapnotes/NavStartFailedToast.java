package com.fenlaza.mapnotes;

import android.widget.Toast;

/**
 * Shows a long toast when starting navigation fails.
 */
class NavStartFailedToast implements Runnable {
    final MainActivity activity;
    final Throwable failure;
    NavStartFailedToast(MainActivity mainactivity, Throwable throwable) {
        activity = mainactivity;
        failure = throwable;
    }

    public void run() {
        // Uses only the throwable's message, which may be null.
        Toast.makeText(activity, (new StringBuilder()).append("\u5f00\u59cb\u5bfc\u822a\u5931\u8d25: ").append(failure.getMessage()).toString(), 1).show();
    }
}
