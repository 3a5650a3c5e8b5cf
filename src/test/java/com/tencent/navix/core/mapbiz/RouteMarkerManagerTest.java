/*
 * Tests RouteMarkerManager against the TencentMap of a MapView and counts what is on the map by
 * reading the map's private "markers" list through reflection. The plan helper builds a plan from
 * a start point, an end at the given latitude, waypoints 0.01° of latitude apart, and one route
 * whose last point lies 0.001° beyond the end. The test sets a plan and refreshes, then checks
 * positions, anchors, icons, z order, hiding, reuse on a new plan, waypoints without ids, and
 * clearing.
 */
package com.tencent.navix.core.mapbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.api.model.NavNonMotorRoute;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteMarkerManagerTest {
    private TencentMap map;
    private RouteMarkerManager manager;

    @Before
    public void setUp() {
        NavigatorZygote.applicationContext = RuntimeEnvironment.getApplication();
        map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        manager = new RouteMarkerManager(map);
    }

    private static NavRoutePlan<NavNonMotorRoute> plan(double endLat, String... waypointIds) {
        NavSearchPoint[] waypoints = new NavSearchPoint[waypointIds.length];
        for (int i = 0; i < waypoints.length; i++) {
            // Waypoint i sits at latitude 39.91 + i/100, so w1 is at 39.91 and w2 at 39.92.
            waypoints[i] = new NavSearchPoint(39.91 + i / 100.0, 116.35).setSearchId(waypointIds[i]);
        }
        NavRoutePlan<NavNonMotorRoute> plan = new NavRoutePlan<>(new NavSearchPoint(39.9, 116.3).setSearchId("s"),
                new NavSearchPoint(endLat, 116.4).setSearchId("e"), Arrays.asList(waypoints));
        // The route's last point is 0.001 past the plan end, so the destination circle and the
        // destination icon end up at different positions.
        plan.getRoutes().add(new NavNonMotorRoute("r", Arrays.asList(new LatLng(39.901, 116.301),
                new LatLng(39.93, 116.36), new LatLng(endLat + 0.001, 116.401)), 9000, 1800));
        return plan;
    }

    @SuppressWarnings("unchecked")
    private List<Marker> onMap() throws Exception {
        // "markers" is a private field of TencentMap, so it is read through reflection.
        Field markers = TencentMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        return (List<Marker>) markers.get(map);
    }

    @Test
    public void placesRouteMarkersAndFollowsThePlan() throws Exception {
        Bitmap special = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A specific style keyed by search id "w2" replaces the default icon for that waypoint
        // only.
        manager.getStyleConfig().getSpecificMarkerStyle().put("w2", () -> special);
        manager.setRoutePlan(plan(39.95, "w1", "w2"));
        manager.refreshMarkers();

        // The start icon defaults to none; its circle sits on the route's first point.
        assertNull(manager.startMarker);
        // The start circle sits on the route's first point (39.901, 116.301), not on the plan
        // start (39.9, 116.3).
        assertEquals(new LatLng(39.901, 116.301), manager.startCircleMarker.getPosition());
        // Anchor 0.5 centres the circle on its point; anchor 1 for the destination puts the icon's
        // bottom edge on its point.
        assertEquals(0.5f, manager.startCircleMarker.getAnchorV(), 0f);
        assertEquals(new LatLng(39.95, 116.4), manager.destMarker.getPosition());
        assertEquals(1f, manager.destMarker.getAnchorV(), 0f);
        // The destination circle sits on the route's last point, 39.95 + 0.001.
        assertEquals(new LatLng(39.951, 116.401), manager.destCircleMarker.getPosition());
        assertSame(special, manager.waypointMarkers.get("w2").getIcon().getBitmap());
        // the default waypoint drawable
        assertEquals(40, manager.waypointMarkers.get("w1").getIcon().getBitmap().getWidth());
        List<Marker> markers = onMap();
        // Five markers: start circle, destination icon, destination circle and two waypoints;
        // there is no start icon.
        assertEquals(5, markers.size());
        // circles under the icons
        assertEquals(-491f, markers.get(0).getZIndex(), 0f);
        assertEquals(-491f, markers.get(1).getZIndex(), 0f);
        assertEquals(-490f, markers.get(4).getZIndex(), 0f);

        manager.setHidden(true);
        // Hiding has to reach every marker on the map, circles included.
        for (Marker marker : onMap()) {
            assertFalse(marker.isVisible());
        }
        manager.setHidden(false);
        assertTrue(manager.destMarker.isVisible() && manager.waypointMarkers.get("w1").isVisible());

        Marker dest = manager.destMarker;
        manager.setRoutePlan(plan(40.0, "w3"));
        manager.refreshMarkers();
        // A new plan reuses the existing destination marker and moves it to 40.0 rather than
        // creating another one.
        assertSame(dest, manager.destMarker);
        assertEquals(new LatLng(40.0, 116.4), dest.getPosition());
        // The old waypoints w1 and w2 are removed and only w3 remains.
        assertEquals(1, manager.waypointMarkers.size());
        // Four markers: start circle, destination icon, destination circle and one waypoint.
        assertEquals(4, onMap().size());

        // two waypoints without an id are both drawn, and both go with the next refresh and the clear
        manager.setRoutePlan(plan(40.0, "", ""));
        manager.refreshMarkers();
        // The second refresh checks that id-less waypoints from the previous refresh are removed
        // rather than added again, so the count stays at five.
        manager.refreshMarkers();
        assertEquals(5, onMap().size());

        manager.clearMarkers();
        // clearMarkers removes every marker this manager placed.
        assertTrue(onMap().isEmpty());
    }
}
