/*
 * Checks DrawCameraTask's camera bubbles under Robolectric: texture size, the distance text chosen
 * by language and snap text, icon pixels by camera type, day mode and language, the icons-only
 * layout of direction 4 and the speed-test layout of interval cameras. cameras builds a descriptor
 * at density 2 with 300 m remaining and one 80 km/h camera per type given. state reads the task's
 * private static fields through reflection, so each assertion sees whatever the last draw left
 * there, and the tests rely on that order of calls.
 */
package com.tencent.pangu.mapbiz.internal.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.tencent.pangu.mapbiz.api.resource.CameraDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.MapResourceContentDescriptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrawCameraTaskTest {

    @Before
    public void setUp() {
        DrawCameraTask.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Types may repeat, and each type passed adds its own camera to the descriptor's list.
     */
    public static CameraDrawDescriptor cameras(String language, boolean day, int... types) {
        CameraDrawDescriptor d = new CameraDrawDescriptor();
        d.mapScreenDensity = 2f;
        d.remain_distance = 300;
        d.language = language;
        d.dayMode = day;
        for (int type : types) {
            CameraDrawDescriptor.Camera camera = new CameraDrawDescriptor.Camera();
            camera.type = type;
            camera.limit_speed = 80;
            d.cameras.add(camera);
        }
        return d;
    }

    /**
     * Reads a static field, hence the null target object.
     */
    private static Object state(String name) throws Exception {
        Field field = DrawCameraTask.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void normalBubbleGivesTexture() {
        MapResourceContentDescriptor content = DrawCameraTask.drawCamera(cameras("", true, 1, 5, 24));
        // three 84 dp circles, 2 x 20 dp text padding, 2 x 12 dp shadow margin, plus the text
        assertEquals(content.getWidth() * content.getHeight() * 4, content.getBuffer().length);
        // The height is one 84 dp circle plus a 12 dp shadow margin above and below, all doubled:
        // 168 + 48 = 216 px.
        assertEquals(84 * 2 + 2 * 12 * 2, content.getHeight());
        // A descriptor without cameras gives null.
        assertNull(DrawCameraTask.drawCamera(new CameraDrawDescriptor()));
    }

    @Test
    public void distanceTextFollowsLanguageAndSnapText() throws Exception {
        DrawCameraTask.drawRouteCameraForNormalType(cameras("", true, 1));
        // The empty default language gives a Chinese metre unit, while "en" gives "300m".
        assertEquals("300米", state("mDistanceText"));
        DrawCameraTask.drawRouteCameraForNormalType(cameras("en", true, 1));
        assertEquals("300m", state("mDistanceText"));
        CameraDrawDescriptor snap = cameras("en", true, 1);
        snap.snap_text = "SNAPSHOT";
        DrawCameraTask.drawRouteCameraForNormalType(snap);
        // A snap text replaces the distance; "SNAPSHOT" comes out as "SNAP".
        assertEquals("SNAP", state("mDistanceText"));
    }

    /** Centre of the only icon, which sits at the right end when the text is on the left. */
    private static int iconColour(CameraDrawDescriptor d) {
        Bitmap bitmap = (Bitmap) DrawCameraTask.drawRouteCameraForNormalType(d).get(0);
        // At density 2 the right margin is 24 px and the icon radius 84 px, so x = width - 108 and
        // y = 24 + 84 = 108 land on the icon's centre.
        return bitmap.getPixel(bitmap.getWidth() - 24 - 84, 24 + 84);
    }

    @Test
    public void iconFollowsCameraTypeModeAndLanguage() {
        int bus = iconColour(cameras("", true, 5));
        // Another type (0) and night mode each give a different colour from the day bus icon of
        // type 5.
        assertNotEquals(bus, iconColour(cameras("", true, 0)));
        assertNotEquals(bus, iconColour(cameras("", false, 5)));
        // Only some types have language variants.
        assertEquals(bus, iconColour(cameras("en", true, 5)));
        // Type 33 has English and traditional Chinese variants, while "fr" falls back to the
        // default icon.
        int lowestSpeed = iconColour(cameras("", true, 33));
        assertNotEquals(lowestSpeed, iconColour(cameras("en", true, 33)));
        assertNotEquals(lowestSpeed, iconColour(cameras("zh-tw", true, 33)));
        assertEquals(lowestSpeed, iconColour(cameras("fr", true, 33)));
    }

    @Test
    public void directionFourDrawsIconsOnly() {
        CameraDrawDescriptor d = cameras("", true, 1, 5, 5);
        d.bubbleDirection = 4;
        ArrayList<Object> result = DrawCameraTask.drawRouteCameraForNormalType(d);
        // duplicates are dropped: two icons of 84 dp each
        assertEquals(2 * 84 * 2, result.get(1));
        // The height is exactly one 168 px icon, with no shadow margin and no text row.
        assertEquals(84 * 2, result.get(2));
    }

    @Test
    public void intervalSpeedCameraUsesSpeedTestLayout() throws Exception {
        // Type 9 marks the start of an interval speed camera and type 10 its end.
        CameraDrawDescriptor start = cameras("en", true, 9);
        MapResourceContentDescriptor content = DrawCameraTask.drawCamera(start);
        ArrayList<Object> normal = DrawCameraTask.drawRouteCameraForNormalType(start);
        // drawCamera's width differs from the normal layout's width for the same descriptor, which
        // shows that it switched to the speed-test layout.
        assertNotEquals(normal.get(1), (int) content.getWidth());
        assertEquals("80", ((TextView) state("mSpeedText")).getText().toString());
        assertEquals("Start", ((TextView) state("mSpeedPointText")).getText().toString());
        DrawCameraTask.drawCamera(cameras("zh-tw", false, 10));
        // An end camera in traditional Chinese at night labels the point "終點".
        assertEquals("終點", ((TextView) state("mSpeedPointText")).getText().toString());
        // An ordinary camera ahead of the interval one adds no icon name to the texts.
        DrawCameraTask.drawCamera(cameras("", true, 5, 9));
        assertEquals("80", ((TextView) state("mSpeedText")).getText().toString());
        // With the default language, the start label is "起点", and the speed shows only the limit.
        assertEquals("起点", ((TextView) state("mSpeedPointText")).getText().toString());
    }
}
