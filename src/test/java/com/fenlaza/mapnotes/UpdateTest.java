/*
 * Robolectric tests of the in-app update. The local server publishes a version code, a name, notes
 * and archive bytes, and the activity's update check, about 2.5 s after start, shows a dialog when
 * the published code calls for one. Choosing to update downloads update.apk into the cache
 * directory and compares the archive's signatures with the app's. On a match it starts a view
 * intent on a content URI, and signAlike sets up the shadow package manager so that the check can
 * pass. Dialogs are found through ShadowDialog's latest dialog, and every test resets the
 * published release afterwards.
 */
package com.fenlaza.mapnotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.fenlaza.mapnotes.server.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends Screen {
    /**
     * The archive content; the install URI is read back and compared with these bytes.
     */
    private static final byte[] APK = "the 1.1 archive".getBytes(StandardCharsets.UTF_8);

    @After
    public void unpublish() {
        // Resets the published release after every test, so each test sees only what it publishes
        // itself.
        AppServer.publish(0, "", "", null);
    }

    /** Starts the app and lets its update check, 2.5 s later, ask the server. */
    private void startAndCheck() {
        start();
        // 3 s of looper time covers the 2.5 s delay, so the check has been posted and run; its
        // reply still arrives on a worker thread, hence the awaits in the tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns false while a dismissed dialog is still the latest one, so await can wait both
        // for a dialog to show and for it to close.
        if (d == null || !d.isShowing()) {
            return false;
        }
        for (TextView t : shown(d.getWindow().getDecorView(), TextView.class)) {
            if (t.getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private void clickInDialog(String text) {
        // Clicks every matching text view in the latest dialog, not just the first one.
        for (TextView t : shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if (t.getText().toString().equals(text)) {
                t.performClick();
            }
        }
    }

    /** Signs this app and the archive to be downloaded alike, and lets the app install; gives the archive's file. */
    private File signAlike() {
        File apk = new File(act.getCacheDir(), "update.apk");
        PackageManager pm = act.getPackageManager();
        Signature sig = new Signature("0a1b2c3d");
        // The installed package and the archive at the download path get the same single
        // signature, so a comparison of the two finds them equal.
        shadowOf(pm).getInternalMutablePackageInfo(act.getPackageName()).signatures = new Signature[]{sig};
        PackageInfo archive = new PackageInfo();
        archive.packageName = act.getPackageName();
        archive.signatures = new Signature[]{sig};
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // Permission to request package installs is granted as well.
        shadowOf(pm).setCanRequestPackageInstalls(true);
        return apk;
    }

    @Test
    public void aNewerVersionDownloadsPassesTheSignatureCheckAndInstalls() throws Exception {
        AppServer.publish(2, "1.1", "修复导航", APK);
        startAndCheck();
        // Published code 2 brings up the dialog; code 1 in the last test brings up none.
        await(() -> dialogShows("发现新版本 v1.1"));
        // No retry button is shown before any download has been tried.
        assertFalse(dialogShows("重试"));
        clickInDialog("立即更新");
        // an unsigned archive is refused
        await(() -> dialogShows("重试"));
        // The refused download is removed from the cache.
        assertFalse(new File(act.getCacheDir(), "update.apk").exists());
        File apk = signAlike();
        clickInDialog("重试");
        // With matching signatures the retry closes the dialog and starts the install intent.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent install = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI's authority is com.fenlaza.mapnotes.apk, followed by the file's absolute path.
        assertEquals("content://com.fenlaza.mapnotes.apk" + apk.getAbsolutePath(), install.getData().toString());
        try (InputStream in = act.getContentResolver().openInputStream(install.getData())) {
            // Reading through the content resolver gives back the published bytes unchanged.
            assertArrayEquals(APK, in.readAllBytes());
        }
    }

    @Test
    public void afterTheInstallScreenANewActivitysDialogClosesAndUpdatesAgain() {
        AppServer.publish(2, "1.1", "", APK);
        startAndCheck();
        signAlike();
        await(() -> dialogShows("发现新版本 v1.1"));
        clickInDialog("立即更新");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(act.getApplication()).getNextStartedActivity().getAction());
        // Each new activity in the same process asks again and shows the dialog, first closed with
        // 稍后 and then with 立即更新.
        for (String button : new String[]{"稍后", "立即更新"}) {
            startAndCheck(); // the activity is created again in the same process
            await(() -> dialogShows("发现新版本 v1.1"));
            clickInDialog(button);
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // Another install intent follows the update chosen in the last round.
        assertEquals(Intent.ACTION_VIEW, shadowOf(act.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void theInstalledVersionShowsNothing() throws InterruptedException {
        AppServer.publish(1, "1.0", "", APK);
        startAndCheck();
        // Real time lets the worker thread get the reply, and idle() then runs what it posted; for
        // code 1 no dialog is ever created.
        Thread.sleep(1000);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
