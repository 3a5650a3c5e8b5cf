/*
 * Base for the layer tests. Before each test it grants fine-location permission, hands the
 * Robolectric application to NavigatorZygote, and builds an activity whose content is a frame
 * holding a full-size MapView; subclasses then add their layer to that frame. idle drains the main
 * looper. fix advances the clock 10 s and then simulates a GPS location through the shadow
 * LocationManager, so successive fixes are a known time apart for speed readings.
 */
package com.tencent.navix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.navix.api.NavigatorZygote;
import com.tencent.tencentmap.mapsdk.maps.MapView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** An activity showing a map in a frame, for a navigation layer to go over, and its location fixes. */
public abstract class LayerTestBase {
    protected Activity act;
    protected MapView map;
    protected FrameLayout frame;

    @Before
    public void setUpMap() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // JUnit runs this superclass @Before before a subclass's own, so the context is in place
        // when subclasses call NavigatorZygote.with.
        NavigatorZygote.applicationContext = app;
        act = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(act);
        map = new MapView(act);
        frame.addView(map, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        act.setContentView(frame);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void fix(double lat, double lng) {
        // The default accuracy is 5 m, a strong signal; the GPS tip test passes 80 for a weak one.
        fix(lat, lng, 5);
    }

    /** A GPS fix of this accuracy (metres), 10 s after the last. */
    protected void fix(double lat, double lng, float accuracy) {
        // Moving the looper clock first keeps each fix 10 s after the previous one, so 200 m
        // between two fixes reads as 20 m/s, which is 72 km/h.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        // Both time stamps are read after the idleFor, so they carry the advanced time.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(act.getSystemService(LocationManager.class)).simulateLocation(l);
        // Runs the callbacks the fix triggers, so assertions see the updated views.
        idle();
    }
}
