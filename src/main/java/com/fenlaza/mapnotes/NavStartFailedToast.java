/*
 * UI-thread task that shows a long toast made of a fixed prefix and the failure's message.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class NavStartFailedToast implements Runnable {
    final MainActivity activity;
    final Throwable failure;
    NavStartFailedToast(MainActivity activity, Throwable failure) {
        this.activity = activity;
        this.failure = failure;
    }

    public void run() {
        // A null message is rendered as the text null by string concatenation.
        Toast.makeText(activity, "\u5f00\u59cb\u5bfc\u822a\u5931\u8d25: " + failure.getMessage(), Toast.LENGTH_LONG).show();
    }
}
