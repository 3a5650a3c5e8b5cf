/*
 * Checks a server for a newer build and walks the user through downloading and installing it.
 * check waits briefly, fetches JSON on a worker thread and compares its versionCode with the
 * installed one. When the remote code is higher and a url is given, it posts show, which builds a
 * dialog with a later button, an update button and a hidden progress label. startDownload streams
 * the file into the cache with percentage updates and keeps it only if its package name and
 * signing certificates match the running app; install then hands it to the system installer. The
 * activity, dialog, button, label and download flag are static and shared across these steps.
 */
package com.fenlaza.mapnotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class Update {
    private static final String API = "http://" + Config.HOST + ":" + Config.PORT + "/api/app_version";
    /**
     * Authority of the content URI handed to the installer; it has to agree with the provider
     * registered for the app.
     */
    private static final String AUTHORITY = "com.fenlaza.mapnotes.apk";
    private static final int BRAND = 0xFF0D9488;
    private static final int SOFT = 0xFFE6F4F2;

    /**
     * Activity from the last check call, used for the dialog, cache directory, package checks and
     * installer launch.
     */
    private static Activity act;
    private static Dialog dlg;
    private static TextView btnOk;
    private static TextView prog;
    /**
     * Set when a download starts and cleared on failure or when install runs; while set, further
     * update taps and the later button are ignored.
     */
    private static boolean downloading = false;

    public static void check(Activity a) {
        act = a;
        // Waits 2.5 s on the main looper, then moves the request to a worker thread because
        // Android forbids network calls on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override public void run() { new Thread(new Runnable() {
                @Override public void run() {
                    try {
                        String body = get(API);
                        JSONObject o = new JSONObject(body);
                        int rc = o.optInt("versionCode", 0);
                        int cur = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
                        Log.i("Update", "remote=" + rc + " cur=" + cur);
                        // E.g. remote 13 against installed 12 prompts; equal codes, or a missing
                        // versionCode read as 0, end the check.
                        if (rc <= cur) return;
                        final String vn = o.optString("versionName", "");
                        final String notes = o.optString("notes", "");
                        final String url = o.optString("url", "");
                        if (url == null || url.length() == 0) return;
                        // The dialog touches views, so show is posted back to the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override public void run() { show(vn, notes, url); }
                        });
                    } catch (Throwable t) {
                        Log.i("Update", "check fail " + t);
                    }
                }
            }).start(); }
        }, 2500);
    }

    private static String get(String u) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
        c.setConnectTimeout(8000);
        c.setReadTimeout(10000);
        c.setRequestProperty("Accept", "application/json");
        // A status of 400 or above makes getInputStream throw, which check logs as a failed check.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try { while ((n = in.read(buf)) > 0) b.write(buf, 0, n); }
        finally { in.close(); }
        // Bytes are decoded only after the whole body is read, so multi-byte characters split
        // across buffers stay intact.
        return new String(b.toByteArray(), "UTF-8");
    }

    private static void show(final String vn, final String notes, final String url) {
        try {
            // The activity may have closed during the delay and request, and in that case no
            // dialog is shown.
            if (act == null || act.isFinishing()) return;
            float dp = act.getResources().getDisplayMetrics().density;
            dlg = new Dialog(act);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(act);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (20 * dp);
            root.setPadding(pad, (int) (18 * dp), pad, (int) (14 * dp));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFFFFFFFF);
            float rad = 16 * dp;
            bg.setCornerRadius(rad);
            bg.setStroke((int) (1 * dp), 0x14000000);
            root.setBackground(bg);

            TextView tvTitle = new TextView(act);
            tvTitle.setText("发现新版本 v" + vn);
            tvTitle.setTextSize(16);
            tvTitle.setTextColor(0xFF1F2933);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(tvTitle);

            TextView tvMsg = new TextView(act);
            tvMsg.setText(notes == null || notes.length() == 0 ? "点下方按钮下载安装新版本。" : notes);
            tvMsg.setTextSize(13);
            tvMsg.setTextColor(0xFF6B7280);
            tvMsg.setPadding(0, (int) (10 * dp), 0, 0);
            tvMsg.setLineSpacing(4 * dp, 1.0f);
            root.addView(tvMsg);

            prog = new TextView(act);
            prog.setTextSize(12);
            prog.setTextColor(BRAND);
            prog.setPadding(0, (int) (10 * dp), 0, 0);
            prog.setVisibility(View.GONE);
            root.addView(prog);

            LinearLayout row = new LinearLayout(act);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, (int) (16 * dp), 0, 0);

            TextView btnLater = new TextView(act);
            btnLater.setText("稍后");
            btnLater.setTextSize(14);
            btnLater.setTextColor(BRAND);
            btnLater.setGravity(Gravity.CENTER);
            GradientDrawable bL = new GradientDrawable();
            bL.setColor(SOFT);
            bL.setCornerRadius(10 * dp);
            btnLater.setBackground(bL);
            // Zero width with weight 1 on both buttons splits the row evenly.
            LinearLayout.LayoutParams lpL = new LinearLayout.LayoutParams(0, (int) (44 * dp), 1);
            lpL.rightMargin = (int) (10 * dp);
            btnLater.setLayoutParams(lpL);
            btnLater.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Ignored while a download runs so the progress label stays visible.
                    if (!downloading && dlg != null) dlg.dismiss();
                }
            });
            row.addView(btnLater);

            btnOk = new TextView(act);
            btnOk.setText("立即更新");
            btnOk.setTextSize(14);
            btnOk.setTextColor(0xFFFFFFFF);
            btnOk.setGravity(Gravity.CENTER);
            GradientDrawable bO = new GradientDrawable();
            bO.setColor(BRAND);
            bO.setCornerRadius(10 * dp);
            btnOk.setBackground(bO);
            LinearLayout.LayoutParams lpO = new LinearLayout.LayoutParams(0, (int) (44 * dp), 1);
            btnOk.setLayoutParams(lpO);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { startDownload(url); }
            });
            row.addView(btnOk);
            root.addView(row);

            dlg.setContentView(root);
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
            Window w = dlg.getWindow();
            if (w != null) {
                // A transparent window background lets the rounded root drawable show its corners.
                w.setBackgroundDrawable(new ColorDrawable(0));
                int sw = act.getResources().getDisplayMetrics().widthPixels;
                // E.g. a screen 1080 px wide at density 3 gives 1080 - 144 = 936 px.
                w.setLayout(sw - (int) (48 * dp), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        } catch (Throwable t) {
            Log.i("Update", "dialog fail " + t);
        }
    }

    private static void startDownload(final String url) {
        if (downloading) return;
        downloading = true;
        if (btnOk != null) { btnOk.setEnabled(false); btnOk.setText("下载中"); btnOk.setTextColor(0xFF9AA3AE); }
        if (prog != null) { prog.setVisibility(View.VISIBLE); prog.setText("0%"); }
        // Fixed name in the cache directory, so each download overwrites the last.
        final File target = new File(act.getCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override public void run() {
                InputStream in = null; FileOutputStream out = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(60000);
                    c.connect();
                    // -1 when the server sends no length; the download still runs but the label
                    // stays at 0%.
                    int total = c.getContentLength();
                    in = c.getInputStream();
                    out = new FileOutputStream(target);
                    byte[] buf = new byte[8192];
                    int n; long done = 0; int lastPct = -1;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // done is long, so done * 100 cannot overflow; e.g. 3,500,000 of
                            // 7,000,000 bytes gives 50.
                            final int pct = (int) (done * 100 / total);
                            // only post when the percentage actually changes
                            if (pct != lastPct) {
                                lastPct = pct;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override public void run() { if (prog != null) prog.setText(pct + "%"); }
                                });
                            }
                        }
                    }
                    // Both streams close before verification so the file is complete on disk.
                    out.close(); in.close();
                    // A file that fails the package or certificate check is deleted and handled as
                    // a failed download, which offers a retry.
                    if (!signedLikeSelf(target)) {
                        target.delete();
                        throw new Exception("apk package or signature mismatch");
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() { install(target); }
                    });
                } catch (Throwable t) {
                    Log.i("Update", "download fail " + t);
                    try { if (out != null) out.close(); if (in != null) in.close(); } catch (Throwable x) { }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            // Clearing the flag on the main thread lets the retry button start a
                            // new download.
                            downloading = false;
                            if (prog != null) prog.setText("下载失败，点重试再来");
                            if (btnOk != null) { btnOk.setEnabled(true); btnOk.setText("重试"); btnOk.setTextColor(0xFFFFFFFF); }
                        }
                    });
                }
            }
        }).start();
    }

    // The downloaded archive must be this app's package, signed with the same certificates.
    private static boolean signedLikeSelf(File f) {
        try {
            PackageManager pm = act.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Null means the file could not be parsed as a package; a different package name is
            // rejected too.
            if (archive == null || !act.getPackageName().equals(archive.packageName)) return false;
            PackageInfo self = pm.getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] a = archive.signatures;
            Signature[] b = self.signatures;
            // Both sets must be non-empty and equal in size, and each archive certificate must
            // appear among the installed ones; one matching certificate passes, while an extra or
            // different one fails.
            if (a == null || b == null || a.length == 0 || a.length != b.length) return false;
            for (Signature s : a) {
                if (!Arrays.asList(b).contains(s)) return false;
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static void install(File f) {
        // Cleared before anything else so the later button works again on either path below.
        downloading = false;
        try {
            // From API 26 the app needs the per-app install permission; without it the user is
            // sent to settings and the button is reset, and the next tap downloads the file again.
            if (Build.VERSION.SDK_INT >= 26 && !act.getPackageManager().canRequestPackageInstalls()) {
                Toast.makeText(act, "请允许「骑手地图标记」安装应用，开启后回来再点一次更新", Toast.LENGTH_LONG).show();
                Intent s = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + act.getPackageName()));
                s.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(s);
                if (prog != null) prog.setText("打开开关后回来再点一次更新");
                if (btnOk != null) { btnOk.setEnabled(true); btnOk.setText("立即更新"); btnOk.setTextColor(0xFFFFFFFF); }
                return;
            }
            // The absolute cache path is appended directly after the authority, so the provider
            // has to resolve that path.
            Uri uri = Uri.parse("content://" + AUTHORITY + f.getAbsolutePath());
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the file through the content URI.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(i);
            // The dialog closes only once the installer intent has been started.
            if (dlg != null) dlg.dismiss();
        } catch (Throwable t) {
            Log.i("Update", "install fail " + t);
        }
    }
}
