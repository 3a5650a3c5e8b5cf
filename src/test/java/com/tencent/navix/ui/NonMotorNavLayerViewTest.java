/*
 * Exercises NonMotorNavLayerView for riding and NavigatorLayerViewWalk for walking over the base
 * map, as well as the mode and follow callbacks of LayerRootController and NavTextFormatter. bind
 * embeds a layer, creates a navigator of the given class and keeps its controller in root for the
 * tests that listen to mode changes. start plans the fixed route, takes the first route's id from
 * the search callback and starts navigation. Each test then feeds fixes and clicks and checks view
 * text, visibility, reflected fields and navigator state.
 */
package com.tencent.navix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.api.model.NavNonMotorRoute;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.navigator.NavigatorRide;
import com.tencent.navix.api.navigator.NavigatorWalk;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.navix.core.view.LayerRootController;
import com.tencent.navix.internal.NavigatorControl;
import com.tencent.navix.internal.NavigatorRideObserver;
import com.tencent.navix.publish.R;
import com.tencent.navix.ui.api.config.UIComponentConfig;
import com.tencent.navix.ui.internal.NavTextFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NonMotorNavLayerViewTest extends LayerTestBase {
    /**
     * The type is a wildcard so that bind can store a controller for any navigator type; only bind
     * sets it.
     */
    private LayerRootController<?> root;

    /** Embeds the layer over the map and binds it to a navigator of the given type, as the README shows. */
    private <T extends NavigatorControl> T bind(NonMotorNavLayerView<T> layer, Class<T> type) {
        frame.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayerRootController<T> root = new LayerRootController<>(map);
        root.addLayerView(layer);
        T navigator = NavigatorZygote.with(act).object(type);
        root.bindNavigator(navigator);
        this.root = root;
        idle();
        return navigator;
    }

    /** Plans a ride or walk from (41.79, 123.44) to (41.80, 123.45) and starts it. */
    private static void start(NavigatorControl navigator, NavRouteReqParam.TravelMode mode) {
        RoutePlanRequester requester = (RoutePlanRequester) RoutePlanRequester.Companion.newBuilder(mode)
                .start(new NavSearchPoint(41.79, 123.44)).end(new NavSearchPoint(41.80, 123.45)).build();
        List<String> ids = new ArrayList<>();
        // Only the first route is used; its id is read after the idle below.
        navigator.searchRoute(requester, (plan, error) -> ids.add(((NavNonMotorRoute) plan.getRoutes().get(0)).getRouteId()));
        idle();
        navigator.startNavigation(ids.get(0));
        idle();
    }

    private static String text(View layer, int id) {
        return ((TextView) layer.findViewById(id)).getText().toString();
    }

    private static void click(View layer, int id) {
        layer.findViewById(id).performClick();
        idle();
    }

    private static boolean shown(View layer, int id) {
        // isShown also takes the view's ancestors into account.
        return layer.findViewById(id).isShown();
    }

    @Test
    public void theRideLayerShowsWhileNavigating() {
        NonMotorNavLayerView<NavigatorRide> layer = new NonMotorNavLayerView<>(act);
        NavigatorRide ride = bind(layer, NavigatorRide.class);
        assertEquals(View.GONE, layer.getVisibility());
        start(ride, NavRouteReqParam.TravelMode.TravelModeRiding);
        assertEquals(View.VISIBLE, layer.getVisibility());
        ride.stopNavigation();
        idle();
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void theInfoPanelBottomBarAndSpeedFollowTheFixes() {
        NonMotorNavLayerView<NavigatorRide> layer = new NonMotorNavLayerView<>(act);
        NavigatorRide ride = bind(layer, NavigatorRide.class);
        start(ride, NavRouteReqParam.TravelMode.TravelModeRiding);
        fix(41.79, 123.44);
        // From the start the bend is 1.1 km ahead.
        assertEquals("1.1公里 进入", text(layer, R.id.navix_ui_info_guide));
        assertEquals("无名道路", text(layer, R.id.navix_ui_info_next_road));
        assertEquals("1.9公里 8分钟", text(layer, R.id.navix_ui_bottom_distance));
        Calendar eta = Calendar.getInstance();
        // The expected arrival is worked out the same way, now plus the 8 minutes shown, and
        // formatted as hour:two-digit minute, for example 9:05.
        eta.setTimeInMillis(System.currentTimeMillis() + 8 * 60_000L);
        assertEquals(String.format("预计 %d:%02d 到达", eta.get(Calendar.HOUR_OF_DAY), eta.get(Calendar.MINUTE)),
                text(layer, R.id.navix_ui_bottom_time));
        assertTrue(shown(layer, R.id.navix_ui_speed_view));
        // 10 s later, 200 m north towards the bend after 1112 m: 72 km/h, and the bend is a right turn.
        fix(41.79 + 200 / 111195.0, 123.44);
        // 200 m over the 10 s that fix advances is 20 m/s, which is 72 km/h.
        assertEquals(72, (int) ReflectionHelpers.getField(layer.findViewById(R.id.navix_ui_speed_view), "currSpeed"));
        // 1112 − 200 leaves 912 m to the bend.
        assertEquals("912米 进入", text(layer, R.id.navix_ui_info_guide));
        Bitmap right = BitmapFactory.decodeResource(act.getResources(), R.drawable.navix_ui_turn_icon_3);
        ImageView turn = layer.findViewById(R.id.navix_ui_info_next_turn);
        assertTrue(((BitmapDrawable) turn.getDrawable()).getBitmap().sameAs(right));
        // A tenth of the way on east past the bend the next intersection is the end, 746 m on.
        fix(41.80, 123.441);
        assertEquals("746米 进入", text(layer, R.id.navix_ui_info_guide));
        assertEquals("目的地", text(layer, R.id.navix_ui_info_next_road));
    }

    @Test
    public void theWalkLayerKeepsItsSpeedViewHidden() {
        NavigatorLayerViewWalk layer = new NavigatorLayerViewWalk(act);
        NavigatorWalk walk = bind(layer, NavigatorWalk.class);
        start(walk, NavRouteReqParam.TravelMode.TravelModeWalking);
        fix(41.79, 123.44);
        // The same 1.9 km takes 24 minutes on foot against 8 by bike.
        assertEquals("1.9公里 24分钟", text(layer, R.id.navix_ui_bottom_distance));
        assertFalse(shown(layer, R.id.navix_ui_speed_view));
    }

    @Test
    public void theControlsPreviewFollowRerouteZoomSetTheModeAndExit() {
        NonMotorNavLayerView<NavigatorRide> layer = new NonMotorNavLayerView<>(act);
        NavigatorRide ride = bind(layer, NavigatorRide.class);
        List<String> modes = new ArrayList<>();
        // root was set by the bind call just above.
        root.addNavModeChangeCallback((mode, followed) -> modes.add(mode + " " + followed));
        List<NavRoutePlan<?>> replans = new ArrayList<>();
        ride.registerObserver(new NavigatorRideObserver() {
            @Override
            public void onRerouteDidSucceed(int reason, NavRoutePlan<?> plan) {
                // Every reroute in this test is expected to be a refresh; the check runs inside
                // the callback.
                assertEquals(NavRouteReqParam.RequestReason.Refresh.asValue().intValue(), reason);
                replans.add(plan);
            }
        }, Looper.getMainLooper());
        start(ride, NavRouteReqParam.TravelMode.TravelModeRiding);
        // A fix midway along, so the refresh has a known start point.
        fix(41.795, 123.445);

        click(layer, R.id.navix_ui_preview);
        assertTrue(shown(layer, R.id.navix_ui_continue_nav));
        // In preview the continue button takes the reroute button's place.
        assertFalse(shown(layer, R.id.navix_ui_reroute));
        click(layer, R.id.navix_ui_continue_nav);
        assertFalse(shown(layer, R.id.navix_ui_continue_nav));
        // Preview means overview with following off; continuing returns to 3D heading-up with
        // following on.
        assertEquals("[MODE_OVERVIEW false, MODE_3D_TOWARDS_UP true]", modes.toString());

        click(layer, R.id.navix_ui_reroute);
        // The refreshed plan starts from the last fix's latitude.
        assertEquals(41.795, replans.get(0).getStartPoi().getLatitude(), 1e-9);
        assertTrue(ride.isNavigating());

        // A drag 40 px up the 240 dp slider (1 px a step at mdpi) zooms in by 40 / 20 = 2.
        View zoom = layer.findViewById(R.id.navix_ui_zoom_controller);
        float before = map.getMap().getCameraPosition().zoom;
        // Starting at the slider's middle leaves room to drag 40 px upward.
        int mid = zoom.getHeight() / 2;
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, mid, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, mid - 40, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, mid - 40, 0));
        assertEquals(before + 2, map.getMap().getCameraPosition().zoom, 1e-4);

        click(layer, R.id.navix_ui_bottom_setting);
        assertTrue(shown(layer, R.id.navix_ui_setting_view));
        click(layer, R.id.navi_mode_north);
        click(layer, R.id.navi_common_settings_close);
        assertFalse(shown(layer, R.id.navix_ui_setting_view));
        click(layer, R.id.navix_ui_preview);
        // Preview twice, out to overview and back, returns to the north-up mode chosen in
        // settings, with following on.
        click(layer, R.id.navix_ui_preview);
        assertEquals("MODE_2D_TOWARDS_NORTH true", modes.get(modes.size() - 1));

        click(layer, R.id.navix_ui_bottom_exit);
        // Exit first asks for confirmation, so navigation goes on until confirm is tapped.
        assertTrue(ride.isNavigating());
        click(layer, R.id.navix_ui_bottom_exit_confirm);
        assertFalse(ride.isNavigating());
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void theComponentConfigTurnsViewsOffAndOn() {
        NonMotorNavLayerView<NavigatorRide> layer = new NonMotorNavLayerView<>(act);
        start(bind(layer, NavigatorRide.class), NavRouteReqParam.TravelMode.TravelModeRiding);
        fix(41.79, 123.44);
        // ids and components are paired by index.
        int[] ids = {R.id.navix_ui_info, R.id.navix_ui_bottom_view, R.id.navix_ui_speed_view, R.id.navix_ui_preview,
                R.id.navix_ui_reroute, R.id.navix_ui_zoom_controller};
        UIComponentConfig.UIComponent[] components = {UIComponentConfig.UIComponent.INFO_VIEW,
                UIComponentConfig.UIComponent.BOTTOM_PANEL_VIEW, UIComponentConfig.UIComponent.SPEED_VIEW_VIEW,
                UIComponentConfig.UIComponent.PREVIEW_SWITCH_VIEW, UIComponentConfig.UIComponent.REROUTE_SWITCH_VIEW,
                UIComponentConfig.UIComponent.ZOOM_CONTROLLER_VIEW};
        // All views off, then all on, each followed by a fix so the views are checked after a
        // navigation update.
        for (boolean on : new boolean[]{false, true}) {
            UIComponentConfig.Builder config = UIComponentConfig.builder();
            for (UIComponentConfig.UIComponent c : components) {
                config.setComponentEnabled(c, on);
            }
            layer.setUIComponentConfig(config.build());
            fix(41.79, 123.44);
            for (int id : ids) {
                assertEquals(on, shown(layer, id));
            }
        }
    }

    @Test
    public void overviewStopsFollowingAndFollowingReturnsToTheLastFollowMode() {
        // A controller with no layer or navigator is enough to check the mode and follow
        // bookkeeping.
        LayerRootController<NavigatorRide> root = new LayerRootController<>(map);
        List<String> modes = new ArrayList<>();
        root.addNavModeChangeCallback((mode, followed) -> modes.add(mode + " " + followed));
        root.setNavMode(NavMode.MODE_2D_TOWARDS_NORTH);
        root.setNavMode(NavMode.MODE_OVERVIEW);
        root.setFollowed(true);
        root.setNavMode(NavMode.MODE_2D_TOWARDS_NORTH);
        root.setFollowed(false);
        root.setFollowed(true);
        // Six calls give five entries: setFollowed(true) during overview reports nothing, choosing
        // north-up again reports it as followed, and each later follow change reports the current
        // mode.
        assertEquals("[MODE_2D_TOWARDS_NORTH true, MODE_OVERVIEW false, MODE_2D_TOWARDS_NORTH true, "
                + "MODE_2D_TOWARDS_NORTH false, MODE_2D_TOWARDS_NORTH true]", modes.toString());
    }

    @Test
    public void distancesAndDurationsAreFormatted() {
        // Below 1000 the distance is whole metres; from 1000 up it is kilometres with one decimal,
        // so 12345 gives 12.3.
        assertEquals("999米", NavTextFormatter.formatDistance(999));
        assertEquals("1.0公里", NavTextFormatter.formatDistance(1000));
        assertEquals("12.3公里", NavTextFormatter.formatDistance(12345));
        // Durations are minutes below 60, then hours and minutes, with zero minutes dropped: 60
        // gives 1 hour, 125 gives 2 hours 5 minutes.
        assertEquals("59分钟", NavTextFormatter.formatDuration(59));
        assertEquals("1小时", NavTextFormatter.formatDuration(60));
        assertEquals("2小时5分钟", NavTextFormatter.formatDuration(125));
    }
}
