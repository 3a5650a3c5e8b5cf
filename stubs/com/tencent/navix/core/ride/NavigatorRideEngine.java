/*
 * Stand-in for the navigation engine behind NavigatorRide and NavigatorWalk (route planning on a
 * server, and guidance). It plans a path along the streets from the start to the end point, north
 * or south and then east or west with a point every SPACING metres at most, its length computed
 * from the points and its time from a riding (or walking) speed; a start and end closer than
 * MIN_DISTANCE it refuses with an error. It starts and stops navigation on a planned route id.
 * While navigating it takes the location SDK's fixes, matches each to the route and sends the
 * guidance: the next intersection where the route turns (its turn, distance and road),
 * the remaining distance and time, and the speed; within NEAR_END metres of the end it tells the
 * observers once that the end is near. A reroute plans again from the last fix. The
 * observers are told on their loopers; the start prompt is left out while the TTS player is muted
 * or the TTS mode is silent, and repeatTTS says the last prompt again. The day or night look
 * follows the mode set (auto: night from 19:00 to 6:00). The drive engine extends this one.
 */
package com.tencent.navix.core.ride;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.api.model.NavDayNightMode;
import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavNavigationStartFail;
import com.tencent.navix.api.model.NavNonMotorDataInfo;
import com.tencent.navix.api.model.NavNonMotorRoute;
import com.tencent.navix.api.model.NavNonMotorRouteData;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRouteDataInfo;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.model.NavTTSInfo;
import com.tencent.navix.api.model.NavTTSMode;
import com.tencent.navix.api.navigator.NavigatorRide;
import com.tencent.navix.api.navigator.NavigatorWalk;
import com.tencent.navix.api.observer.BaseNavigatorObserver;
import com.tencent.navix.api.plan.RoutePlanRequestCallback;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.navix.api.tts.NavigatorTTSPlayer;
import com.tencent.navix.core.common.builders.RoutePlanRequesterBuilder;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class NavigatorRideEngine implements NavigatorRide, NavigatorWalk {
    public static final int ERROR_NO_POINT = 1001;
    public static final int ERROR_NOT_NAVIGATING = 1002;
    /** The error of a plan whose start and end are closer than MIN_DISTANCE metres. */
    public static final int ERROR_TOO_NEAR = 1003;
    public static final int MIN_DISTANCE = 50;
    /** The most metres between two points of a planned ride or walk. */
    public static final int SPACING = 50;
    /** The metres to go from which onWillArriveDestination is told, once a navigation. */
    public static final int NEAR_END = 100;
    /** Turn types of the next intersection; the turn icon is the app's drawable navix_ui_turn_icon_N. */
    public static final int TURN_STRAIGHT = 1;
    public static final int TURN_LEFT = 2;
    public static final int TURN_RIGHT = 3;
    public static final int TURN_DESTINATION = 4;
    private static final double RIDE_SPEED = 15 / 3.6;
    private static final double WALK_SPEED = 5 / 3.6;

    protected final Handler main = new Handler(Looper.getMainLooper());
    private final List<BaseNavigatorObserver> observers = new CopyOnWriteArrayList<>();
    private final Map<BaseNavigatorObserver, Handler> handlers = new ConcurrentHashMap<>();
    /** The planned routes by id, as startNavigation finds them. */
    protected final Map<String, NavNonMotorRoute> routes = new HashMap<>();
    private final TencentLocationListener fixListener = new FixListener();
    private TencentLocationManager locationManager;
    private int lastId;
    private boolean navigating;
    private NavNonMotorRoute route;
    private boolean nearEndTold;
    protected LatLng lastFix;
    /** The accuracy of the last fix, in metres. */
    protected float lastAccuracy;
    private long lastFixTime;
    private NavNonMotorDataInfo dataInfo;
    private boolean muted;
    private final NavigatorTTSPlayer ttsPlayer = muted -> this.muted = muted;
    private NavTTSMode ttsMode = NavTTSMode.MODE_TTS_NORMAL;
    private NavTTSInfo lastPrompt;
    private NavDayNightMode dayNightMode = NavDayNightMode.AUTO;
    private NavDayNightStatus dayNightStatus;

    @Override
    public boolean registerObserver(BaseNavigatorObserver observer) {
        return registerObserver(observer, Looper.getMainLooper());
    }

    @Override
    public boolean registerObserver(BaseNavigatorObserver observer, Looper looper) {
        return handlers.putIfAbsent(observer, new Handler(looper)) == null && observers.add(observer);
    }

    @Override
    public boolean unregisterObserver(BaseNavigatorObserver observer) {
        handlers.remove(observer);
        return observers.remove(observer);
    }

    protected void tell(Consumer<BaseNavigatorObserver> event) {
        for (BaseNavigatorObserver o : observers) {
            Handler handler = handlers.get(o);
            if (handler != null) {
                handler.post(() -> event.accept(o));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void searchRoute(RoutePlanRequester requester, RoutePlanRequestCallback callback) {
        NavRoutePlan<Object> plan = (NavRoutePlan<Object>) requester.obtainRoutePlan();
        NavSearchPoint s = plan.getStartPoi();
        NavSearchPoint e = plan.getEndPoi();
        if (s == null || e == null) {
            NavError error = new NavError(ERROR_NO_POINT, s == null ? "no start point" : "no end point");
            main.post(() -> callback.onResultCallback(null, error));
            return;
        }
        LatLng from = new LatLng(s.getLatitude(), s.getLongitude());
        LatLng to = new LatLng(e.getLatitude(), e.getLongitude());
        if (distance(from, to) < MIN_DISTANCE) {
            NavError error = new NavError(ERROR_TOO_NEAR, "start and end closer than " + MIN_DISTANCE + " m");
            main.post(() -> callback.onResultCallback(null, error));
            return;
        }
        NavRoutePlan<?> result = plan(requester, plan, from, to);
        main.post(() -> callback.onResultCallback(result, null));
    }

    /** Plans the requested routes from s to e into the request's plan. */
    protected NavRoutePlan<?> plan(RoutePlanRequester requester, NavRoutePlan<Object> plan, LatLng s, LatLng e) {
        boolean walk = requester instanceof RoutePlanRequesterBuilder.Requester
                && ((RoutePlanRequesterBuilder.Requester) requester).travelMode == NavRouteReqParam.TravelMode.TravelModeWalking;
        NavNonMotorRoute route = plan(s, e, walk ? WALK_SPEED : RIDE_SPEED);
        plan.getRoutes().clear();
        plan.getRoutes().add(route);
        return plan;
    }

    private NavNonMotorRoute plan(LatLng s, LatLng e, double speed) {
        List<LatLng> pts = streets(s, e);
        double metres = length(pts);
        String id = "ride-" + (++lastId);
        NavNonMotorRoute route = new NavNonMotorRoute(id, pts, (int) Math.round(metres), (int) Math.round(metres / speed));
        routes.put(id, route);
        return route;
    }

    /**
     * A path along the streets from s to e: north or south to e's latitude, then east or west to e
     * (a right or a left turn), with a point at most SPACING metres from the last.
     */
    private static List<LatLng> streets(LatLng s, LatLng e) {
        List<LatLng> pts = new ArrayList<>();
        pts.add(s);
        for (LatLng p : Arrays.asList(new LatLng(e.latitude, s.longitude), e)) {
            LatLng a = pts.get(pts.size() - 1);
            int n = (int) Math.ceil(distance(a, p) / SPACING);
            for (int i = 1; i <= n; i++) {
                pts.add(i == n ? p : new LatLng(a.latitude + (p.latitude - a.latitude) * i / n,
                        a.longitude + (p.longitude - a.longitude) * i / n));
            }
        }
        return pts;
    }

    /** A path from s to e with one bend halfway, to the side given (negative: the other side). */
    protected static List<LatLng> path(LatLng s, LatLng e, double side) {
        double dLat = e.latitude - s.latitude;
        double dLng = e.longitude - s.longitude;
        return Arrays.asList(s, new LatLng(s.latitude + dLat / 2 - side * dLng / 4,
                s.longitude + dLng / 2 + side * dLat / 4), e);
    }

    /** The length of a path, in metres. */
    protected static double length(List<LatLng> pts) {
        double metres = 0;
        for (int i = 1; i < pts.size(); i++) {
            metres += distance(pts.get(i - 1), pts.get(i));
        }
        return metres;
    }

    protected static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    @Override
    public void startNavigation(String routeId) {
        NavNonMotorRoute route = routes.get(routeId);
        if (route == null) {
            tell(o -> o.onDidStartNavigationFail("unknown route id " + routeId, new NavNavigationStartFail()));
            return;
        }
        if (!navigating) {
            locationManager = TencentLocationManager.getInstance(NavigatorZygote.applicationContext);
            locationManager.requestLocationUpdates(TencentLocationRequest.create().setInterval(1000), fixListener);
        }
        navigating = true;
        nearEndTold = false;
        this.route = route;
        NavTTSInfo prompt = new NavTTSInfo(0, String.format(Locale.CHINA, "开始导航，全程%.1f公里，大约需要%d分钟",
                route.getDistance() / 1000.0, Math.max(1, route.getTime() / 60)));
        lastPrompt = prompt;
        boolean speak = !muted && ttsMode != NavTTSMode.MODE_TTS_SILENT;
        tell(o -> {
            o.onDidStartNavigation();
            if (speak) {
                o.onPlayTTS(prompt);
            }
        });
    }

    @Override
    public void stopNavigation() {
        if (!navigating) {
            return;
        }
        navigating = false;
        route = null;
        lastFix = null;
        dataInfo = null;
        locationManager.removeUpdates(fixListener);
        tell(BaseNavigatorObserver::onDidStopNavigation);
    }

    /**
     * Plans again from the last fix to the route's end, at the route's speed, and goes on with the
     * new route. Without navigation or a fix, or with an invalid request, it fails.
     */
    @Override
    public void reroute(NavRerouteReqParam param) {
        NavRouteReqParam.RequestReason reasonEnum = param.getReasonEnum();
        int reason = reasonEnum == null ? 0 : reasonEnum.asValue();
        if (!navigating || lastFix == null || !param.checkValid()) {
            NavError error = new NavError(ERROR_NOT_NAVIGATING, navigating ? "no location fix" : "not navigating");
            tell(o -> o.onRerouteDidFail(reason, error));
            return;
        }
        NavRoutePlan<?> plan = replan(lastFix);
        tell(o -> {
            o.onStartRerouting(reason);
            o.onRerouteDidSucceed(reason, plan);
        });
        guide(lastFix, 0);
    }

    /** Plans the route again from the fix to its end, and goes on with it. */
    protected NavRoutePlan<?> replan(LatLng fix) {
        List<LatLng> pts = route.getRoutePoints();
        LatLng end = pts.get(pts.size() - 1);
        route = plan(fix, end, route.getDistance() / (double) Math.max(1, route.getTime()));
        NavRoutePlan<NavNonMotorRoute> plan = new NavRoutePlan<>(new NavSearchPoint(fix.latitude, fix.longitude),
                new NavSearchPoint(end.latitude, end.longitude), null);
        plan.getRoutes().add(route);
        return plan;
    }

    @Override
    public NavRouteDataInfo getNavRouteDataInfo() {
        return dataInfo;
    }

    @Override
    public NavigatorTTSPlayer getTTSPlayer() {
        return ttsPlayer;
    }

    @Override
    public void repeatTTS() {
        NavTTSInfo prompt = lastPrompt;
        if (navigating && prompt != null && !muted) {
            tell(o -> o.onPlayTTS(prompt));
        }
    }

    @Override
    public NavTTSMode getTTSMode() {
        return ttsMode;
    }

    @Override
    public void setTTSMode(NavTTSMode mode) {
        if (mode != null && mode != ttsMode) {
            ttsMode = mode;
            tell(o -> o.onTtsModeChange(mode));
        }
    }

    @Override
    public NavDayNightMode getNavDayNightMode() {
        return dayNightMode;
    }

    @Override
    public void setDayNightMode(NavDayNightMode mode) {
        dayNightMode = mode == null ? NavDayNightMode.AUTO : mode;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean night = dayNightMode == NavDayNightMode.NIGHT
                || dayNightMode == NavDayNightMode.AUTO && (hour >= 19 || hour < 6);
        NavDayNightStatus status = night ? NavDayNightStatus.NIGHT : NavDayNightStatus.DAY;
        if (status != dayNightStatus) {
            dayNightStatus = status;
            tell(o -> o.onDayNightStatusChange(status));
        }
    }

    @Override
    public boolean isNavigating() {
        return navigating;
    }

    /**
     * Matches the fix to the nearest point of the route and sends the guidance from there; the next
     * intersection is the next point where the route turns or ends.
     */
    protected void guide(LatLng fix, int speedKMH) {
        List<LatLng> pts = route.getRoutePoints();
        Match m = match(pts, fix);
        int next = m.next;
        double toNext = m.toNext;
        while (turnAt(pts, next) == TURN_STRAIGHT) {
            toNext += distance(pts.get(next), pts.get(++next));
        }
        int turn = turnAt(pts, next);
        NavNonMotorRouteData data = new NavNonMotorRouteData((int) Math.round(m.remaining),
                (seconds(route, m.remaining) + 59) / 60, (int) Math.round(toNext),
                turn == TURN_DESTINATION ? "目的地" : "无名道路", turnIcon(turn));
        NavNonMotorDataInfo info = new NavNonMotorDataInfo(data, speedKMH);
        dataInfo = info;
        tell(o -> o.onNavDataInfoUpdate(info));
        if (m.remaining <= NEAR_END && !nearEndTold) {
            nearEndTold = true;
            tell(BaseNavigatorObserver::onWillArriveDestination);
        }
    }

    /** Where a fix lies against a route. */
    protected static final class Match {
        /** The index of the route point ahead. */
        public int next;
        /** Metres from the fix to the route. */
        public double offset;
        public double toNext;
        public double remaining;
    }

    /** Matches the fix to the nearest point of the path. */
    protected static Match match(List<LatLng> pts, LatLng fix) {
        Match m = new Match();
        m.offset = Double.MAX_VALUE;
        LatLng matched = pts.get(0);
        for (int i = 0; i + 1 < pts.size(); i++) {
            LatLng p = nearest(pts.get(i), pts.get(i + 1), fix);
            double d = distance(p, fix);
            if (d < m.offset) {
                m.offset = d;
                m.next = i + 1;
                matched = p;
            }
        }
        m.toNext = distance(matched, pts.get(m.next));
        m.remaining = m.toNext;
        for (int i = m.next; i + 1 < pts.size(); i++) {
            m.remaining += distance(pts.get(i), pts.get(i + 1));
        }
        return m;
    }

    /** The turn at point i of the path; the last point is the destination, none past it is -1. */
    protected static int turnAt(List<LatLng> pts, int i) {
        if (i >= pts.size()) {
            return -1;
        }
        return i == pts.size() - 1 ? TURN_DESTINATION : turn(pts.get(i - 1), pts.get(i), pts.get(i + 1));
    }

    /** The seconds the route takes for these metres, at its own speed. */
    protected static int seconds(NavNonMotorRoute route, double metres) {
        return (int) Math.round(metres * route.getTime() / Math.max(1, route.getDistance()));
    }

    /** The point of segment a-b nearest to p, on a plane local to a. */
    protected static LatLng nearest(LatLng a, LatLng b, LatLng p) {
        double k = Math.cos(Math.toRadians(a.latitude));
        double bx = (b.longitude - a.longitude) * k;
        double by = b.latitude - a.latitude;
        double px = (p.longitude - a.longitude) * k;
        double py = p.latitude - a.latitude;
        double len = bx * bx + by * by;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len));
        return new LatLng(a.latitude + by * t, a.longitude + (b.longitude - a.longitude) * t);
    }

    /** The turn at b from a-b onto b-c: straight within 30 degrees, else left or right. */
    protected static int turn(LatLng a, LatLng b, LatLng c) {
        double delta = bearing(b, c) - bearing(a, b);
        delta = (delta + 540) % 360 - 180;
        if (Math.abs(delta) < 30) {
            return TURN_STRAIGHT;
        }
        return delta < 0 ? TURN_LEFT : TURN_RIGHT;
    }

    private static double bearing(LatLng a, LatLng b) {
        return Math.toDegrees(Math.atan2((b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude)),
                b.latitude - a.latitude));
    }

    protected static Bitmap turnIcon(int turn) {
        Context ctx = NavigatorZygote.applicationContext;
        int id = ctx.getResources().getIdentifier("navix_ui_turn_icon_" + turn, "drawable", ctx.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(ctx.getResources(), id);
    }

    private final class FixListener implements TencentLocationListener {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            if (!navigating || error != TencentLocationManager.ERROR_OK || location == null) {
                return;
            }
            LatLng fix = new LatLng(location.getLatitude(), location.getLongitude());
            long now = SystemClock.elapsedRealtime();
            int speed = 0;
            if (lastFix != null && now > lastFixTime) {
                speed = (int) Math.round(distance(lastFix, fix) / ((now - lastFixTime) / 1000.0) * 3.6);
            }
            lastFix = fix;
            lastAccuracy = location.getAccuracy();
            lastFixTime = now;
            guide(fix, speed);
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    }
}
