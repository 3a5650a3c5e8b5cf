/*
 * Robolectric tests of sharing marks through the local app server. They cover pushes by MarkSync,
 * edits and deletions, pulls made by a restarted activity after a location fix, and recovery when
 * the server refuses the device secret. MarkSync keeps its signing secret in a private static
 * field, which the tests read and overwrite by reflection. A test begins only once that secret is
 * non-empty, and a restart is a second start() in the same test.
 */
package com.fenlaza.mapnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.fenlaza.mapnotes.server.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

/** Marks shared through the app server's stand-in; each test works in its own place, far from the others. */
@RunWith(RobolectricTestRunner.class)
public class SharedMarksTest extends Screen {
    private SharedPreferences prefs() {
        return act.getSharedPreferences("rider_marks", 0);
    }

    /** The device secret MarkSync signs with. */
    private static String secret() {
        try {
            // sSecret is static, so it is shared by every activity in the process and outlives a
            // second start().
            Field f = MarkSync.class.getDeclaredField("sSecret");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setSecret(String s) throws ReflectiveOperationException {
        Field f = MarkSync.class.getDeclaredField("sSecret");
        f.setAccessible(true);
        f.set(null, s);
    }

    @After
    public void withLength() {
        // Chunked replies are switched off after each test, so only the test that asks for them
        // gets them.
        AppServer.chunked(false);
    }

    private void startRegistered() {
        start();
        // Registration finishes on a worker thread, and a non-empty secret is taken as the sign
        // that it is done.
        await(() -> secret() != null && !secret().isEmpty());
    }

    @Test
    public void savedMarksGoUpChangesFollowAndANewDevicePullsThemButNotMutedOnes() {
        startRegistered();
        MainActivity.MarkData md = addMark(38.91, 121.61, "海景花园", "");
        // remoteId stays empty until the server accepts the push.
        await(() -> !md.remoteId.isEmpty());

        // The unit edit reaches the server, as the pull after the restart shows 9单元.
        act.showEditDialog(md, false);
        editTexts(dialog())[1].setText("9单元");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        act.parseAndMergeMarks("[{\"building\":\"山景苑\",\"lat\":38.912,\"lng\":121.612}]");
        click("上传全部");
        // Uploading all sends both marks; the toast counts the merged mark as new and the added
        // one as already on the server.
        await(() -> "上传完成：新增 1 条，服务器已有 1 条".equals(ShadowToast.getTextOfLatestToast()));

        // Removing the stored marks leaves the next activity empty. The muted key gives the
        // building and lat/lng times 10^4 as integers: 38.912 becomes 389120 and 121.612 becomes
        // 1216120.
        prefs().edit().remove("marks").putStringSet("muted_marks", Collections.singleton("山景苑|389120|1216120")).commit();
        AppServer.chunked(true); // chunk sizes count the bytes of the Chinese names
        start();
        assertTrue(act.marks.isEmpty());
        fix(38.905, 121.605);
        // The pull follows a fix near the marks; only the unmuted 海景花园 comes back, with its edited
        // unit and the same server id.
        await(() -> !act.marks.isEmpty());
        assertEquals(1, act.marks.size());
        assertEquals("海景花园", act.marks.get(0).building);
        assertEquals("9单元", act.marks.get(0).unit);
        assertEquals(md.remoteId, act.marks.get(0).remoteId);
    }

    @Test
    public void deletedMarksStayDeletedAfterARestartAndAPullWithOrWithoutAServerId() {
        startRegistered();
        MainActivity.MarkData withId = addMark(36.07, 120.38, "栈桥公寓", "");
        await(() -> !withId.remoteId.isEmpty());
        act.parseAndMergeMarks("[{\"building\":\"八大关别墅\",\"lat\":36.072,\"lng\":120.382}]");
        click("上传全部");
        await(() -> "上传完成：新增 1 条，服务器已有 1 条".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 2; i++) {
            // The edit dialog's negative button deletes the mark; doing it twice on the current
            // first mark removes both marks.
            act.showEditDialog(act.marks.get(0), false);
            press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        }
        // a mark another device shares here
        MainActivity.MarkData other = new MainActivity.MarkData();
        other.building = "信号山小区";
        other.lat = 36.074;
        other.lng = 120.384;
        MarkSync.push(act, other);
        await(() -> !other.remoteId.isEmpty());

        start();
        assertTrue(act.marks.isEmpty());
        fix(36.07, 120.38);
        // After the restart only the other device's mark is pulled; the mark with a server id and
        // the merged one both stay deleted.
        await(() -> !act.marks.isEmpty());
        assertEquals(1, act.marks.size());
        assertEquals("信号山小区", act.marks.get(0).building);
    }

    @Test
    public void aBadSignatureIsRefusedAndTheDeviceRegistersAgain() throws Exception {
        startRegistered();
        // an earlier test's activity pulls within a poll (800 ms) of its fix: that goes first, so
        // that only this push meets the bad secret
        Thread.sleep(1000);
        act.parseAndMergeMarks("[{\"building\":\"河畔小区\",\"lat\":30.5,\"lng\":114.3}]");
        MainActivity.MarkData md = act.marks.get(0);
        // The secret in memory and dev_secret in the prefs are both set to bad, so the push is
        // signed with a secret the server refuses.
        setSecret("bad");
        prefs().edit().putString("dev_secret", "bad").commit();
        MarkSync.push(act, md);
        // The refusal leads to a new registration, which replaces the secret; the refused push
        // leaves remoteId empty, and the new secret is also stored.
        await(() -> secret() != null && !secret().isEmpty() && !secret().equals("bad"));
        assertEquals("", md.remoteId);
        assertEquals(prefs().getString("dev_secret", ""), secret());

        // pushUpdate on a mark that still lacks a remoteId ends with one once it is signed with
        // the new secret.
        MarkSync.pushUpdate(act, md, md.building, md.lat, md.lng);
        await(() -> !md.remoteId.isEmpty());
    }
}
