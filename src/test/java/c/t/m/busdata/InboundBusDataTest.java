/*
 * Tests parsing of inbound JSON bytes into HighFreqLocData and LaneGroupData. The inputs are a
 * full high-frequency fix with lane match, guide area and obstacles, a variant with integer
 * lane-line coefficients, and partial or malformed payloads. build returns the object it filled on
 * success and null on failure. Fields parsed before a failure are kept, while later ones stay at
 * their defaults.
 */
package c.t.m.busdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InboundBusDataTest {
    /**
     * Builds one position object, reused for freedPos, laneMatchedPos and guideAreaFreedPos.
     * speedAvailable is an int flag, and coordinates are nested gcjPos and centMeterPos objects.
     */
    private static JSONObject pos() throws Exception {
        return new JSONObject().put("sourceType", 1).put("alt", 1.5).put("timestamp", 10)
                .put("course", 2.5).put("accuracy", 3.5).put("speed", 4.5).put("displaySpeed", 5.5)
                .put("speedAvailable", 1)
                .put("gcjPos", new JSONObject().put("lat", 39.9).put("lng", 116.3))
                .put("centMeterPos", new JSONObject().put("x", 7).put("y", 8));
    }

    /**
     * Builds a fresh payload tree on every call, so each test can remove or replace keys without
     * affecting the others.
     */
    private static JSONObject highFreq() throws Exception {
        JSONObject line = new JSONObject().put("type", 1).put("color", 2).put("width", 0.15)
                .put("cs", new JSONArray("[0.5,1.5]")).put("geometryQuality", 0.9).put("typeQuality", 0.8);
        JSONObject lane = new JSONObject().put("laneID", 4).put("curLaneMatchConf", 0.7)
                .put("laneType", 1).put("lines", new JSONArray().put(line));
        JSONObject laneMatch = new JSONObject().put("timestamp", 10).put("workMode", 1)
                .put("curLaneNum", 2).put("curLaneNumConf", 0.6).put("totalLaneCntConf", 0.5)
                .put("locLaneResult", new JSONArray().put(lane)).put("freedPos", pos())
                .put("laneMatchedPos", pos()).put("laneMatchedIndex", 1);
        JSONObject guide = new JSONObject().put("guideAreaTimeStamp", 10).put("guideAreaWorkMode", 1)
                .put("guideAreaMatchedRouteId", "r1").put("guideAreaMatchedGuideAreaId", "g1")
                .put("guideAreaLaneMatchedIndex", 0).put("guideAreaFreedPos", pos());
        JSONObject obstacle = new JSONObject().put("uid", 1).put("type", 2).put("status", 0)
                .put("yaw", 0.5).put("pitch", 0.25).put("offset_velocities", new JSONArray("[1.5]"))
                .put("matched_positions", new JSONArray("[2.5,3.5]")).put("global_positions", new JSONArray())
                .put("lane_id", 4).put("tile_id", 5).put("lane_num", 2).put("lane_matched_index", 1)
                .put("confidence", 90).put("is_nearest", true).put("is_danger", false);
        // This timestamp is beyond the int range, so the parser must read it as a long to match
        // the assertion.
        return new JSONObject().put("timestamp", 1700000000000L).put("longitude", 116.3)
                .put("latitude", 39.9).put("altitude", 50.5).put("yaw", 90.5).put("speed", 12.5)
                .put("acc", 3.5).put("qw", 1.0).put("qx", 0.1).put("qy", 0.2).put("qz", 0.3)
                .put("vdrStatus", 2).put("hdLaneMatchResult", laneMatch)
                .put("hdGuideAreaResult", guide).put("obstacles", new JSONArray().put(obstacle));
    }

    @Test
    public void parsesHighFreqLocationAndLaneGroup() throws Exception {
        HighFreqLocData loc = new HighFreqLocData();
        // A successful build returns the very instance it filled, which assertSame checks.
        assertSame(loc, loc.build(highFreq().toString().getBytes("UTF-8")));
        assertEquals(1700000000000L, loc.getTimeStamp());
        assertEquals(39.9, loc.getLatitude(), 0);
        assertEquals(116.3, loc.getLongitude(), 0);
        assertEquals(50.5, loc.getAltitude(), 0);
        // yaw, speed and acc are compared as floats, while latitude, longitude, altitude and qz
        // are compared as doubles with zero tolerance.
        assertEquals(90.5f, loc.getYaw(), 0);
        assertEquals(12.5f, loc.getSpeed(), 0);
        assertEquals(3.5f, loc.getAcc(), 0);
        assertEquals(0.3, loc.getQz(), 0);
        assertEquals(2, loc.getVdrStatus());
        assertEquals(1, loc.getObstacleInfos().size());
        // Lane-line coefficients written as whole numbers, five of them
        JSONObject wholeCs = highFreq();
        wholeCs.getJSONObject("hdLaneMatchResult").getJSONArray("locLaneResult").getJSONObject(0)
                .getJSONArray("lines").getJSONObject(0).put("cs", new JSONArray("[0,1,2,3,4]"));
        // The parser must accept integer entries and a five-element cs array, not only the two
        // doubles of the base payload.
        assertSame(loc, loc.build(wholeCs.toString().getBytes("UTF-8")));

        LaneGroupData group = new LaneGroupData();
        // hDLaneGroupPools holds an array as a string. getLaneGroupPools and toByteArray both
        // return that text exactly.
        group.build("{\"hDLaneGroupPools\":\"[12,13]\"}".getBytes("UTF-8"));
        assertEquals("[12,13]", group.getLaneGroupPools());
        assertEquals("[12,13]", new String(group.toByteArray(), "UTF-8"));
    }

    @Test
    public void keepsWhatWasParsedBeforeABadOrMissingKey() throws Exception {
        // freedPos is removed from inside the lane match result, and obstacles from the top level.
        JSONObject partial = highFreq();
        partial.remove("obstacles");
        partial.getJSONObject("hdLaneMatchResult").remove("freedPos");
        HighFreqLocData loc = new HighFreqLocData();
        // Latitude survives, but the guide area stays null although its JSON is intact. So parsing
        // stops at the missing freedPos, and the parts after it are never read.
        assertNull(loc.build(partial.toString().getBytes("UTF-8")));
        assertEquals(39.9, loc.getLatitude(), 0);
        assertNull(loc.getHDGuideAreaMatchResult());
        assertNull(loc.getObstacleInfos());

        HighFreqLocData garbage = new HighFreqLocData();
        // Text that is not JSON leaves every field at its default: timestamp 0 and no lane match.
        assertNull(garbage.build("not json".getBytes("UTF-8")));
        assertEquals(0L, garbage.getTimeStamp());
        assertNull(garbage.getHDLaneMatchResult());

        LaneGroupData group = new LaneGroupData();
        // An object without hDLaneGroupPools fails, leaving the pools null and toByteArray
        // returning zero bytes.
        assertNull(group.build("{}".getBytes("UTF-8")));
        assertNull(group.getLaneGroupPools());
        assertEquals(0, group.toByteArray().length);
    }
}
