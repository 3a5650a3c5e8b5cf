package com.tencent.navix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.navigator.NavigatorDrive;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.navix.core.view.LayerRootController;
import com.tencent.navix.publish.R;
import com.tencent.navix.ui.api.NavigatorLayerViewDriveApi;
import com.tencent.tencentmap.mapsdk.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigatorLayerViewDriveTest {
    private Activity act;
    private MapView map;
    private FrameLayout frame;
    private LayerRootController<NavigatorDrive> root;
    private NavigatorLayerViewDrive layer;
    private NavigatorDrive drive;
    private List<String> routeIds;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NavigatorZygote.applicationContext = app;
        act = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(act);
        map = new MapView(act);
        frame.addView(map, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        act.setContentView(frame);
        // embedded as the README shows
        layer = new NavigatorLayerViewDrive(act);
        frame.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root = new LayerRootController<>(map);
        root.addLayerView(layer);
        drive = NavigatorZygote.with(act).object(NavigatorDrive.class);
        root.bindNavigator(drive);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plans a drive from (41.79, 123.44) to (41.80, 123.45) and starts it on the main route. */
    private void start() {
        RoutePlanRequester requester = (RoutePlanRequester) RoutePlanRequester.Companion
                .newBuilder(NavRouteReqParam.TravelMode.TravelModeDriving)
                .start(new NavSearchPoint(41.79, 123.44)).end(new NavSearchPoint(41.80, 123.45)).build();
        routeIds = new ArrayList<>();
        drive.searchRoute(requester, (plan, error) -> {
            for (Object route : plan.getRoutes()) {
                routeIds.add(((NavDriveRoute) route).getRouteId());
            }
        });
        idle();
        drive.startNavigation(routeIds.get(0));
        idle();
    }

    private void fix(double lat, double lng) {
        fix(lat, lng, 5);
    }

    private void fix(double lat, double lng, float accuracy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(act.getSystemService(LocationManager.class)).simulateLocation(l);
        idle();
    }

    private String text(int id) {
        return ((TextView) layer.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        layer.findViewById(id).performClick();
        idle();
    }

    private boolean shown(int id) {
        return layer.findViewById(id).isShown();
    }

    @Test
    public void theDriveLayerShowsWhileNavigating() {
        assertEquals(View.GONE, layer.getVisibility());
        start();
        assertEquals(View.VISIBLE, layer.getVisibility());
        drive.stopNavigation();
        idle();
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void thePanelsFollowTheEngine() {
        start();
        fix(41.79, 123.44);
        assertEquals("681米 进入", text(R.id.navix_ui_info_guide));
        assertEquals("无名道路", text(R.id.navix_ui_road_limit_road_name));
        assertEquals("60", text(R.id.navix_ui_road_limit_speed));
        assertEquals("1.5公里 3分钟", text(R.id.navix_ui_bottom_distance));
        assertEquals("中途", text(R.id.navix_ui_rest_area_front_name));
        assertEquals("681", text(R.id.navix_ui_rest_txt_front_distance));
        assertTrue(shown(R.id.navix_ui_speed_view));
    }
}
