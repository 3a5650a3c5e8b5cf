package com.fenlaza.mapnotes;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Last-chance crash handler that saves the stack trace and then ends the process.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    final MainActivity activity;
    CrashHandler(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Each crash overwrites the previous log.
            File file = new File(activity.getFilesDir(), "crash.log");
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            String s = (new StringBuilder()).append("CRASH ").append(new Date()).append("\n").append(Log.getStackTraceString(throwable)).toString();
            fileoutputstream.write(s.getBytes("UTF-8"));
            fileoutputstream.close();
        }
        catch (Exception exception) { }
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }
}
