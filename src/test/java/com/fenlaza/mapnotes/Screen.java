package com.fenlaza.mapnotes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as the launcher does and drives its views. */
abstract class Screen {
    private Thread.UncaughtExceptionHandler previousHandler;
    ActivityController<MainActivity> controller;
    MainActivity act;

    @Before
    public void grant() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    MainActivity start() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        act = controller.get();
        idle();
        return act;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void fix(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(8);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(act.getSystemService(LocationManager.class)).simulateLocation(l);
        idle();
    }

    /** All shown text views of the activity's window. */
    List<TextView> texts() {
        List<TextView> out = new ArrayList<>();
        collect(act.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    TextView view(String text) {
        for (TextView t : texts()) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    boolean shows(String part) {
        for (TextView t : texts()) {
            if (t.getText().toString().contains(part)) {
                return true;
            }
        }
        return false;
    }

    void click(String text) {
        view(text).performClick();
        idle();
    }

    /** A finger pressed and lifted at (x, y) of the view. */
    static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
