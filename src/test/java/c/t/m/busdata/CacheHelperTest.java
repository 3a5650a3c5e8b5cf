/*
 * Tests CacheHelper's location cache against a database table in the Robolectric application. It
 * covers storing a fix for a cell and Wi-Fi scan, finding it again, and listing and deleting rows.
 * It also covers choosing among several rows for one cell and refusing null input.
 */
package c.t.m.busdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.net.wifi.ScanResult;

import com.tencent.map.geolocation.info.TxCacheData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {
    /**
     * The selection test writes rows into this table directly through DbHelper, so it can set
     * accuracy, time and the Wi-Fi list freely.
     */
    private static final String TABLE = "tencent_location_cache";

    @Before
    public void setUp() {
        // Gives ContextHolder the Robolectric application before each test, ahead of any cache
        // call.
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Every test cell shares MCC 460, MNC 0 and LAC 1234, so only the cell id tells them apart.
     */
    private static CellInfo cell(long id) {
        CellInfo cell = new CellInfo();
        cell.mcc = 460;
        cell.mnc = 0;
        cell.lac = 1234;
        cell.cellId = id;
        return cell;
    }

    /**
     * With no MACs, the snapshot's Wi-Fi info is null rather than an empty scan list.
     */
    private static LocationSnapshot snapshot(long cellId, String... macs) {
        List<ScanResult> scans = new ArrayList<>();
        for (String mac : macs) {
            ScanResult scan = new ScanResult();
            scan.BSSID = mac;
            scans.add(scan);
        }
        return new LocationSnapshot(cell(cellId), macs.length == 0 ? null : new WifiInfo(scans));
    }

    /**
     * The Wi-Fi list is stored as a JSON array of MACs, and the position as the text "lat,116.3"
     * with a fixed longitude.
     */
    private static void row(long cellId, String wifiJson, double lat, float acc, long time) {
        DbHelper.insert(TABLE, TxCacheData.class,
                new TxCacheData("46001234", cellId, wifiJson, lat + ",116.3", acc, time));
    }

    @Test
    public void storesFindsListsAndDeletesFix() {
        Location fix = new Location("network");
        fix.setLatitude(39.9);
        fix.setLongitude(116.3);
        fix.setAccuracy(25f);
        LocationResult result = new LocationResult.Builder().build();
        result.setLocation(fix);

        // A positive return means the row was stored; -1 is the refusal value checked in
        // rejectsMissingInput.
        assertTrue(CacheHelper.insertCacheData(snapshot(7, "aa:bb:cc:dd:ee:01"), result) > 0);

        LocationResult found = CacheHelper.getCacheLocation(snapshot(7, "aa:bb:cc:dd:ee:01"));
        assertEquals(39.9, found.getLatitude(), 1e-9);
        assertEquals(116.3, found.getLongitude(), 1e-9);
        assertEquals(25f, found.getAccuracy(), 0f);
        // A different cell id finds nothing, even though the cache already holds a row.
        assertNull(CacheHelper.getCacheLocation(snapshot(8)));

        List<TxCacheData> rows = CacheHelper.queryAllCacheRows(TxCacheData.class);
        assertEquals(1, rows.size());
        // Deleting by the listed row's id empties the table, after which even the original cell
        // finds no fix.
        assertTrue(CacheHelper.deleteCacheData(rows.get(0).getId()));
        assertTrue(CacheHelper.queryAllCacheRows(TxCacheData.class).isEmpty());
        assertNull(CacheHelper.getCacheLocation(snapshot(7)));
    }

    @Test
    public void picksByWifiOverlapThenAccuracyThenFreshness() {
        String three = "[\"a1\",\"a2\",\"a3\"]";
        String two = "[\"a1\",\"a2\"]";
        // Three shared MACs beat a better accuracy.
        row(1, three, 1.0, 50f, 100);
        row(1, "[]", 2.0, 10f, 200);
        assertEquals(1.0, CacheHelper.getCacheLocation(snapshot(1, "a1", "a2", "a3")).getLatitude(), 0);
        // Two shared MACs are not enough: the lowest accuracy wins.
        row(2, two, 3.0, 50f, 100);
        row(2, "[]", 4.0, 10f, 200);
        assertEquals(4.0, CacheHelper.getCacheLocation(snapshot(2, "a1", "a2")).getLatitude(), 0);
        // Equal accuracy goes to the freshest row, also without a scan.
        row(3, "[]", 5.0, 10f, 300);
        row(3, "[]", 6.0, 10f, 100);
        row(3, "[]", 7.0, 30f, 400);
        // Rows 5.0 and 6.0 tie at accuracy 10, and time 300 beats 100. Row 7.0 loses despite time
        // 400 because its accuracy of 30 is worse.
        assertEquals(5.0, CacheHelper.getCacheLocation(snapshot(3)).getLatitude(), 0);
    }

    @Test
    public void rejectsMissingInput() {
        // A null snapshot is refused with -1 before anything is written.
        assertEquals(-1, CacheHelper.insertCacheData(null, new LocationResult.Builder().build()));
        // A snapshot with neither cell nor Wi-Fi gives no location, and so does a null snapshot.
        assertNull(CacheHelper.getCacheLocation(new LocationSnapshot(null, null)));
        assertNull(CacheHelper.getCacheLocation(null));
    }
}
