/*
 * Runs MainActivity under Robolectric against a local app server and drives it the way a user
 * would. A static block starts the server each time the class is loaded, and sends every https URL
 * to that server over plain http. Each test's @Before grants location permissions, and its @After
 * tears down the activity and restores the default uncaught-exception handler. start() builds a
 * fresh activity, fix() feeds it a GPS location, and the view helpers walk view trees to find
 * shown texts, dialogs and edit fields. The app's network work runs on worker threads, so await()
 * keeps draining the main looper until a condition holds or ten seconds pass.
 */
package com.fenlaza.mapnotes;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlaza.mapnotes.server.AppServer;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as the launcher does, with its servers on this machine, and drives its views. */
abstract class Screen {
    static {
        // A failure to start the server is rethrown unchecked, so loading the class fails and no
        // test here runs without the server.
        try {
            AppServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            // the map web service's https requests go to its stand-in in the app server
            URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // getFile keeps the path and the query, so a request for /ws/geocoder/v1/ with
                    // its parameters reaches the same path on Config.HOST and Config.PORT.
                    return new URL("http", Config.HOST, Config.PORT, u.getFile()).openConnection();
                }
            });
        } catch (Error alreadyRouted) {
            // another sandbox of this JVM did it
        }
    }

    /**
     * Saved in grant() and put back in close(), so whatever default handler a test leaves set is
     * replaced by the one in place before that test.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    ActivityController<MainActivity> controller;
    MainActivity act;

    @Before
    public void grant() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so start() finds both location permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void close() {
        // controller is null when the test never called start().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    MainActivity start() {
        // A second start() in one test first destroys the previous activity, so only one
        // MainActivity is live at a time; tests use this to simulate a restart in the same
        // process.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // setup() takes the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        act = controller.get();
        idle();
        return act;
    }

    static void idle() {
        // Runs every task that is already due on the paused main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void fix(double lat, double lng) {
        // Advances the main looper's clock by 3 s first, which runs tasks posted with delays up to
        // then, before the fix is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(8);
        // Wall time and elapsed realtime are both set to now, so the fix carries current
        // timestamps on both clocks.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to the listeners registered with the shadow
        // LocationManager.
        shadowOf(act.getSystemService(LocationManager.class)).simulateLocation(l);
        idle();
    }

    /** Runs the main looper until the condition holds, while the app's worker threads talk to the servers. */
    static void await(BooleanSupplier done) {
        // The 10 s deadline uses wall-clock time because the worker threads and the server run in
        // real time, not on the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round drains the main looper so that callbacks posted by worker threads run,
            // then sleeps 20 ms to give those threads time.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Adds a mark as a user does (添加标记, the map dragged to the spot, 完成, its names, 保存) and gives it. */
    MainActivity.MarkData addMark(double lat, double lng, String building, String unit) {
        // The button is touched rather than clicked, so its touch handling runs as it would under
        // a finger.
        tap(view("添加标记"), 5, 5);
        act.aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        click("完成");
        // The first shown edit field of the latest dialog takes the building and the second takes
        // the unit, in tree order.
        editTexts(dialog())[0].setText(building);
        editTexts(dialog())[1].setText(unit);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Assumes that saving appends the new mark at the end of act.marks.
        return act.marks.get(act.marks.size() - 1);
    }

    /** All shown text views of the activity's window. */
    List<TextView> texts() {
        return shown(act.getWindow().getDecorView(), TextView.class);
    }

    /** The shown views of a type in a window's view tree. */
    static <T extends View> List<T> shown(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // A view that isn't shown hides its whole subtree, so the walk returns before looking at
        // its children.
        if (!v.isShown()) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    static AlertDialog dialog() {
        // Gives the most recent AlertDialog shown so far, and fails the test if none was shown.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        return d;
    }

    static EditText[] editTexts(Dialog d) {
        return shown(d.getWindow().getDecorView(), EditText.class).toArray(new EditText[0]);
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    TextView view(String text) {
        for (TextView t : texts()) {
            // Matches the exact text and takes the first hit in tree order; shows() below matches
            // substrings instead.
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
        // DOWN at time 0 and UP 10 ms later at the same point make a short press, which the view
        // handles as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
