/*
 * Checks that each outbound record type writes its fields as UTF-8 JSON under the expected keys.
 * The record types are raw GNSS measurements, satellite status, GSV signal and HD match info.
 * Robolectric supplies the android.location classes the records are built from.
 */
package c.t.m.busdata;

import static org.junit.Assert.assertEquals;

import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssStatus;

import com.tencent.map.fusionlocation.GsvSignal;
import com.tencent.map.fusionlocation.GsvSignalSatelliteInfo;
import com.tencent.map.fusionlocation.HDMatchInfoSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BusDataRecordsTest {
    /**
     * Each record's toByteArray output is read back as UTF-8 JSON, so a test fails outright if the
     * bytes do not parse.
     */
    private static JSONObject json(byte[] bytes) throws Exception {
        return new JSONObject(new String(bytes, "UTF-8"));
    }

    @Test
    public void outboundRecordsWriteTheirJson() throws Exception {
        GnssClock clock = new GnssClock();
        clock.setTimeNanos(5000L);
        clock.setLeapSecond(18);
        GnssMeasurement measurement = new GnssMeasurement();
        measurement.setSvid(12);
        measurement.setCn0DbHz(41.5);
        // GnssRawData writes the clock and the measurement into one flat object: time and leap
        // second sit beside svid and Cn0.
        JSONObject raw = json(new GnssRawData().setClock(clock).setMeasurement(measurement).toByteArray());
        assertEquals(5000L, raw.getLong("TimeNs"));
        assertEquals(18, raw.getInt("LeapS"));
        assertEquals(12, raw.getInt("Svid"));
        assertEquals(41.5, raw.getDouble("Cn0"), 0);

        // The GPS satellite is used in the fix and has a baseband C/N0 of 27.5; the BeiDou
        // satellite has neither.
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 3, 30f, 45f, 90f, true, true, true, false, 0f, true, 27.5f)
                .addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 9, 20f, 10f, 180f, true, true, false, false, 0f, false, 0f)
                .build();
        JSONObject sat = json(new SatelliteStatusData(status).toByteArray());
        assertEquals(2, sat.getInt("svCount"));
        assertEquals("[3,9]", sat.getJSONArray("svids").toString());
        // usedInFix is written as the number 1 or 0, not as a JSON boolean.
        assertEquals("[1,0]", sat.getJSONArray("usedInFixs").toString());
        assertEquals("[27.5,0]", sat.getJSONArray("basebandCn0DbHzs").toString()); // 0 where the status has none

        GsvSignal gsv = new GsvSignal(2, Arrays.asList(
                new GsvSignalSatelliteInfo(1, 7, 120f, 35f, 38f),
                new GsvSignalSatelliteInfo(5, 8, 0f, 0f, 0f)), 99L);
        JSONObject gsvJson = json(new GsvSignalData(gsv).toByteArray());
        assertEquals(1, gsvJson.getInt("usedNum"));
        // Each satellite info comes out as an object; its second constructor argument appears as
        // prn and its last as snr.
        assertEquals(7, gsvJson.getJSONArray("satelliteInfos").getJSONObject(0).getInt("prn"));
        assertEquals(38.0, gsvJson.getJSONArray("satelliteInfos").getJSONObject(0).getDouble("snr"), 0);

        HDMatchInfoSignal.CmLevelCoord coord = new HDMatchInfoSignal.CmLevelCoord();
        coord.lat = 39.9;
        // Only lat is set on the centimetre-level coord, and it appears nested under matchedPos;
        // the first two longs become timestamp and laneGroupID.
        JSONObject hd = json(new HdMatchInfoData(new HDMatchInfoSignal(1000L, 55L, 3L, coord, 90f, 2)).toByteArray());
        assertEquals(1000L, hd.getLong("timestamp"));
        assertEquals(55L, hd.getLong("laneGroupID"));
        assertEquals(39.9, hd.getJSONObject("matchedPos").getDouble("lat"), 0);
    }
}
