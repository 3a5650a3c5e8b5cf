/*
 * Stand-in for the navigation engine behind NavigatorDrive (route planning and traffic on a
 * server, and guidance). It extends the ride engine's stand-in: it plans a main route with one bend
 * and a longer alternative bending the other way, at a driving speed, and the main route explains
 * how much faster it is. From the route's start, and then from each fix, it sends the drive data
 * (remaining distance and time, the road and its speed limit, the next two turns, the service areas
 * still ahead, one every 600 m of the route, the speed and whether it is over the limit), each
 * route's traffic (the segment driven on from the speed, the others unknown), the lane guide from
 * 300 m before a turn, the enlarged intersection map from 200 m (a left turn as overlay data for
 * the map, other turns as a picture), a parallel-road hint while the fix is more than 15 m beside
 * the main route, a recommended route when the alternative is a tenth faster from the fix or more,
 * and the GPS status from the fix's accuracy (weak beyond 50 m). setMainRoute switches to another
 * planned route; a reroute plans again from the last fix.
 */
package com.tencent.navix.core.drive;

import android.graphics.Bitmap;

import com.tencent.navix.api.model.NavDriveDataInfoEx;
import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavDriveRoutePlan;
import com.tencent.navix.api.model.NavEnlargedMapInfo;
import com.tencent.navix.api.model.NavGpsStatusInfo;
import com.tencent.navix.api.model.NavHighwayFacility;
import com.tencent.navix.api.model.NavLaneInfo;
import com.tencent.navix.api.model.NavParallelRoadStatus;
import com.tencent.navix.api.model.NavRecommendRouteInfo;
import com.tencent.navix.api.model.NavRoadType;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavRouteExplain;
import com.tencent.navix.api.model.NavRouteTrafficItem;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.navigator.NavigatorDrive;
import com.tencent.navix.api.observer.SimpleNavigatorDriveObserver;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.navix.core.ride.NavigatorRideEngine;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class NavigatorDriveEngine extends NavigatorRideEngine implements NavigatorDrive {
    /** The reason onMainRouteDidChange gives for a switch to another planned route. */
    public static final int MAIN_ROUTE_SWITCHED = 1;
    private static final double DRIVE_SPEED = 40 / 3.6;
    private static final int LIMIT_KMH = 60;
    private static final int LANE_DISTANCE = 300;
    private static final int ENLARGED_DISTANCE = 200;
    /** A service area every this many metres along the route, from its start. */
    private static final int REST_AREA_SPACING = 600;
    private static final int PARALLEL_DISTANCE = 15;
    private static final float WEAK_ACCURACY = 50;
    private static final String ROAD = "无名道路";

    private final Map<String, NavDriveRoute> driveRoutes = new HashMap<>();
    private final Map<String, List<NavDriveRoute>> plans = new HashMap<>();
    private final Set<String> recommended = new HashSet<>();
    private List<NavDriveRoute> candidates = Collections.emptyList();
    private NavDriveRoute current;
    private int lastId;
    private NavDriveDataInfoEx dataInfo;
    private int laneAt = -1;
    private int parallelHint;
    private boolean gpsWeak;

    @Override
    protected NavRoutePlan<?> plan(RoutePlanRequester requester, NavRoutePlan<Object> request, LatLng s, LatLng e) {
        return plan(s, e, request.getWayPoints());
    }

    /** Plans the main route (bending one way) and a longer alternative (bending further the other way). */
    private NavDriveRoutePlan plan(LatLng s, LatLng e, List<NavSearchPoint> wayPoints) {
        NavDriveRoutePlan plan = new NavDriveRoutePlan(new NavSearchPoint(s.latitude, s.longitude),
                new NavSearchPoint(e.latitude, e.longitude), wayPoints);
        List<LatLng> mainPts = path(s, e, 1);
        List<LatLng> altPts = path(s, e, -2);
        int mainTime = (int) Math.round(length(mainPts) / DRIVE_SPEED);
        int altTime = (int) Math.round(length(altPts) / DRIVE_SPEED);
        int faster = Math.max(1, (altTime - mainTime + 59) / 60);
        NavRouteExplain explain = new NavRouteExplain(0, 1, 0, true, NavRouteExplain.Type.AVOID_JAM_TYPE.asValue(),
                String.format(Locale.CHINA, "比备选路线快%d分钟", faster),
                Collections.singletonList(mainPts.get(1)), "避开拥堵", null);
        List<NavDriveRoute> routes = Arrays.asList(route(mainPts, Collections.singletonList(explain)),
                route(altPts, Collections.emptyList()));
        for (NavDriveRoute r : routes) {
            plans.put(r.getRouteId(), routes);
        }
        plan.getRoutes().addAll(routes);
        return plan;
    }

    private NavDriveRoute route(List<LatLng> pts, List<NavRouteExplain> explains) {
        String id = "drive-" + (++lastId);
        int metres = (int) Math.round(length(pts));
        int time = (int) Math.round(metres / DRIVE_SPEED);
        NavDriveRoute route = new NavDriveRoute(id, pts, metres, time, explains);
        driveRoutes.put(id, route);
        routes.put(id, route);
        return route;
    }

    @Override
    public void startNavigation(String routeId) {
        NavDriveRoute route = driveRoutes.get(routeId);
        if (route != null) {
            current = route;
            candidates = plans.get(routeId);
            laneAt = -1;
            parallelHint = 0;
            gpsWeak = false;
            recommended.clear();
        }
        super.startNavigation(routeId);
        if (route != null) {
            // guidance from the route's start until the first fix comes
            guide(route.getRoutePoints().get(0), 0);
        }
    }

    @Override
    public void stopNavigation() {
        if (isNavigating()) {
            current = null;
            dataInfo = null;
            candidates = Collections.emptyList();
        }
        super.stopNavigation();
    }

    @Override
    public void setMainRoute(String routeId) {
        NavDriveRoute route = driveRoutes.get(routeId);
        if (!isNavigating() || route == null || route == current || !candidates.contains(route)) {
            return;
        }
        current = route;
        laneAt = -1;
        tell(o -> o.onNavigationDataReady(routeId, true));
        tellDrive(o -> o.onMainRouteDidChange(routeId, MAIN_ROUTE_SWITCHED));
        if (lastFix != null) {
            guide(lastFix, 0);
        }
    }

    /** Plans the main and an alternative route again from the fix to the main route's end. */
    @Override
    protected NavRoutePlan<?> replan(LatLng fix) {
        List<LatLng> pts = current.getRoutePoints();
        NavDriveRoutePlan plan = plan(fix, pts.get(pts.size() - 1), null);
        current = plan.getRoutes().get(0);
        candidates = plan.getRoutes();
        recommended.clear();
        return plan;
    }

    @Override
    public NavDriveDataInfoEx getNavRouteDataInfo() {
        return dataInfo;
    }

    private void tellDrive(Consumer<SimpleNavigatorDriveObserver> event) {
        tell(o -> {
            if (o instanceof SimpleNavigatorDriveObserver) {
                event.accept((SimpleNavigatorDriveObserver) o);
            }
        });
    }

    private static NavDriveRouteData routeData(NavDriveRoute route, Match m, int speedKMH) {
        List<LatLng> pts = route.getRoutePoints();
        int turn = turnAt(pts, m.next);
        int then = turnAt(pts, m.next + 1);
        int status = speedKMH >= 40 ? 0 : speedKMH >= 20 ? 1 : speedKMH > 0 ? 2 : 3;
        List<NavRouteTrafficItem> traffic = new ArrayList<>();
        for (int i = 0; i + 1 < pts.size(); i++) {
            int metres = (int) Math.round(distance(pts.get(i), pts.get(i + 1)));
            traffic.add(new NavRouteTrafficItem(i, i + 1, pts.get(i), pts.get(i + 1), seconds(route, metres), metres,
                    speedKMH, i + 1 == m.next ? status : 3, 1, 12, 0));
        }
        return new NavDriveRouteData(route.getRouteId(), (int) Math.round(m.remaining),
                (seconds(route, m.remaining) + 59) / 60, ROAD, LIMIT_KMH, (int) Math.round(m.toNext), turn, then,
                turn == TURN_DESTINATION ? "目的地" : ROAD, then == TURN_DESTINATION ? "目的地" : ROAD,
                turnIcon(turn), then < 0 ? null : turnIcon(then), traffic);
    }

    @Override
    protected void guide(LatLng fix, int speedKMH) {
        boolean weak = lastAccuracy > WEAK_ACCURACY;
        if (weak != gpsWeak) {
            gpsWeak = weak;
            NavGpsStatusInfo gps = new NavGpsStatusInfo(weak ? 0 : 1, weak ? "GPS信号弱" : "GPS信号已恢复");
            tell(o -> o.onGPSStatusChanged(gps));
        }
        Match m = match(current.getRoutePoints(), fix);
        List<NavDriveRouteData> list = new ArrayList<>();
        NavDriveRouteData mainData = null;
        NavDriveRoute faster = null;
        double mainCost = (m.offset + m.remaining) / DRIVE_SPEED;
        double best = mainCost * 0.9;
        for (NavDriveRoute route : candidates) {
            Match cm = route == current ? m : match(route.getRoutePoints(), fix);
            NavDriveRouteData data = routeData(route, cm, speedKMH);
            list.add(data);
            if (route == current) {
                mainData = data;
            } else if ((cm.offset + cm.remaining) / DRIVE_SPEED <= best) {
                best = (cm.offset + cm.remaining) / DRIVE_SPEED;
                faster = route;
            }
        }
        int toNext = (int) Math.round(m.toNext);
        int turn = mainData.getNextIntersectionType();
        boolean near = turn != TURN_DESTINATION && toNext <= ENLARGED_DISTANCE;
        Bitmap picture = near ? mainData.getNextIntersectionBitmap() : null;
        NavEnlargedMapInfo enlarged = new NavEnlargedMapInfo(near, toNext, turn == TURN_LEFT ? null : picture,
                turn == TURN_LEFT && picture != null ? png(picture) : null);
        List<NavHighwayFacility> facilities = new ArrayList<>();
        double travelled = current.getDistance() - m.remaining;
        for (int at = REST_AREA_SPACING; at < current.getDistance(); at += REST_AREA_SPACING) {
            if (at > travelled) {
                facilities.add(new NavHighwayFacility((char) ('A' + at / REST_AREA_SPACING - 1) + "服务区",
                        (int) Math.round(at - travelled)));
            }
        }
        NavDriveDataInfoEx info = new NavDriveDataInfoEx(current, list, mainData, enlarged, null, null, facilities, null,
                speedKMH, speedKMH > LIMIT_KMH);
        dataInfo = info;
        tell(o -> o.onNavDataInfoUpdate(info));
        tellDrive(o -> o.onUpdateRouteTraffic(list));
        if (turn != TURN_DESTINATION && toNext <= LANE_DISTANCE) {
            if (laneAt != m.next) {
                laneAt = m.next;
                // the stand-in's roads have one lane each way, pictured by the turn
                NavLaneInfo lane = new NavLaneInfo(1, mainData.getNextIntersectionBitmap());
                tellDrive(o -> o.onWillShowLaneGuide(lane));
            }
        } else if (laneAt >= 0) {
            laneAt = -1;
            tellDrive(SimpleNavigatorDriveObserver::onHideLaneGuide);
        }
        int hint = m.offset > PARALLEL_DISTANCE ? NavRoadType.MainRoad.asValue() : NavRoadType.None.asValue();
        if (hint != parallelHint) {
            parallelHint = hint;
            NavParallelRoadStatus status = new NavParallelRoadStatus(hint > 0 ? NavRoadType.SideRoad.asValue()
                    : NavRoadType.MainRoad.asValue(), hint, NavRoadType.None.asValue());
            tellDrive(o -> o.onUpdateParallelRoad(status));
        }
        if (faster != null && recommended.add(faster.getRouteId())) {
            int saving = (int) Math.round(mainCost - best);
            String time = saving >= 60 ? saving / 60 + "分钟" : saving + "秒";
            NavRecommendRouteInfo recommend = new NavRecommendRouteInfo(current.getRouteId(), faster.getRouteId(),
                    NavRecommendRouteInfo.Type.TIME_SHORT.asValue(), "新路线快" + time,
                    "发现一条更快的路线，预计节省" + time);
            tellDrive(o -> o.onRecommendRouteInfo(recommend));
        }
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
