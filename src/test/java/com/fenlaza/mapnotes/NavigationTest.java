/*
 * Tests the ride navigation flow on top of Screen. A fix sets the start, navPickLatLng or a map
 * tap sets the end, doNav plans a riding route, and RiderNav guides along the drawn polyline.
 * Later fixes followed by tick advance the main looper's clock, so the guide text, off-route
 * replanning, the near-end line and arrival can be checked step by step. Meanwhile, players
 * collects every MediaPlayer created for guide clips. Distances are built from degree offsets:
 * 111195 m per degree of latitude, and about 82893 m per degree of longitude near latitude 41.8.
 */
package com.fenlaza.mapnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.navix.core.ride.NavigatorRideEngine;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends Screen {
    private static final LatLng HOME = new LatLng(41.79, 123.44);
    /**
     * DEST lies 0.01° north and 0.01° east of HOME: about 1112 m north and 829 m east.
     */
    private static final LatLng DEST = new LatLng(41.80, 123.45);
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void presetsPlay() {
        // Every media source reports an 800 ms duration so clips can play, and every player
        // created is added to players for counting.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(800, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static void tick(int seconds) {
        // Advances the main looper's clock by whole seconds, running whatever was posted for that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Rides from HOME to DEST, north and then east: the right turn at the route's bend is the first guide. */
    private void rideFromHome() {
        start();
        fix(HOME.latitude, HOME.longitude);
        act.navPickLatLng = DEST;
        act.doNav();
        idle();
    }

    /**
     * Clicks the last TextView with the given text, for screens where a label appears more than
     * once; it throws a NullPointerException when none matches.
     */
    private void clickLast(String text) {
        TextView last = null;
        for (TextView t : texts()) {
            if (t.getText().toString().equals(text)) {
                last = t;
            }
        }
        last.performClick();
        idle();
    }

    @Test
    public void aMapTapPlansARideThereDrawsItAndFitsTheCamera() {
        start();
        fix(HOME.latitude, HOME.longitude);
        View map = act.root.getChildAt(0);
        // A tap 60 px right of and 80 px above the map's centre picks the destination, which the
        // polyline must end on.
        tap(map, map.getWidth() / 2f + 60, map.getHeight() / 2f - 80);
        LatLng to = act.navPickLatLng;
        click("导航");
        List<LatLng> pts = act.navPolyline.getPoints();
        assertEquals(HOME, pts.get(0));
        assertEquals(to, pts.get(pts.size() - 1));
        String summary = null;
        // summary keeps the last line matching the route pattern; the toast shows the same text
        // with 路线: turned into 路线 followed by a space.
        for (TextView t : texts()) {
            for (String line : t.getText().toString().split("\n")) {
                summary = line.matches("路线: [0-9.]+公里 约[0-9]+分钟") ? line : summary;
            }
        }
        assertTrue(ShadowToast.showedToast(summary.replace("路线: ", "路线 ")));
        assertNull(act.pickerMarker);
        assertTrue(RiderNav.isActive());
    }

    @Test
    public void aPlanningErrorAndAnEmptyPlanEndInTheirToasts() {
        start();
        // The builder gets a start but no end, so the planner's error comes back through
        // RoutePlanCallback as a toast asking for a farther destination.
        Object noEnd = RoutePlanRequester.Companion.newBuilder(NavRouteReqParam.TravelMode.TravelModeRiding)
                .start(new NavSearchPoint(HOME.latitude, HOME.longitude)).build();
        act.navigator.searchRoute((RoutePlanRequester) noEnd, new RoutePlanCallback(act, DEST, false));
        idle();
        assertEquals("路线规划失败，请选择远一点的目的地: no end point", ShadowToast.getTextOfLatestToast());
        // A plan whose fields are all null counts as no route and leaves navigation inactive.
        new RoutePlanCallback(act, DEST, false).onResultCallback(new NavRoutePlan<>(null, null, null), null);
        idle();
        assertEquals("未找到路线", ShadowToast.getTextOfLatestToast());
        assertFalse(RiderNav.isActive());
    }

    @Test
    public void aDestinationWithin50MetresIsRefusedAndAFartherOnePlanned() {
        start();
        fix(HOME.latitude, HOME.longitude);
        // 45 / 111195 degrees of latitude is 45 m north, under the 50 m floor; the later 55 m is
        // over it.
        act.navPickLatLng = new LatLng(HOME.latitude + 45 / 111195.0, HOME.longitude);
        act.doNav();
        idle();
        assertEquals("路线规划失败，请选择远一点的目的地: start and end closer than 50 m", ShadowToast.getTextOfLatestToast());
        assertFalse(RiderNav.isActive());
        act.navPickLatLng = new LatLng(HOME.latitude + 55 / 111195.0, HOME.longitude);
        act.doNav();
        idle();
        assertTrue(RiderNav.isActive());
    }

    @Test
    public void aSearchPickPreviewsOnceAndItsControlStartsTheRide() {
        start();
        fix(HOME.latitude, HOME.longitude);
        // navPreview makes doNav show the route summary and frame both ends instead of starting.
        // It applies once: after exiting, a plain doNav starts the ride directly.
        act.navPreview = true;
        act.navPickLatLng = DEST;
        act.doNav();
        idle();
        assertTrue(shows("1.9公里 约7分钟"));
        LatLng cam = act.aMap.getCameraPosition().target;
        assertTrue(cam.latitude > HOME.latitude && cam.latitude < DEST.latitude);
        assertTrue(act.aMap.getCameraPosition().zoom > Config.DEFAULT_ZOOM);
        assertFalse(RiderNav.isActive());
        click("开始导航");
        assertTrue(RiderNav.isActive());
        click("退出导航");
        act.doNav();
        idle();
        assertTrue(RiderNav.isActive());
    }

    @Test
    public void theRideSpeaksGuidesTurnsArrivesAndExitsOnce() {
        rideFromHome();
        TextToSpeech voice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The opening line speaks the route's length and time.
        assertTrue(shadowOf(act.tts).getSpokenTextList().contains("开始导航，全程1.9公里，大约需要7分钟"));
        assertFalse(act.centerDot.isShown() || act.centerHint.isShown());
        // The bend is 1112 m north of HOME, and guides round down to 10 m, so the guide reads
        // 1110.
        assertTrue(shows("前方1110米右转"));
        assertEquals(1, players.size());
        click("全览");
        view("退出全览");
        // This fix is past the bend, about 207 m east of it. The 0.0075° of longitude left to
        // DEST, about 622 m, is spoken in hundreds as 6百米.
        fix(41.80, 123.4425);
        tick(2);
        assertTrue(shows("继续直行6百米"));
        // About 6 m from DEST, inside the arrival radius; arriving also removes the polyline.
        fix(41.79995, 123.44998);
        tick(2);
        assertTrue(shows("已到达目的地"));
        assertNull(act.navPolyline);
        clickLast("退出导航");
        assertFalse(((NavigatorRideEngine) act.navigator).isNavigating());
        assertFalse(RiderNav.isActive());
        // Exiting gives back the centre dot, the hint and the add-mark button, and drops every
        // exit control.
        assertTrue(act.centerDot.isShown() && act.centerHint.isShown());
        view("添加标记");
        assertFalse(shows("退出导航"));
        // the ride's voice is let go, and the next ride has one of its own
        assertTrue(shadowOf(voice).isShutdown());
        fix(HOME.latitude, HOME.longitude);
        act.doNav();
        idle();
        assertNotSame(voice, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void aFixFarOffTheRouteReplansFromThere() {
        rideFromHome();
        Polyline old = act.navPolyline;
        // 41.7885 is 0.0015° south of HOME, about 167 m behind the route's start, so the ride
        // replans from that fix to DEST.
        fix(41.7885, 123.44);
        tick(2);
        assertNotSame(old, act.navPolyline);
        assertEquals(new LatLng(41.7885, 123.44), act.navPolyline.getPoints().get(0));
        assertEquals(DEST, act.navPolyline.getPoints().get(act.navPolyline.getPoints().size() - 1));
        assertFalse(act.rerouting);
        assertTrue(shows("重新规划路线: "));
        // rerouting is set by hand to check that a null plan reaching ReroutePlanCallback clears
        // it and reports that no route was found.
        act.rerouting = true;
        new ReroutePlanCallback(act, DEST).onResultCallback(null, null);
        idle();
        assertFalse(act.rerouting);
        assertTrue(shows("重新规划失败: 未找到路线"));
        // 40 / 82893 degrees of longitude puts the fix 40 m west of DEST, so the replan refuses a
        // start and end under 50 m apart.
        fix(DEST.latitude, DEST.longitude - 40 / 82893.0);
        act.rerouteNav();
        idle();
        assertFalse(act.rerouting);
        assertTrue(shows("重新规划失败: start and end closer than 50 m"));
    }

    @Test
    public void theVoiceSpeaksFromAnyThread() throws Exception {
        start();
        // ttsSpeak is called from a plain background thread; the main looper is idled after join
        // and before the spoken text is read.
        Thread t = new Thread(() -> act.ttsSpeak("前方路口右转"));
        t.start();
        t.join();
        idle();
        assertEquals("前方路口右转", shadowOf(act.tts).getLastSpokenText());
    }

    /** North from HOME to DEST's latitude (a bend after 1112 m), then east to DEST or west to its mirror. */
    @Test
    public void theRouteHasAPointEvery50MetresAndTurnsTowardsTheEndFromTheStartToTheBend() {
        String[] turns = {"米右转", "米左转"};
        // 2·123.44 − 123.45 = 123.43 mirrors DEST's longitude about HOME, so the second route
        // bends west and its guide turns left.
        double[] ends = {DEST.longitude, 2 * HOME.longitude - DEST.longitude};
        for (int k = 0; k < 2; k++) {
            start();
            fix(HOME.latitude, HOME.longitude);
            act.navPickLatLng = new LatLng(DEST.latitude, ends[k]);
            act.doNav();
            idle();
            List<LatLng> pts = act.navPolyline.getPoints();
            float[] metres = new float[1];
            for (int i = 1; i < pts.size(); i++) {
                // Location.distanceBetween writes each step's length into metres[0]; no step may
                // exceed 50 m.
                android.location.Location.distanceBetween(pts.get(i - 1).latitude, pts.get(i - 1).longitude,
                        pts.get(i).latitude, pts.get(i).longitude, metres);
                assertTrue(metres[0] <= 50);
            }
            assertTrue(shows("前方1110" + turns[k]));
            // Riding m metres north leaves 1112 − m to the bend, floored to 10 by integer
            // division: at m = 150 that is 962, shown as 960.
            for (int m = 150; m <= 1050; m += 150) {
                fix(HOME.latitude + m / 111195.0, HOME.longitude);
                tick(2);
                assertTrue(m + " m on", shows("前方" + (1112 - m) / 10 * 10 + turns[k]));
            }
        }
    }

    @Test
    public void theNearEndIsSpokenOnceWithin100MetresOfIt() {
        rideFromHome();
        long[] spoken = new long[3];
        // Fixes 150, 90 and 60 m west of DEST: the near-end line is silent at 150, spoken once at
        // 90, and not repeated at 60.
        double[] metres = {150, 90, 60};
        for (int i = 0; i < 3; i++) {
            fix(DEST.latitude, DEST.longitude - metres[i] / 82893.0);
            tick(2);
            spoken[i] = shadowOf(act.tts).getSpokenTextList().stream().filter("即将到达目的地"::equals).count();
        }
        assertEquals("[0, 1, 1]", Arrays.toString(spoken));
    }

    @Test
    public void theNextTurnIsTheFirstBendOf40DegreesOrMore() {
        start();
        // A 0.002° leg north, about 222 m and shown as 220, followed by a right angle east.
        RiderNav.setPoints(Arrays.asList(new LatLng(41.79, 123.44), new LatLng(41.792, 123.44), new LatLng(41.792, 123.443)));
        RiderNav.start(act, 41.79, 123.44);
        idle();
        assertTrue(shows("前方220米右转"));
        RiderNav.stop();
        // Here the second leg goes 0.002° north and 0.0018° east, about 222 m and 149 m. That
        // bends about 34° from north, under 40°, so the guide says straight with no turn.
        RiderNav.setPoints(Arrays.asList(new LatLng(41.79, 123.44), new LatLng(41.792, 123.44), new LatLng(41.794, 123.4418)));
        RiderNav.start(act, 41.79, 123.44);
        idle();
        assertTrue(shows("直行"));
        assertFalse(shows("转"));
    }

    @Test
    public void offRouteMeansMoreThan80MetresFromEverySegment() {
        rideFromHome();
        Polyline first = act.navPolyline;
        // 70 / 82900 degrees of longitude is 70 m east of the northward leg, within 80 m, so the
        // polyline stays; at 90 m the ride replans.
        fix(41.795, 123.44 + 70 / 82900.0);
        tick(2);
        assertTrue(first == act.navPolyline);
        fix(41.795, 123.44 + 90 / 82900.0);
        tick(2);
        assertNotSame(first, act.navPolyline);
    }

    @Test
    public void arrivalIsWithin30MetresOfTheEnd() {
        rideFromHome();
        // 0.000362° of latitude is about 40 m short of DEST and 0.000226° about 25 m; only the
        // second is within 30 m.
        fix(DEST.latitude - 0.000362, DEST.longitude);
        tick(2);
        assertFalse(shows("已到达目的地"));
        fix(DEST.latitude - 0.000226, DEST.longitude);
        tick(2);
        assertTrue(shows("已到达目的地"));
    }

    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "com.fenlaza.mapnotes")
    public void aGuideOfTheSameKindWaits12SecondsAnd50Metres() {
        rideFromHome();
        assertEquals(1, players.size());
        // 60 m north after 2 s is too soon for the same guide; once 8 s more have passed, a second
        // clip plays.
        fix(HOME.latitude + 60 / 111195.0, HOME.longitude);
        tick(2);
        assertEquals(1, players.size());
        tick(8);
        assertEquals(2, players.size());
        tick(14);
        // After 14 s more, the rider has moved only from 60 m to 90 m, 30 m and short of 50 m, so
        // no clip plays despite the time.
        fix(HOME.latitude + 90 / 111195.0, HOME.longitude);
        tick(2);
        assertEquals(2, players.size());
    }

    /** The voice is not ready and the clips don't play: a guide beeps, at most once in 3 s. */
    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "com.fenlaza.mapnotes")
    public void withoutVoiceOrClipsAGuideBeepsAtMostOnceIn3Seconds() {
        java.util.function.IntSupplier beeps = () -> org.robolectric.shadows.ShadowToneGenerator.getPlayedTones().size();
        // With no media info for any source, the clips cannot play and guides fall back to a beep.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
        start();
        tick(3); // the host's clock (System.currentTimeMillis here) starts at 0.1 s
        RiderNav.setPoints(Arrays.asList(new LatLng(41.79, 123.44), new LatLng(41.792, 123.44), new LatLng(41.792, 123.443)));
        RiderNav.start(act, 41.79, 123.44);
        idle();
        assertTrue(shows("前方220米右转"));
        assertEquals(1, beeps.getAsInt());
        // At 123.441, the remaining 0.002° east, about 166 m, is shown as 160; only 2 s have
        // passed since the first beep, so none sounds.
        RiderNav.onLocation(41.792, 123.441);
        tick(2);
        assertTrue(shows("直行160米"));
        assertEquals(1, beeps.getAsInt());
        // Arrival comes 4 s after the first beep, past the 3 s gap, so it beeps a second time.
        RiderNav.onLocation(41.792, 123.443);
        tick(2);
        assertTrue(shows("已到达目的地"));
        assertEquals(2, beeps.getAsInt());
    }
}
