/*
 * Plays a bundled MP4 in a full-screen overlay above the activity's window, with replay and close
 * buttons along the bottom. open copies the asset into the cache directory, builds the overlay and
 * attaches it to the window's decor view. close stops playback and detaches the overlay. Both
 * share the static videoView and rootView fields, and open calls close first, so only one overlay
 * is kept at a time.
 */
package com.fenlaza.mapnotes;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 解说视频播放（MP4 直放，无字幕叠加、无 webview）。
 * 资源：assets/intro.mp4
 * 用法：打开  About.open(this);   关闭  About.close();
 */
public class About {

    private static VideoView videoView;
    private static View rootView;

    public static void open(final Activity act) {
        // Removes any overlay left from an earlier call so that repeated opens do not stack views.
        close();
        try {
            // 从 assets 拷到缓存目录
            File cache = new File(act.getCacheDir(), "intro.mp4");
            // The asset is copied again when no cached file exists or the file is under 100,000
            // bytes; a larger existing file is reused as is.
            if (!cache.exists() || cache.length() < 100_000) {
                InputStream is = act.getAssets().open("intro.mp4");
                FileOutputStream fos = new FileOutputStream(cache);
                byte[] buf = new byte[8192];
                int n;
                try { while ((n = is.read(buf)) > 0) fos.write(buf, 0, n); fos.flush(); }
                catch (java.io.IOException e) { cache.delete(); throw e; } // 写失败不留半截缓存
                finally { fos.close(); is.close(); }
            }
            Log.i("About", "cache size=" + cache.length());

            // The overlay goes straight onto the decor view, so it covers the whole window and not
            // just the content area; if this cast fails, the outer catch only logs it.
            FrameLayout decor = (FrameLayout) act.getWindow().getDecorView();
            final float d = act.getResources().getDisplayMetrics().density;

            FrameLayout root = new FrameLayout(act);
            root.setBackgroundColor(0xE6000000); // 黑底半透明

            videoView = new VideoView(act);
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(vlp);
            // Playback starts from the prepared callback because the player cannot start before
            // the file is prepared.
            videoView.setVideoPath(cache.getAbsolutePath());            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(false);
                    try { videoView.start(); } catch (Throwable t) { Log.i("About","start fail: "+t); }
                }
            });
            // Returning true marks the error as handled, so the player shows no default error
            // dialog and does not go on to report completion.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.i("About","play error what="+what+" extra="+extra); return true;
                }
            });

            // 底部按钮条：重播 / 关闭
            LinearLayout bar = new LinearLayout(act);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER);
            // Sizes are given in dp and scaled by density; at a density of 2.0 this 30 dp bottom
            // padding becomes 60 px.
            bar.setPadding(0, 0, 0, (int)(30*d));

            Button replay = makeButton(act, "\u21BB 重播", 0xFF1677FF, d);
            replay.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Seeking to 0 before start lets replay work whether the clip is paused,
                    // playing or finished.
                    try { videoView.seekTo(0); videoView.start(); } catch (Throwable t) {}
                }
            });
            Button close = makeButton(act, "\u2715 关闭", 0xFF555555, d);
            close.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { About.close(); }
            });

            LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            blp.setMargins((int)(10*d),0,(int)(10*d),0);
            bar.addView(replay, blp);
            bar.addView(close, blp);

            FrameLayout.LayoutParams balp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            balp.gravity = Gravity.BOTTOM;

            root.addView(videoView);
            root.addView(bar, balp);

            decor.addView(root, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView = root;
            Log.i("About", "open ok");
        } catch (Throwable t) {
            // Any failure, including a failed asset copy, is only logged and no overlay is
            // attached.
            Log.i("About", "open fail: " + t);
        }
    }

    /**
     * At a density of 3.0 the corner radius and the horizontal padding are both 66 px, and the
     * vertical padding is 27 px.
     */
    private static Button makeButton(Activity act, String text, int color, float d) {
        Button b = new Button(act);
        b.setText(text); b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); b.setTextColor(0xFFFFFFFF);
        b.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color); bg.setCornerRadius(22f * d); b.setBackground(bg);
        int px = (int)(22f * d); int py = (int)(d * 9f); b.setPadding(px, py, px, py);
        return b;
    }

    /** 关闭（停止播放并移除视图） */
    public static void close() {
        // Each step is guarded separately so that a failed stop still lets the view be removed,
        // and both fields are cleared even if removal throws.
        try {
            if (videoView != null) {
                try { videoView.stopPlayback(); } catch (Throwable t) {}
            }
            // The parent check skips removal when the overlay was never attached or is already
            // detached.
            if (rootView != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } catch (Throwable t) {}
        rootView = null; videoView = null;
    }
}
