/*
 * Stand-in for the navigation engine behind NavigatorRide (route planning on a server, and
 * guidance). It plans a path from the start to the end point with one bend, its length computed
 * from the points and its time from a riding (or walking) speed, and starts and stops navigation
 * on a planned route id, telling the observers on the main thread.
 */
package com.tencent.navix.core.ride;

import android.os.Handler;
import android.os.Looper;

import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavNavigationStartFail;
import com.tencent.navix.api.model.NavNonMotorRoute;
import com.tencent.navix.api.model.NavRouteDataInfo;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.model.NavTTSInfo;
import com.tencent.navix.api.navigator.NavigatorRide;
import com.tencent.navix.api.observer.BaseNavigatorObserver;
import com.tencent.navix.api.plan.RoutePlanRequestCallback;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.navix.core.common.builders.RoutePlanRequesterBuilder;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavigatorRideEngine implements NavigatorRide {
    public static final int ERROR_NO_POINT = 1001;
    private static final double RIDE_SPEED = 15 / 3.6;
    private static final double WALK_SPEED = 5 / 3.6;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BaseNavigatorObserver> observers = new CopyOnWriteArrayList<>();
    private final Map<String, NavNonMotorRoute> routes = new HashMap<>();
    private int lastId;
    private boolean navigating;

    @Override
    public boolean registerObserver(BaseNavigatorObserver observer) {
        return !observers.contains(observer) && observers.add(observer);
    }

    @Override
    public boolean unregisterObserver(BaseNavigatorObserver observer) {
        return observers.remove(observer);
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
        double dLat = e.getLatitude() - s.getLatitude();
        double dLng = e.getLongitude() - s.getLongitude();
        List<LatLng> pts = Arrays.asList(new LatLng(s.getLatitude(), s.getLongitude()),
                new LatLng(s.getLatitude() + dLat / 2 - dLng / 4, s.getLongitude() + dLng / 2 + dLat / 4),
                new LatLng(e.getLatitude(), e.getLongitude()));
        double metres = 0;
        for (int i = 1; i < pts.size(); i++) {
            metres += distance(pts.get(i - 1), pts.get(i));
        }
        boolean walk = requester instanceof RoutePlanRequesterBuilder.Requester
                && ((RoutePlanRequesterBuilder.Requester) requester).travelMode == NavRouteReqParam.TravelMode.TravelModeWalking;
        String id = "ride-" + (++lastId);
        NavNonMotorRoute route = new NavNonMotorRoute(id, pts, (int) Math.round(metres),
                (int) Math.round(metres / (walk ? WALK_SPEED : RIDE_SPEED)));
        routes.put(id, route);
        plan.getRoutes().clear();
        plan.getRoutes().add(route);
        main.post(() -> callback.onResultCallback(plan, null));
    }

    private static double distance(LatLng a, LatLng b) {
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
            main.post(() -> {
                for (BaseNavigatorObserver o : observers) {
                    o.onDidStartNavigationFail("unknown route id " + routeId, new NavNavigationStartFail());
                }
            });
            return;
        }
        navigating = true;
        NavTTSInfo prompt = new NavTTSInfo(0, String.format(Locale.CHINA, "开始导航，全程%.1f公里，大约需要%d分钟",
                route.getDistance() / 1000.0, Math.max(1, route.getTime() / 60)));
        main.post(() -> {
            for (BaseNavigatorObserver o : observers) {
                o.onDidStartNavigation();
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
        main.post(() -> {
            for (BaseNavigatorObserver o : observers) {
                o.onDidStopNavigation();
            }
        });
    }

    /**
     * The engine sends no guidance data of its own yet, so there is none to report.
     */
    @Override
    public NavRouteDataInfo getNavRouteDataInfo() {
        return null;
    }

    public boolean isNavigating() {
        return navigating;
    }
}
