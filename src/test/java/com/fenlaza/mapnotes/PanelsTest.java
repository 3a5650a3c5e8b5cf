/*
 * Each test opens one panel through Screen's helpers and checks what it leaves behind: toasts, the
 * clipboard, preferences, the video view's state, the camera and navPickLatLng, or the registered
 * sensor listeners. The local helper login fills the phone field and the fixed code 1234 in the
 * sign-in dialog, and clipboard reads back what a button copied. Some panels update later, so
 * those tests poll with await before asserting.
 */
package com.fenlaza.mapnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;

/** The panels and tools around the map: membership, intro video, repair shops, contact bar, logo, compass. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest extends Screen {
    private String clipboard() {
        // Reads the text of the primary clip's first item, and fails if nothing was copied.
        return act.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void login(String phone) {
        click("手机号登录 / 注册");
        EditText[] f = editTexts(dialog());
        f[0].setText(phone);
        f[1].setText("1234");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void membershipSignsInAsUnpaidOffersThePlansAndSignsOut() {
        start();
        click("会员");
        assertTrue(shows("👑 会员中心"));
        // A 10-digit number is refused with a toast; the 11-digit one signs in.
        login("1380013800");
        assertEquals("手机号要 11 位", ShadowToast.getTextOfLatestToast());
        login("13800138000");
        await(() -> shows("退出登录（13800138000）"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // With true as the default, this passes only if sign-in wrote is_vip as false.
        assertFalse(act.getSharedPreferences("rider_vip", 0).getBoolean("is_vip", true));
        click("开通");
        assertEquals("开通月卡", shadowOf(dialog()).getTitle().toString());
        // Accepting the monthly-plan dialog copies the signed-in phone number to the clipboard.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("13800138000", clipboard());
        click("退出登录（13800138000）");
        assertTrue(shows("手机号登录 / 注册"));
        click("✕");
        assertFalse(shows("👑 会员中心"));
    }

    @Test
    public void theIntroVideoPlaysReplaysAndCloses() {
        start();
        click("关于");
        VideoView v = shown(act.getWindow().getDecorView(), VideoView.class).get(0);
        File clip = new File(act.getCacheDir(), "intro.mp4");
        // The intro clip is written into the cache directory as a non-empty intro.mp4, and the
        // video view plays it from that path.
        assertEquals(clip.getAbsolutePath(), shadowOf(v).getVideoPath());
        assertTrue(clip.length() > 0);
        click("↻ 重播");
        assertEquals(ShadowVideoView.START, shadowOf(v).getCurrentVideoState());
        click("✕ 关闭");
        assertFalse(shows("↻ 重播"));
        assertEquals(ShadowVideoView.STOP, shadowOf(v).getCurrentVideoState());
    }

    @Test
    public void repairShopsListTheFoundPlacesAndAPickMovesTheMapThere() {
        start();
        click("维修店");
        assertTrue(shows("本地维修店"));
        await(() -> shows("找到 3 家维修店"));
        ((View) view("皇姑快修服务站").getParent()).performClick();
        idle();
        assertFalse(shows("本地维修店"));
        LatLng shop = new LatLng(41.8262, 123.4238);
        assertEquals(shop, act.aMap.getCameraPosition().target);
        assertEquals(shop, act.navPickLatLng);
    }

    @Test
    public void theContactBarCopiesTheWeChatIdAndSaysWhenWeChatIsMissing() {
        start();
        // The contact bar is the last child added to root.
        View bar = act.root.getChildAt(act.root.getChildCount() - 1);
        tap(bar, 5, 5);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("contact_example", clipboard());
        // With activity checking on, Robolectric throws for an intent that no registered activity
        // resolves. The neutral button's launch therefore fails, and the toast says the app is
        // missing.
        shadowOf(act.getApplication()).checkActivities(true);
        tap(bar, 5, 5);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("未检测到微信，请先安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMapLogoIsShrunk() throws ReflectiveOperationException {
        start();
        Field scale = UiSettings.class.getDeclaredField("logoScale");
        scale.setAccessible(true);
        // The logo scale sits in a private field of UiSettings, so it is read by reflection.
        assertEquals(0.01f, scale.getFloat(act.aMap.getUiSettings()), 0f);
    }

    @Test
    public void theCompassGivesMyPositionMarkerTheArrowTurnsItAtEachStartAndStopsAtTheEnd() {
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // The rotation sensor is registered before start, so each launch of the activity finds it
        // and listens.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(rotation);
        Bitmap[] icons = new Bitmap[2];
        for (int i = 0; i < 2; i++) {
            start();
            fix(41.79, 123.44);
            // a quarter turn about the vertical axis: the phone faces east
            float half = (float) Math.sqrt(0.5);
            // One event reaches every registered listener; after idle, the marker's rotation is 90
            // within half a degree.
            shadowOf(act.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(rotation, new float[]{0, 0, -half, half}).build());
            idle();
            assertEquals(90f, act.myLocationMarker.getRotation(), 0.5f);
            icons[i] = act.myLocationMarker.getIcon().getBitmap();
        }
        // the one cached arrow, where each start's dot is a bitmap of its own
        assertSame(icons[0], icons[1]);
        // Pausing, stopping and destroying the activity must unregister every sensor listener it
        // added.
        controller.pause().stop().destroy();
        controller = null;
        assertTrue(shadowOf(act.getSystemService(SensorManager.class)).getListeners().isEmpty());
    }
}
