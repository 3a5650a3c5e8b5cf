/*
 * Robolectric tests of the main screen's search: a keyword typed into the first shown edit field,
 * a click on the search button, then checks on result rows, the picked point and the saved
 * history. Local marks are loaded with parseAndMergeMarks, and place and geocoder answers come
 * from the local server; one test overrides those answers per path and resets them in finally.
 * Picking a row clicks its parent view, which sets act.navPickLatLng and clears the field.
 */
package com.fenlaza.mapnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlaza.mapnotes.server.AppServer;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Screen {
    private EditText field() {
        // The search field is taken to be the first shown edit field in the window.
        return shown(act.getWindow().getDecorView(), EditText.class).get(0);
    }

    private void search(String keyword) {
        field().setText(keyword);
        click("搜索");
    }

    /** Clicks the result row of that name (the field may hold the same text). */
    private void pick(String name) {
        // The loop keeps the last match rather than the first, because the field showing the same
        // text comes earlier in tree order.
        TextView row = null;
        for (TextView t : texts()) {
            if (t.getText().toString().equals(name)) {
                row = t;
            }
        }
        ((View) row.getParent()).performClick();
        idle();
    }

    @Test
    public void marksComeFirstPlacesComeFromTheSearchServiceAndAPickPreviewsTheRide() {
        start();
        fix(41.79, 123.44);
        act.parseAndMergeMarks("[{\"building\":\"北陵小区\",\"unit\":\"2单元\",\"lat\":41.84,\"lng\":123.42}]");
        search("北陵小区");
        // A mark's row shows the unit before the building, so both the full and the partial name
        // find 2单元北陵小区.
        assertTrue(shows("2单元北陵小区"));
        search("北陵");
        assertTrue(shows("2单元北陵小区"));
        // This is checked at once, without waiting for the web search; only the mark is listed at
        // that point.
        assertFalse(shows("北陵公园"));

        search("公园");
        // Place results arrive from worker threads, so the test waits for them instead of
        // asserting right away.
        await(() -> shows("北陵公园") && shows("青年公园"));
        pick("北陵公园");
        LatLng park = new LatLng(41.8451, 123.4271);
        assertEquals(park, act.navPickLatLng);
        // The pick stores the place's coordinates and empties the search field.
        assertEquals("", field().getText().toString());
        await(() -> shows("路线预览"));

        search("北京站");
        // A keyword that finds nothing is reported only through a toast.
        await(() -> "未找到，试试输入更精确的地址，或自己拖动红针选点".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAddressNoPlaceMatchesIsGeocodedAtEverySearch() {
        // An empty place search sends the address down the geocoder path.
        AppServer.webService("/ws/place/v1/search", "{\"status\":0,\"count\":0,\"data\":[]}");
        AppServer.webService("/ws/geocoder/v1/", "{\"status\":0,\"result\":{\"location\":{\"lat\":41.7946,\"lng\":123.3965}}}");
        try {
            start();
            for (int i = 0; i < 2; i++) {
                search("和平区胜利南街2号院");
                await(() -> shows("地址解析"));
            }
            pick("和平区胜利南街2号院");
            assertEquals(new LatLng(41.7946, 123.3965), act.navPickLatLng);
        } finally {
            // These resets sit in finally, so a failed assertion doesn't leave these answers in
            // place for later tests.
            AppServer.webService("/ws/place/v1/search", null);
            AppServer.webService("/ws/geocoder/v1/", null);
        }
    }

    @Test
    public void recentSearchesKeepTheNewestEightOncePerNameShowSixAndBackClosesThem() {
        start();
        // Builds a stored history of one malformed entry followed by 地点1 to 地点8; entries are
        // joined by ## and fields by ||, as name||lat||lng.
        StringBuilder old = new StringBuilder("坏记录");
        for (int i = 1; i <= 8; i++) {
            old.append("##地点").append(i).append("||41.8||123.4");
        }
        act.getSharedPreferences("rider_search", 0).edit().putString("recent", old.toString()).commit();
        act.parseAndMergeMarks("[{\"building\":\"地点5\",\"lat\":41.81,\"lng\":123.41},{\"building\":\"新楼\",\"lat\":41.82,\"lng\":123.42}]");
        search("地点5");
        pick("地点5");
        search("新楼");
        pick("新楼");
        List<String> names = new ArrayList<>();
        for (String r : act.getSharedPreferences("rider_search", 0).getString("recent", "").split("##")) {
            names.add(r.split("\\|\\|")[0]);
        }
        // Traced: picking 地点5 moves it to the front and picking 新楼 goes ahead of it; the bad
        // record is dropped and 地点8 falls off, which leaves eight names, each once.
        assertEquals(List.of("新楼", "地点5", "地点1", "地点2", "地点3", "地点4", "地点6", "地点7"), names);

        // The field is empty after the last pick; clicking it opens the history, which lists six
        // names: 新楼, 地点5 and 地点1 to 地点4, so 地点6 is not shown.
        field().performClick();
        idle();
        assertTrue(shows("最近搜索"));
        assertTrue(shows("地点4"));
        assertFalse(shows("地点6"));
        // Back closes the history panel instead of finishing the activity.
        act.onBackPressed();
        assertFalse(shows("最近搜索"));
        assertFalse(act.isFinishing());
    }
}
