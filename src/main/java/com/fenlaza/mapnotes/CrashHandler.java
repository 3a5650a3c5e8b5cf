/*
 * Uncaught-exception handler that writes the time and stack trace to crash.log in the app's files
 * dir, then kills its own process.
 */
package com.fenlaza.mapnotes;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    final MainActivity activity;
    CrashHandler(MainActivity activity) {
        this.activity = activity;
    }

    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            File file = new File(activity.getFilesDir(), "crash.log");
            // The stream is opened without append, so each crash overwrites the file and only the
            // latest trace is kept.
            FileOutputStream out = new FileOutputStream(file);
            out.write(("CRASH " + new Date() + "\n" + Log.getStackTraceString(throwable)).getBytes("UTF-8"));
            out.close();
        }
        catch (Exception exception) { }
        // A failure while writing is swallowed, so the process is killed whether or not the log
        // was saved.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
