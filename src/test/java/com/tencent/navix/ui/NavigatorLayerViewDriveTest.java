/*
 * Drives NavigatorLayerViewDrive end to end under Robolectric. setUp embeds the layer over the
 * base map, registers it with a LayerRootController and binds a drive navigator in day mode. Each
 * test plans a fixed route with start, feeds GPS fixes along it, and reads the layer's text,
 * visibility, callbacks, drawn pixels and private fields. routeIds is filled by the searchRoute
 * callback during the idle after the search, so start has to run before any helper that uses the
 * route. Clicks and fixes drain the main looper, while frames advances it 500 ms for animated
 * parts such as the enlarged map.
 */
package com.tencent.navix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.api.model.NavDayNightMode;
import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavDriveRoutePlan;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.model.NavTTSInfo;
import com.tencent.navix.api.model.NavTTSMode;
import com.tencent.navix.api.navigator.NavigatorDrive;
import com.tencent.navix.api.observer.SimpleNavigatorDriveObserver;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.navix.core.util.DayNightUtils;
import com.tencent.navix.core.view.LayerRootController;
import com.tencent.navix.publish.R;
import com.tencent.navix.ui.api.NavigatorLayerViewDriveApi;
import com.tencent.navix.ui.api.config.NavMapVisionConfig;
import com.tencent.navix.ui.component.NavTrafficBar;
import com.tencent.navix.ui.internal.NavInfoView;
import com.tencent.navix.ui.internal.toast.ToastStyleFactory;
import com.tencent.navix.ui.internal.toast.ToastWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)

public class NavigatorLayerViewDriveTest extends LayerTestBase {
    private LayerRootController<NavigatorDrive> root;
    private NavigatorLayerViewDrive layer;
    private NavigatorDrive drive;
    /**
     * Route ids in the order the plan returned them; index 0 is the main route and 1 the
     * alternative, which start(int) and the faster-route test rely on.
     */
    private List<String> routeIds;

    @Before
    public void setUp() {
        // embedded as the README shows
        layer = new NavigatorLayerViewDrive(act);
        frame.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root = new LayerRootController<>(map);
        root.addLayerView(layer);
        drive = NavigatorZygote.with(act).object(NavigatorDrive.class);
        // the day look whatever the hour, as the icons compared are the day ones
        drive.setDayNightMode(NavDayNightMode.DAY);
        root.bindNavigator(drive);
        // Lets the work posted by binding finish before any test begins.
        idle();
    }

    @After
    public void tearDown() {
        // isNight is static, so without this reset the night-mode click in the settings test would
        // carry over into later tests.
        DayNightUtils.isNight = false;
    }

    private static void frames() {
        // Unlike idle, which runs only what is due now, this moves the clock half a second so
        // delayed and animated work such as the enlarged map can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void start() {
        start(0);
    }

    /**
     * Plans a drive from (41.79, 123.44) to (41.80, 123.45) and starts it on the main route (0),
     * bending left at (41.7925, 123.4475) after 681 m, or on the alternative (1), bending right at
     * (41.80, 123.44) after 1112 m.
     */
    private void start(int route) {
        // The builder's result is cast to RoutePlanRequester, the type that searchRoute takes
        // here.
        RoutePlanRequester requester = (RoutePlanRequester) RoutePlanRequester.Companion
                .newBuilder(NavRouteReqParam.TravelMode.TravelModeDriving)
                .start(new NavSearchPoint(41.79, 123.44)).end(new NavSearchPoint(41.80, 123.45)).build();
        routeIds = new ArrayList<>();
        // The callback adds the ids in plan order; routeIds is read only after the idle below,
        // which is when the search answers on the main looper.
        drive.searchRoute(requester, (plan, error) -> {
            for (Object planned : plan.getRoutes()) {
                routeIds.add(((NavDriveRoute) planned).getRouteId());
            }
        });
        idle();
        drive.startNavigation(routeIds.get(route));
        idle();
    }

    /** The point this fraction of the way along the main route's first leg. */
    private void fixOnFirstLeg(double f) {
        // The first leg runs from (41.79, 123.44) to the bend at (41.7925, 123.4475), so f = 1 is
        // the bend itself. For example, f = 650 / 681 puts the fix about 650 m along the 681 m
        // leg.
        fix(41.79 + 0.0025 * f, 123.44 + 0.0075 * f);
    }

    private static boolean sameIcon(ImageView view, int res) {
        // Compares pixels rather than drawable identity: the resource is decoded afresh and
        // checked with Bitmap.sameAs. A view whose drawable is not a BitmapDrawable throws
        // ClassCastException.
        Bitmap icon = BitmapFactory.decodeResource(view.getResources(), res);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(icon);
    }

    private static Bitmap drawn(View view) {
        // Renders the view into an offscreen bitmap of its laid-out size so pixel colours can be
        // read; a view with zero width or height makes createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    private PopupWindow toast() {
        // Tips are shown as PopupWindows, so the latest one the shadow application recorded is the
        // current tip.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private String toastText() {
        return ((TextView) toast().getContentView().findViewById(R.id.tips_view)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) layer.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        layer.findViewById(id).performClick();
        // Idles after the click so that the work it posts, including the navigator's answers, is
        // done before any assertion.
        idle();
    }

    private boolean shown(int id) {
        // isShown is false when the view or any ancestor is not VISIBLE, so a view inside a hidden
        // group counts as not shown.
        return layer.findViewById(id).isShown();
    }

    /** Taps a settings button, which takes the checked look at once, before the navigator answers. */
    private void tapSetting(int id) {
        RadioButton button = layer.findViewById(id);
        button.performClick();
        // The colour is checked before idle, so the checked look comes from the button itself and
        // not from the navigator's answer.
        assertEquals(act.getColor(R.color.tencent_car_navi_setting_text_color_ratio_checked), button.getCurrentTextColor());
        idle();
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
        // A first fix at the start point; the guide shows the 681 m to the bend.
        fix(41.79, 123.44);
        assertEquals("681米 进入", text(R.id.navix_ui_info_guide));
        assertEquals("无名道路", text(R.id.navix_ui_road_limit_road_name));
        assertEquals("60", text(R.id.navix_ui_road_limit_speed));
        assertEquals("1.5公里 3分钟", text(R.id.navix_ui_bottom_distance));
        assertEquals("A", text(R.id.navix_ui_rest_area_front_name));
        assertEquals("600", text(R.id.navix_ui_rest_txt_front_distance));
        assertTrue(shown(R.id.navix_ui_speed_view));
        // an exit 681 m ahead blinks until the navigation stops
        NavInfoView info = layer.findViewById(R.id.navix_ui_info);
        // Feeds the info view directly with the main route data and a non-null fifth argument, the
        // exit name, which is expected to start the exit blink.
        info.onNavDataInfoUpdate(new NavDriveDataInfo(null, drive.getNavRouteDataInfo().getMainRouteData(), null, null,
                "机场", null, null, null, 0, false));
        // exitAnimator is private, so it is read by reflection.
        ObjectAnimator blink = ReflectionHelpers.getField(info, "exitAnimator");
        assertTrue(blink.isRunning());
        info.onNavigationStopReal();
        assertFalse(blink.isRunning());
    }

    @Test
    public void twoServiceAreasAheadShowBothRowsThenTheOneLeft() {
        start();
        fix(41.79, 123.44);
        // Both rows show while two service areas lie ahead; the near one's distance is shown as a
        // whole number and the far one's with one decimal.
        assertTrue(shown(R.id.navix_ui_rest_area_front_layout) && shown(R.id.navix_ui_rest_area_behind_layout));
        assertEquals("600", text(R.id.navix_ui_rest_txt_front_distance));
        assertEquals("1.2", text(R.id.navix_ui_rest_area_txt_behind_distance));
        // past the first, 650 m on
        fixOnFirstLeg(650 / 681.0);
        assertTrue(shown(R.id.navix_ui_rest_area_front_layout));
        assertFalse(shown(R.id.navix_ui_rest_area_behind_layout));
        assertEquals("B", text(R.id.navix_ui_rest_area_front_name));
        // The former far area, 1.2 from the start, is now 550 from a fix 650 m on, in line with
        // 1200 − 650.
        assertEquals("550", text(R.id.navix_ui_rest_txt_front_distance));
    }

    @Test
    public void theSpeedAndTrafficBarFollowTheFixes() {
        start();
        fix(41.79, 123.44);
        // 10 s later 200 m on: 72 km/h, over the 60 km/h limit; the segment driven is smooth
        fixOnFirstLeg(200 / 681.0);
        View speed = layer.findViewById(R.id.navix_ui_speed_view);
        // currSpeed and overSpeed are private fields of the speed view, read by reflection.
        assertEquals(72, (int) ReflectionHelpers.getField(speed, "currSpeed"));
        assertTrue(ReflectionHelpers.getField(speed, "overSpeed"));
        // The traffic bar is rendered off screen and sampled at x = 2, counting up from the
        // bottom.
        Bitmap drawn = drawn(layer.getUIComponent(NavTrafficBar.class));
        int h = drawn.getHeight();
        // bottom is the start: driven grey, then the rest of the first leg green, the second leg unknown
        assertEquals(0xFFC8C8C8, drawn.getPixel(2, h - 2));
        // With about 1.5 km in all, the 200 m driven is roughly the lowest 13 % and the 681 m
        // first leg reaches about 45 %. So 30 % samples the green rest of the first leg and 80 %
        // the second leg.
        assertEquals(0xFF2BBF6A, drawn.getPixel(2, h - h * 3 / 10));
        assertEquals(0xFF4D8CFF, drawn.getPixel(2, h - h * 8 / 10));
    }

    @Test
    public void theEnlargedMapAndLaneGuideShowAndHide() {
        // Records each callback, with the width of the rectangle on show, so the last entry gives
        // the latest state.
        List<String> ui = new ArrayList<>();
        layer.addViewCallback(new NavigatorLayerViewDriveApi.ViewCallback() {
            @Override
            public void onEnlargedMapUIShow(Rect rect) {
                ui.add("show " + rect.width());
            }

            @Override
            public void onEnlargedMapUIHide() {
                ui.add("hide");
            }
        });
        start();
        ImageView lane = layer.findViewById(R.id.navix_ui_guide_lane);
        // At 431 m along, 250 m before the bend, the lane guide already has a bitmap but the
        // enlarged map is not yet shown.
        fixOnFirstLeg(431 / 681.0);
        assertNotNull(((BitmapDrawable) lane.getDrawable()).getBitmap());
        assertFalse(layer.isEnlargedMapUIShowing());
        // 150 m before the left turn the map draws the enlarged intersection as an overlay
        fixOnFirstLeg(531 / 681.0);
        // The overlay needs looper time to appear, so frames runs after the idle inside fix.
        frames();
        assertTrue(layer.isEnlargedMapUIShowing());
        assertTrue(shown(R.id.navix_ui_enlarged));
        // While the enlarged map shows, the info panel is INVISIBLE rather than GONE, so it keeps
        // its place in the layout.
        assertEquals(View.INVISIBLE, layer.findViewById(R.id.navix_ui_info).getVisibility());
        // The rectangle passed to the show callback is as wide as the place holder view.
        assertEquals("show " + layer.findViewById(R.id.navix_ui_enlarged_place_holder).getWidth(), ui.get(ui.size() - 1));
        // the progress bar fills as the turn comes nearer: empty at 150 m, two thirds at 50 m
        View progress = layer.findViewById(R.id.navix_ui_enlarged_progress_bar);
        assertEquals(0f, (float) ReflectionHelpers.getField(progress, "progress"), 0.01f);
        fixOnFirstLeg(631 / 681.0);
        // 631 m along is 50 m before the bend, and (150 − 50) / 150 = 2/3.
        assertEquals(2 / 3f, (float) ReflectionHelpers.getField(progress, "progress"), 0.01f);
        // past the turn both go
        fix(41.79325, 123.44775);
        frames();
        assertFalse(layer.isEnlargedMapUIShowing());
        assertEquals("hide", ui.get(ui.size() - 1));
        // The lane ImageView stays, but its bitmap is cleared.
        assertNull(((BitmapDrawable) lane.getDrawable()).getBitmap());

        // before the alternative's right turn it comes as a picture
        drive.stopNavigation();
        idle();
        start(1);
        // 150 m south of the alternative's bend, using 111195 m for one degree of latitude.
        fix(41.80 - 150 / 111195.0, 123.44);
        frames();
        assertTrue(layer.isEnlargedMapUIShowing());
        assertNotNull(((BitmapDrawable) ((ImageView) layer.findViewById(R.id.navix_ui_enlarged_image)).getDrawable())
                .getBitmap());
        // A tap on the enlarged view hides it and fires the hide callback.
        layer.findViewById(R.id.navix_ui_enlarged).performClick();
        idle();
        assertFalse(layer.isEnlargedMapUIShowing());
        assertEquals("hide", ui.get(ui.size() - 1));
    }

    @Test
    public void theParallelRoadButtonReroutesOntoTheMainRoad() {
        List<Integer> reasons = new ArrayList<>();
        // Registered on the main looper, so reroute results arrive during idle.
        drive.registerObserver(new SimpleNavigatorDriveObserver() {
            @Override
            public void onRerouteDidSucceed(int reason, NavDriveRoutePlan plan) {
                reasons.add(reason);
            }
        }, Looper.getMainLooper());
        start();
        // On the route, 30 % of the way along the first leg, no parallel-road hint is offered.
        fixOnFirstLeg(0.3);
        assertFalse(shown(R.id.navix_ui_reroute_ext_1));
        // 30 m beside the route: on the side road, the hint is the main road (3)
        fix(41.79075 + 27.4 / 111195, 123.44225 - 12.2 / 83000);
        assertTrue(shown(R.id.navix_ui_reroute_ext_1));
        assertFalse(shown(R.id.navix_ui_reroute_ext_2));
        assertTrue(sameIcon(layer.findViewById(R.id.navix_ui_reroute_ext_1), R.drawable.navix_ui_icon_change_road_main));
        click(R.id.navix_ui_reroute_ext_1);
        // Exactly one reroute succeeded, and its reason is the SwitchParallelRoad value.
        assertEquals("[" + NavRouteReqParam.RequestReason.SwitchParallelRoad.asValue() + "]", reasons.toString());
        assertFalse(shown(R.id.navix_ui_reroute_ext_1));
    }

    @Test
    public void aFasterRouteIsRecommendedAndTakenOnOk() {
        start();
        fix(41.79, 123.44);
        // by the alternative's bend the alternative is 14 s faster
        fix(41.80, 123.441);
        assertTrue(shown(R.id.navix_ui_bottom_recommend_group));
        assertEquals("新路线快14秒", text(R.id.navix_ui_bottom_recommend_title));
        // The cancel button starts its countdown at 10.
        assertEquals("取消(10)", text(R.id.navix_ui_bottom_recommend_cancel));
        click(R.id.navix_ui_bottom_recommend_ok);
        assertFalse(shown(R.id.navix_ui_bottom_recommend_group));
        // After OK the main route is the alternative, routeIds.get(1).
        assertEquals(routeIds.get(1), drive.getNavRouteDataInfo().getMainRouteId());
        assertEquals("已为您切换路线", toastText());
    }

    @Test
    public void theRecommendationCountsDownAndGoes() {
        start();
        fix(41.80, 123.441);
        // After 3.5 s the count reads 7, which is 10 less the three whole seconds that have
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("取消(7)", text(R.id.navix_ui_bottom_recommend_cancel));
        // Eight more seconds, 11.5 in all, run past the 10 s countdown, and the recommendation is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(shown(R.id.navix_ui_bottom_recommend_group));
    }

    @Test
    public void theRouteExplanationShowsAndOpensItsDetail() {
        start();
        // The explanation bubble shows right after start, before any fix.
        assertTrue(shown(R.id.navix_ui_route_explain));
        assertEquals("避开拥堵", text(R.id.navix_ui_route_explain_title));
        assertEquals("比备选路线快1分钟", text(R.id.navix_ui_route_explain_content));
        List<String> modes = new ArrayList<>();
        root.addNavModeChangeCallback((mode, followed) -> modes.add(mode + " " + followed));
        click(R.id.navix_ui_route_explain_go_detail);
        // Opening the detail switches to MODE_3D_TOWARDS_UP with following off, so the camera can
        // be moved to the bend.
        assertEquals("[MODE_3D_TOWARDS_UP false]", modes.toString());
        assertTrue(shown(R.id.navix_ui_bottom_route_explain_group));
        assertEquals("避开拥堵", text(R.id.navix_ui_bottom_route_explain_title));
        // the bend is at the camera's target
        assertEquals(41.7925, layer.mapPrivateApi.getCameraPosition().target.latitude, 1e-6);
        // the bubble goes by itself after 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shown(R.id.navix_ui_route_explain));
    }

    @Test
    public void theSettingsReachTheNavigatorAndTheButtonsToggle() {
        List<String> prompts = new ArrayList<>();
        // Collects every spoken prompt, so the count shows whether a tap on the info panel
        // repeated one.
        drive.registerObserver(new SimpleNavigatorDriveObserver() {
            @Override
            public void onPlayTTS(NavTTSInfo info) {
                prompts.add(info.toString());
            }
        }, Looper.getMainLooper());
        start();
        List<String> modes = new ArrayList<>();
        root.addNavModeChangeCallback((mode, followed) -> modes.add(mode + " " + followed));
        click(R.id.navix_ui_bottom_setting);
        assertTrue(shown(R.id.navix_ui_setting_view));
        click(R.id.night_mode);
        // Night mode reaches both the navigator and the static DayNightUtils flag, which tearDown
        // resets.
        assertEquals(NavDayNightMode.NIGHT, drive.getNavDayNightMode());
        assertTrue(DayNightUtils.isNight);
        click(R.id.day_mode);
        assertFalse(DayNightUtils.isNight);
        tapSetting(R.id.navi_mode_north);
        // The north-up mode is reported with following turned on.
        assertEquals("[MODE_2D_TOWARDS_NORTH true]", modes.toString());
        tapSetting(R.id.navi_tts_mode_concise);
        assertEquals(NavTTSMode.MODE_TTS_CONCISE, drive.getTTSMode());
        click(R.id.navi_common_settings_close);
        assertFalse(shown(R.id.navix_ui_setting_view));

        click(R.id.navix_ui_traffic_switch);
        // The traffic switch changes the controller's shared layer options, and its icon follows.
        assertFalse(root.getLayerSharedOptions().isTrafficEnabled());
        assertTrue(sameIcon(layer.findViewById(R.id.navix_ui_traffic_switch), R.drawable.navix_ui_icon_traffic_off));
        click(R.id.navix_ui_traffic_switch);
        assertTrue(root.getLayerSharedOptions().isTrafficEnabled());
        // a tap on the info panel repeats the prompt, unless muted
        click(R.id.navix_ui_info);
        // Two prompts by now, the repeat from the tap included.
        assertEquals(2, prompts.size());
        click(R.id.navix_ui_tts_switch);
        assertTrue(sameIcon(layer.findViewById(R.id.navix_ui_tts_switch), R.drawable.navix_ui_icon_tts_closed));
        click(R.id.navix_ui_info);
        // Still two, because with the prompts muted the tap repeats nothing.
        assertEquals(2, prompts.size());
    }

    @Test
    public void tipsShowForTheGpsAndRefreshesAndGo() {
        start();
        // no fix yet: the refresh fails
        click(R.id.navix_ui_reroute);
        assertEquals("网络不畅，请稍后重试", toastText());
        // An accuracy of 80 m counts as a weak signal and shows both the tip and the GPS icon; the
        // 5 m fix that follows brings the recovery tip.
        fix(41.79, 123.44, 80);
        assertEquals("手机GPS信号弱，位置更新可能不及时", toastText());
        assertTrue(((ImageView) layer.findViewById(R.id.navix_ui_info_gps)).getDrawable() != null);
        fix(41.79, 123.44, 5);
        assertEquals("手机GPS信号已恢复", toastText());
        click(R.id.navix_ui_reroute);
        // The window is kept so its showing state can be checked after its text is read.
        PopupWindow refreshed = toast();
        assertEquals("已为您刷新路线", toastText());
        assertTrue(refreshed.isShowing());
        // Three seconds of looper time dismiss the refresh tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(refreshed.isShowing());
    }

    @Test
    public void toastStylesFollowTheTipType() {
        // Each row holds a tip type, the expected icon and the expected background in day mode.
        // Type 0 expects an icon of -1, and type 9 expects 0 for both.
        int[][] styles = {{1, R.drawable.navix_ui_toast_window_fail, R.drawable.navix_toast_window_bg_red},
                {7, R.drawable.navix_ui_toast_window_fail, R.drawable.navix_toast_window_bg_red},
                {4, R.drawable.navix_ui_toast_window_suc_white, R.drawable.navix_toast_window_bg_green},
                {6, R.drawable.navix_ui_toast_window_suc_white, R.drawable.navix_toast_window_bg_green},
                {0, -1, R.drawable.navix_toast_window_bg_bule}, {9, 0, 0}};
        for (int[] s : styles) {
            ToastWindow.ToastStyle style = ToastStyleFactory.createStyle(act, s[0], NavDayNightStatus.DAY);
            assertEquals(s[1], style.getIconRes());
            assertEquals(s[2], style.getBackgroundRes());
        }
        // The night status picks the night variant of the green background, here for type 5.
        assertEquals(R.drawable.navix_toast_window_bg_green_night,
                ToastStyleFactory.createStyle(act, 5, NavDayNightStatus.NIGHT).getBackgroundRes());
    }

    @Test
    public void theMapPaddingAndCameraCentreFollowTheLayout() {
        start();
        fix(41.79, 123.44);
        // Padding is left 10, top 20, right 30, bottom 40; in MODE_3D_TOWARDS_UP the camera target
        // is meant to sit 0.5 across and 0.6 down the area left free.
        layer.setNavMapVisionConfig(NavMapVisionConfig.builder().setPadding(10, 20, 30, 40)
                .setProportion(NavMode.MODE_3D_TOWARDS_UP, 0.5f, 0.6f).build());
        frames();
        // The top and bottom panels cover the map, so their heights are added to the padding.
        int top = 20 + layer.findViewById(R.id.navix_ui_top_info_group).getHeight()
                + layer.findViewById(R.id.navix_ui_guide_lane).getHeight();
        int bottom = 40 + layer.findViewById(R.id.navix_ui_bottom_view).getHeight();
        assertTrue(top > 20 && bottom > 40);
        PointF target = map.getMap().getProjection().toScreenF(layer.mapPrivateApi.getCameraPosition().target);
        // x is the left padding plus half the width left after 10 + 30 = 40; for a 480 px map that
        // is 10 + 440 × 0.5 = 230, checked to within 1 px.
        assertEquals(10 + (map.getWidth() - 40) * 0.5f, target.x, 1);
        assertEquals(top + (map.getHeight() - top - bottom) * 0.6f, target.y, 1);
    }
}
