/*
 * Exercises the map app's main screen through the helpers of Screen. start (re)launches the
 * activity, fix feeds a location, and tap, click, view, shows, dialog and press drive and query
 * the view tree. Marks flow from JSON through parseAndMergeMarks, or from the add dialog, into
 * act.marks, then onto map markers and into the rider_marks preferences, so several tests call
 * start again to check what was saved. Other tests cover the list panel, export and import, the
 * crash log, the tap picker and the centre pin. markers() reads the map object's private marker
 * list so a test can count the markers at one point.
 */
package com.fenlaza.mapnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Screen {
    /**
     * The first mark carries every field, including a numeric id, a colour and the entry flag. The
     * second has only building, unit and coordinates, so tests can see which fields survive
     * editing, export and import.
     */
    private static final String TWO_MARKS = "[{\"building\":\"A栋\",\"unit\":\"1单元\",\"password\":\"1234\",\"lat\":41.8,\"lng\":123.4,\"id\":7,\"color\":\"#FFE5484D\",\"entry\":true},"
            + "{\"building\":\"B栋\",\"unit\":\"2单元\",\"lat\":41.81,\"lng\":123.42}]";

    /** Taps the map view where the mark's marker is drawn. */
    private void tapMarker(MainActivity.MarkData md) {
        // The marker's position is projected to screen pixels, and the tap lands 10 px above that
        // point so it hits the drawn icon.
        Point p = act.aMap.getProjection().toScreenLocation(md.marker.getPosition());
        tap(act.root.getChildAt(0), p.x, p.y - 10);
    }

    @Test
    public void startShowsTheMainScreenAtTheDefaultCamera() {
        start();
        CameraPosition cam = act.aMap.getCameraPosition();
        // A fresh start puts the camera exactly at the Config defaults for target and zoom.
        assertEquals(Config.DEFAULT_LAT, cam.target.latitude, 1e-9);
        assertEquals(Config.DEFAULT_LNG, cam.target.longitude, 1e-9);
        assertEquals(Config.DEFAULT_ZOOM, cam.zoom, 0f);
        assertTrue(act.root.getChildAt(0).isShown());
        assertTrue(act.centerDot.isShown());
        assertTrue(shows("拖动地图选择新目标点 41.80570, 123.43150"));
        view("添加标记");
        view("标记列表");
        view("搜索");
        assertTrue(shows("腾讯地图底图加载完成"));
    }

    @Test
    public void aFixMovesMyPositionAndAFailureIsShown() {
        start();
        fix(41.79, 123.44);
        // A fix updates lastLoc and moves the my-location marker to it; the second fix shows the
        // marker follows each new fix.
        assertEquals(new LatLng(41.79, 123.44), act.lastLoc);
        assertEquals(act.lastLoc, act.myLocationMarker.getPosition());
        fix(41.795, 123.445);
        assertEquals(new LatLng(41.795, 123.445), act.myLocationMarker.getPosition());
        // Disabling the GPS provider makes the screen show the failure with code 404 in its status
        // text, while the toast carries only the message.
        shadowOf(act.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        assertTrue(shows("定位失败: 404 gps disabled"));
        assertEquals("定位失败: gps disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingAMarkKeepsItDrawsItAndListsIt() {
        start();
        // Tapping 添加标记 enters adding mode and shows 完成. The mark is placed where the camera points
        // when 完成 is pressed, here 41.83, 123.41.
        tap(view("添加标记"), 5, 5);
        view("完成");
        act.aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(41.83, 123.41)));
        click("完成");
        AlertDialog d = dialog();
        // The dialog's fields are building, unit and password, in that order.
        EditText[] f = editTexts(d);
        f[0].setText("金色家园 3号楼");
        f[1].setText("2单元");
        f[2].setText("#8866");
        // The colour swatches are the fifth child of the password field's parent; clicking the
        // fifth swatch gives the #FFE5484D that the assertion below expects.
        LinearLayout swatches = (LinearLayout) ((ViewGroup) f[2].getParent()).getChildAt(4);
        swatches.getChildAt(4).performClick();
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, act.marks.size());
        MainActivity.MarkData md = act.marks.get(0);
        assertEquals("金色家园 3号楼", md.building);
        assertEquals(41.83, md.lat, 1e-9);
        assertEquals("#FFE5484D", md.color);
        assertEquals(new LatLng(41.83, 123.41), md.marker.getPosition());
        click("标记列表");
        // A list row reads building, unit, two spaces, then 密码 and the password; saving also ends
        // adding mode.
        assertTrue(shows("金色家园 3号楼 2单元  密码 #8866"));
        assertFalse(act.addingMode);
    }

    @Test
    public void twoUnitsAddedAtOneSpotAreBothListedAtTheNextStart() {
        start();
        // Both marks share building and place and differ only in unit, yet both survive the save
        // and the restart.
        addMark(41.84, 123.39, "滨河湾 1号楼", "1单元");
        addMark(41.84, 123.39, "滨河湾 1号楼", "2单元");
        start();
        click("标记列表");
        assertTrue(shows("我的标记 (2)"));
        view("滨河湾 1号楼 1单元");
        view("滨河湾 1号楼 2单元");
    }

    @Test
    public void aMarksDialogEditsAndDeletesAndTheChangesPersist() {
        start();
        act.parseAndMergeMarks(TWO_MARKS);
        act.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.8, 123.4), 16));
        tapMarker(act.marks.get(0));
        AlertDialog d = dialog();
        // Field 1 of the mark dialog is the unit. The positive button saves the edit, while the
        // negative button on the second mark deletes it, as the count of 1 shows.
        editTexts(d)[1].setText("5单元");
        press(d, DialogInterface.BUTTON_POSITIVE);
        act.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.81, 123.42), 16));
        tapMarker(act.marks.get(1));
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, act.marks.size());

        start();
        assertEquals(1, act.marks.size());
        assertEquals("5单元", act.marks.get(0).unit);
        // The entry flag from TWO_MARKS outlives the unit edit and the restart.
        assertTrue(act.marks.get(0).entry);
        act.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.8, 123.4), 16));
        tapMarker(act.marks.get(0));
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        start();
        assertTrue(act.marks.isEmpty());
        // The deleted mark is recorded in the muted_marks set as building|lat×10000|lng×10000: for
        // A栋 at 41.8, 123.4 that is A栋|418000|1234000.
        assertTrue(act.getSharedPreferences("rider_marks", 0).getStringSet("muted_marks", null).contains("A栋|418000|1234000"));
    }

    @Test
    public void theListOpensClosesAndCentresOnARow() {
        start();
        act.parseAndMergeMarks(TWO_MARKS);
        click("标记列表");
        assertTrue(shows("我的标记 (2)"));
        // The close button hides the panel, so no text with the list's title remains.
        tap(view("关闭"), 3, 3);
        assertFalse(shows("我的标记"));
        click("标记列表");
        // Tapping a row closes the list and centres the camera on that mark at zoom 18.
        click("B栋 2单元");
        assertFalse(shows("我的标记"));
        CameraPosition cam = act.aMap.getCameraPosition();
        assertEquals(new LatLng(41.81, 123.42), cam.target);
        assertEquals(18f, cam.zoom, 0f);
    }

    @Test
    public void exportThenImportRestoresMarksWithoutDuplicates() throws Exception {
        start();
        act.parseAndMergeMarks(TWO_MARKS);
        click("标记列表");
        click("导出");
        File f = new File(act.getExternalFilesDir(null), "marks_export.json");
        String json = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        // The numeric id 7 from TWO_MARKS is exported as the string "7", with colour and the entry
        // flag kept.
        assertTrue(json.contains("\"color\":\"#FFE5484D\"") && json.contains("\"entry\":true") && json.contains("\"id\":\"7\""));
        // Clearing the stored marks makes the next start come up empty, while the export file
        // stays in external storage.
        act.getSharedPreferences("rider_marks", 0).edit().clear().commit();
        start();
        assertTrue(act.marks.isEmpty());
        // Only the B mark is merged back, so import must add just the exported A mark. It is
        // appended after B and keeps its remoteId and colour.
        act.parseAndMergeMarks("[" + TWO_MARKS.substring(TWO_MARKS.indexOf("{\"building\":\"B")));
        click("标记列表");
        click("导入");
        assertEquals("已导入 1 条新标记", ShadowToast.getTextOfLatestToast());
        assertEquals(2, act.marks.size());
        assertEquals("7", act.marks.get(1).remoteId);
        assertEquals("#FFE5484D", act.marks.get(1).color);
        // A second import finds both marks already present and adds nothing.
        click("导入");
        assertEquals(2, act.marks.size());
    }

    @Test
    public void theCrashLogIsWrittenAndTheVoiceSpeaksChinese() throws Exception {
        start();
        // The default uncaught-exception handler appends to crash.log in the files directory, in a
        // line starting with CRASH followed by the exception's class and message.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String log = new String(Files.readAllBytes(new File(act.getFilesDir(), "crash.log").toPath()), "UTF-8");
        assertTrue(log.startsWith("CRASH "));
        assertTrue(log.contains("IllegalStateException: boom"));
        ShadowTextToSpeech voice = shadowOf(act.tts);
        // Reporting SUCCESS to the speech engine's init listener makes the activity select
        // Chinese.
        voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.CHINESE, voice.getCurrentLanguage());
    }

    @Test
    public void mergingDropsMarksOfTheSameBuildingAndPlaceOnly() {
        start();
        // parseAndMergeMarks returns how many marks it added, here both.
        assertEquals(2, act.parseAndMergeMarks(TWO_MARKS));
        // " A栋 " at 41.80001, 123.40002 is dropped as the same mark as A栋 at 41.8, 123.4, despite
        // its spaces and tiny offset. C栋 at that exact place differs by building and is added,
        // giving 1.
        assertEquals(1, act.parseAndMergeMarks("[{\"building\":\" A栋 \",\"lat\":41.80001,\"lng\":123.40002},"
                + "{\"building\":\"C栋\",\"lat\":41.8,\"lng\":123.4}]"));
        // Text that is not JSON adds nothing, shows the parse-failure message, and leaves the
        // three marks in place.
        assertEquals(0, act.parseAndMergeMarks("not json"));
        assertTrue(shows("标记解析失败"));
        assertEquals(3, act.marks.size());
    }

    @Test
    public void aTapOnTheMapOpensOnePickerThere() {
        start();
        View map = act.root.getChildAt(0);
        // A tap 40 px right of the map's centre picks a point east of the default camera and drops
        // a single picker marker there; 取消 removes it and clears pickerMarker.
        tap(map, map.getWidth() / 2f + 40, map.getHeight() / 2f);
        assertNotNull(act.pickerMarker);
        LatLng picked = act.navPickLatLng;
        assertTrue(picked.longitude > Config.DEFAULT_LNG);
        assertEquals(1, countMarkersAt(picked));
        click("取消");
        assertNull(act.pickerMarker);
        assertEquals(0, countMarkersAt(picked));
    }

    @Test
    public void aPinOverTheMapBelowABarPicksThePointUnderIt() {
        start();
        // A 60 px top padding on the content view shifts the map and the centred pin down
        // together. computeTarget must still return the point under the pin, which projects back
        // to the map's own centre within 1 px.
        act.findViewById(android.R.id.content).setPadding(0, 60, 0, 0); // a bar above the map
        View pin = act.makeCenterPicker();
        act.root.addView(pin, new FrameLayout.LayoutParams(act.dp(22), act.dp(22), Gravity.CENTER));
        idle();
        double[] at = PinPick.computeTarget(pin, act.aMap);
        Point p = act.aMap.getProjection().toScreenLocation(new LatLng(at[0], at[1]));
        View map = act.root.getChildAt(0);
        assertEquals(map.getWidth() / 2f, p.x, 1);
        assertEquals(map.getHeight() / 2f, p.y, 1);
    }

    private int countMarkersAt(LatLng p) {
        // Counts markers whose position equals p exactly, using LatLng equality rather than a
        // distance.
        int n = 0;
        for (Object m : markers()) {
            if (p.equals(((com.tencent.tencentmap.mapsdk.maps.model.Marker) m).getPosition())) {
                n++;
            }
        }
        return n;
    }

    private java.util.List<?> markers() {
        try {
            // The map object keeps its markers in a private field named markers, read by
            // reflection; a missing field fails the test as an AssertionError.
            java.lang.reflect.Field f = act.aMap.getClass().getDeclaredField("markers");
            f.setAccessible(true);
            return (java.util.List<?>) f.get(act.aMap);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
