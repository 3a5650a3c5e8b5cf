/*
 * Renders bubble bitmaps with the camera, companion, countdown and traffic drawers under
 * Robolectric and checks their sizes or null results rather than their pixels. Camera descriptors
 * come from DrawCameraTaskTest.cameras with a density of 1, so dp sizes equal pixel sizes.
 * Countdown widths are compared across inputs to show how many digits are drawn and where the
 * value is capped.
 */
package com.tencent.navix.core.mapbiz.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tencent.navix.api.NavigatorZygote;
import com.tencent.pangu.mapbiz.api.resource.CameraDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.CompanionBubbleDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.LightCountdownTimerDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.TrafficBubbleDrawDescriptor;
import com.tencent.pangu.mapbiz.internal.drawable.DrawCameraTaskTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BubbleDrawerTest {

    @Before
    public void setUp() {
        // Set before each test so drawers that read the static application context find this app.
        NavigatorZygote.applicationContext = RuntimeEnvironment.getApplication();
    }

    private static CameraDrawDescriptor cameras(int direction, int... types) {
        CameraDrawDescriptor d = DrawCameraTaskTest.cameras("", true, types);
        // A density of 1 makes dp equal px, so the 40 and 20 checks below are pixel counts.
        d.mapScreenDensity = 1f;
        d.bubbleDirection = (short) direction;
        d.textContent = "Red light camera";
        return d;
    }

    @Test
    public void cameraBubbleLayoutFollowsDirection() {
        BubbleDrawer<CameraDrawDescriptor> drawer = new CameraBubbleRenderer();
        // Directions 0 and 3 both give the full layout, with equal widths as checked below.
        Bitmap left = drawer.renderBubble(cameras(0, 1, 3));
        // draw hands on to renderBubble
        Bitmap right = drawer.draw(cameras(3, 1, 3));
        assertNotNull(left);
        assertEquals(left.getWidth(), right.getWidth());
        // 40 dp icons at density 1
        assertTrue(left.getHeight() >= 40);
        // Other directions give the first camera's small 20 dp icon.
        Bitmap icon = drawer.renderBubble(cameras(4, 1, 3));
        assertEquals(20, icon.getWidth());
        assertEquals(20, icon.getHeight());
        // A descriptor with no camera types renders nothing.
        assertNull(drawer.renderBubble(cameras(0)));
    }

    @Test
    public void companionBubbleRenders() {
        CompanionBubbleDrawDescriptor d = new CompanionBubbleDrawDescriptor();
        d.time_diff = "3 min slower";
        d.distance_diff = "2 km longer";
        d.light_diff = "4";
        // Every direction from 0 to 4 must produce a bitmap.
        for (short direction = 0; direction < 5; direction++) {
            d.bubbleDirection = direction;
            assertNotNull(new CompanionBubbleRenderer().draw(d));
        }
        // A null descriptor returns null rather than throwing.
        assertNull(new CompanionBubbleRenderer().renderBubble(null));
    }

    private static int countdownWidth(int lightType, int seconds, int direction) {
        LightCountdownTimerDrawDescriptor d = new LightCountdownTimerDrawDescriptor();
        d.lightType = lightType;
        d.remainTime = seconds;
        d.bubbleDirection = (short) direction;
        Bitmap bitmap = new CountDownBubbleDrawer().renderBubble(d);
        // -1 stands for a null bitmap, so refused inputs can be compared as plain ints.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Test
    public void countdownHidesLeadingZerosAndCapsAt999() {
        // 7 draws one digit and 57 draws two, so the first is narrower; light type and direction
        // change as well.
        assertTrue(countdownWidth(0, 7, 0) < countdownWidth(1, 57, 1));
        assertTrue(countdownWidth(1, 57, 2) < countdownWidth(2, 157, 3));
        // 1234 is drawn with the same width as 999, which shows the value is capped at three
        // digits.
        assertEquals(countdownWidth(0, 999, 0), countdownWidth(0, 1234, 0));
        // A negative light type, a negative time and direction 4 each give no bitmap.
        assertEquals(-1, countdownWidth(-1, 10, 0));
        assertEquals(-1, countdownWidth(0, -1, 0));
        assertEquals(-1, countdownWidth(0, 10, 4));
    }

    @Test
    public void trafficBubbleAddsLightLineForTypes27To30() {
        TrafficBubbleDrawDescriptor d = new TrafficBubbleDrawDescriptor();
        d.textContent = "Congestion ahead";
        d.light_text = "3 lights";
        // The baseline height, taken with extra_type left at its default.
        int plain = new TrafficBubbleDrawer().draw(d).getHeight();
        // 28 falls in the 27 to 30 range named by the test, so an extra light line makes the
        // bitmap taller.
        d.extra_type = 28;
        assertTrue(new TrafficBubbleDrawer().draw(d).getHeight() > plain);
        assertNull(new TrafficBubbleDrawer().draw(null));
    }
}
