/*
 * Checks that NavRerouteReqParam.newBuilder, given a builder class, returns a builder whose built
 * parameter reports the matching RequestReason and carries the setter values in the matching
 * JC…RerouteParam data object. It also checks that checkValid accepts or refuses each kind
 * according to the data that kind needs. The helper check tests reason and validity together. The
 * first test then casts getData to the concrete data class to read single fields back.
 */
package com.tencent.navix.core.reroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRerouteReqParam.*;
import com.tencent.navix.api.model.NavRouteReqParam.RequestReason;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.core.common.jce.navcore.JCDestAndWaypointRerouteParam;
import com.tencent.navix.core.common.jce.navcore.JCRestoreRouteRerouteParam;
import com.tencent.navix.core.common.jce.navcore.JCSearchPreferenceRerouteParam;
import com.tencent.navix.core.common.jce.navcore.JCSwitchParallelRoadRerouteParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RerouteReqParamTest {
    /**
     * A destination with a search id, so the combined case can check that both the id and the
     * coordinates reach the data object. The constructor takes latitude first, so 121.5 comes back
     * as lon_.
     */
    private static final NavSearchPoint DEST = new NavSearchPoint(31.2, 121.5).setSearchId("poi-1");
    /**
     * A one-element list of via points, the smallest list the waypoint builders are expected to
     * accept. The second test shows that an empty list is refused.
     */
    private static final List<NavSearchPoint> VIA = Collections.singletonList(new NavSearchPoint(31.0, 121.0));

    /**
     * The reason is asserted first, so a builder mapped to the wrong reason fails before validity
     * is looked at.
     */
    private static void check(NavRerouteReqParam p, RequestReason reason, boolean valid) {
        assertEquals(reason, p.getReasonEnum());
        assertEquals(valid, p.checkValid());
    }

    @Test
    public void eachBuilderFromTheFactoryCarriesItsReasonAndData() {
        // Off-route and refresh take no data, so a bare build is expected to be valid.
        check(NavRerouteReqParam.newBuilder(OffCourseParamBuilder.class).build(), RequestReason.OffRoute, true);
        check(NavRerouteReqParam.newBuilder(RefreshParamBuilder.class).build(), RequestReason.Refresh, true);
        NavRerouteReqParam parallel = NavRerouteReqParam.newBuilder(SwitchParallelRoadParamBuilder.class).userHintType(4).build();
        check(parallel, RequestReason.SwitchParallelRoad, true);
        // The user hint type set on the builder comes back unchanged as user_hint_type_ in the
        // switch-parallel-road data.
        assertEquals(4, ((JCSwitchParallelRoadRerouteParam) parallel.getData()).user_hint_type_);
        check(NavRerouteReqParam.newBuilder(DestinationParamBuilder.class).dest(DEST).build(), RequestReason.ChangeDest, true);
        check(NavRerouteReqParam.newBuilder(WaypointParamBuilder.class).waypoint(VIA).build(), RequestReason.ChangeWaypoints, true);
        NavRerouteReqParam both = NavRerouteReqParam.newBuilder(DestAndWaypointParamBuilder.class).dest(DEST).waypoint(VIA).build();
        check(both, RequestReason.ChangeDestAndWaypoints, true);
        JCDestAndWaypointRerouteParam data = (JCDestAndWaypointRerouteParam) both.getData();
        assertEquals("poi-1", data.dest_.search_id_);
        // A delta of 0 demands exactly the doubles that were given to NavSearchPoint.
        assertEquals(121.5, data.dest_.pos_.lon_, 0);
        assertEquals(31.0, data.waypoints_.get(0).pos_.lat_, 0);
        NavRerouteReqParam pref = NavRerouteReqParam.newBuilder(SearchPreferenceParamBuilder.class)
                .avoidToll(true).preferHighway(false).build();
        check(pref, RequestReason.ChangeSearchPreference, true);
        // avoidToll(true) is expected to be stored as the integer 1 in no_toll_, not as a boolean.
        assertEquals(1, ((JCSearchPreferenceRerouteParam) pref.getData()).no_toll_);
        NavRerouteReqParam restore = NavRerouteReqParam.newBuilder(RestoreParamBuilder.class)
                .routeId("r1").webServiceRequestId("ws1").build();
        check(restore, RequestReason.RestoreRoute, true);
        assertEquals("r1", ((JCRestoreRouteRerouteParam) restore.getData()).route_id_);
    }

    /**
     * Each line builds a parameter that lacks one required piece; the last line is the passing
     * case for comparison.
     */
    @Test
    public void checkValidRefusesMissingDestEmptyWaypointsAndMissingIds() {
        // A null destination is refused even though dest was called.
        assertFalse(NavRerouteReqParam.newBuilder(DestinationParamBuilder.class).dest(null).build().checkValid());
        // Waypoints that were never set and waypoints set to an empty list are both refused.
        assertFalse(NavRerouteReqParam.newBuilder(WaypointParamBuilder.class).build().checkValid());
        assertFalse(NavRerouteReqParam.newBuilder(WaypointParamBuilder.class).waypoint(Collections.emptyList()).build().checkValid());
        // The combined builder needs a destination as well as waypoints.
        assertFalse(NavRerouteReqParam.newBuilder(DestAndWaypointParamBuilder.class).waypoint(VIA).build().checkValid());
        assertFalse(NavRerouteReqParam.newBuilder(DestAndWaypointParamBuilder.class).dest(DEST).waypoint(Collections.emptyList()).build().checkValid());
        // A restore request also needs a web service request id; setting a destination does not
        // make up for its absence.
        assertFalse(NavRerouteReqParam.newBuilder(RestoreParamBuilder.class).dest(DEST).routeId("r1").build().checkValid());
        // An empty route id counts as missing, even when the request id is present.
        assertFalse(NavRerouteReqParam.newBuilder(RestoreParamBuilder.class).routeId("").webServiceRequestId("ws").build().checkValid());
        // Any non-empty pair passes, even single characters.
        assertTrue(NavRerouteReqParam.newBuilder(RestoreParamBuilder.class).routeId("r").webServiceRequestId("ws").build().checkValid());
    }
}
