/*
 * Checks that HighwayInstructionInfo, PlayTtsInfo and ViaArrivalInfo compare and hash by value,
 * nested fields included. The helpers build a fresh object with fresh nested objects on every
 * call, so equal results can come only from comparing contents, never from sharing references.
 */
package com.tencent.map.navigation.guidance.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tencent.pangu.mapbase.common.RoutePos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GuidanceDataTest {
    private static HighwayInstructionInfo highway(int coor, int channel) {
        HighwayInstructionInfo h = new HighwayInstructionInfo();
        h.name = "G2";
        h.routePos = new RoutePos(coor, 12.5);
        // A new array on each call, so equality has to compare array contents rather than
        // references.
        h.channelsType = new int[]{1, channel};
        h.poiInfo = new ArrayList<>();
        h.poiInfo.add(new SAPOIInfo());
        return h;
    }

    private static PlayTtsInfo tts(String station) {
        PlayTtsInfo t = new PlayTtsInfo();
        t.text = "前方到站";
        t.busReminder = new BusReminder();
        t.busReminder.type = 1;
        t.busReminder.stationName = station;
        return t;
    }

    @Test
    public void recordsCompareAndHashByValue() {
        assertEquals(highway(7, 2), highway(7, 2));
        assertEquals(highway(7, 2).hashCode(), highway(7, 2).hashCode());
        assertNotEquals(highway(7, 2), highway(8, 2));
        // Only the second channel type differs, which checks that every element of the array is
        // compared.
        assertNotEquals(highway(7, 2), highway(7, 3));

        assertEquals(tts("人民广场"), tts("人民广场"));
        assertEquals(tts("人民广场").hashCode(), tts("人民广场").hashCode());
        // The station name lives in the nested busReminder, so equality must reach into it.
        assertNotEquals(tts("人民广场"), tts("南京东路"));

        ViaArrivalInfo a = new ViaArrivalInfo();
        ViaArrivalInfo b = new ViaArrivalInfo();
        a.routePos = new RoutePos(3, 0);
        b.routePos = new RoutePos(3, 0);
        assertEquals(a, b);
        // Changing a nested field after assignment makes the objects unequal, so the comparison
        // reads current values.
        b.routePos.offsetLength = 1;
        assertNotEquals(a, b);
    }
}
