/*
 * Builds a rounded white bar image holding two centred text segments, attaches it along the bottom
 * of the host activity's content container, and opens a contact dialog when it is tapped. setup
 * finds the container through reflection, draws the bar in build, and then posts the attach step
 * to the main looper, where it retries until the container has a parent. barView is set only after
 * that attach succeeds, so setVisible does nothing before it. The dialog can copy WECHAT_ID to the
 * clipboard, try to open WeChat, or cancel.
 */
package com.fenlaza.mapnotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.Field;

public class BottomBar {

    private static final String WECHAT_ID = "contact_example";
    /**
     * Tied to the main looper, so the attach step and its retries run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null until the bar is added to the container; volatile because setVisible may read it
     * from another thread.
     */
    private static volatile View barView;
    /**
     * Starts true to match a new view's default visibility, so the first setVisible(true) is
     * skipped as a no-op.
     */
    private static volatile boolean barVisible = true;

    public static void setVisible(final boolean visible) {
        final View bar = barView;
        if (bar == null) return;
        if (barVisible == visible) return;
        barVisible = visible;
        final int visibility = visible ? View.VISIBLE : View.GONE;
        try {
            bar.setVisibility(visibility);
            Log.i("BottomBar", "setVisible " + visible);
        } catch (Throwable t) {
            Log.i("BottomBar", "setVisible fail " + t);
        }
    }

    public static void setup(final Activity act) {
        try {
            final float d = act.getResources().getDisplayMetrics().density;
            final int w = act.getResources().getDisplayMetrics().widthPixels;
            // The bar is 64dp tall; at density 3 that is 192 px.
            final int h = (int)(64 * d);

            // Drawn right away on the caller's thread; only the attach step below is posted.
            final LinearLayout bar = build(act, d, w, h);
            try {
                // The host activity keeps its content container in a private "root" field
                Field rootField = act.getClass().getDeclaredField("root");
                rootField.setAccessible(true);
                // If the field is missing or is not a FrameLayout, the inner catch logs "setup
                // fail" and no bar is added.
                final FrameLayout root = (FrameLayout) rootField.get(act);
                mainHandler.post(new Runnable() {
                    public void run() {
                        try {
                            // Retry until the root container is attached
                            if (root.getParent() == null) {
                                // Reposting this same Runnable retries every 200 ms, with no
                                // limit, until the container is attached.
                                mainHandler.postDelayed(this, 200);
                                return;
                            }
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, h);
                            lp.gravity = Gravity.BOTTOM;
                            root.addView(bar, lp);
                            // Set only after addView returns, so setVisible only ever acts on a
                            // bar that is attached.
                            barView = bar;
                            Log.i("BottomBar", "root bar added w=" + w + " h=" + h);
                        } catch (Throwable t) {
                            Log.i("BottomBar", "root add fail " + t);
                        }
                    }
                });
            } catch (Throwable t) {
                Log.i("BottomBar", "setup fail " + t);
            }
        } catch (Throwable t) {
            Log.i("BottomBar", "setup fail " + t);
        }
    }

    private static LinearLayout build(final Activity act, float d, int w, int h) {
        LinearLayout bar = new LinearLayout(act);
        bar.setOrientation(LinearLayout.HORIZONTAL);

        // The bitmap has the full screen width and the bar height and becomes the bar's fixed
        // background.
        Bitmap bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bg);
        RectF bgRect = new RectF(0, 0, w, h);
        // The 26dp radius is less than half of the 64dp height, so the ends are rounded corners
        // rather than semicircles.
        float bgRadius = 26 * d;
        final Paint bgFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgFill.setColor(Color.WHITE);
        c.drawRoundRect(bgRect, bgRadius, bgRadius, bgFill);
        final Paint bgStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgStroke.setStyle(Paint.Style.STROKE);
        bgStroke.setColor(0x1A000000);
        bgStroke.setStrokeWidth(1.5f * d);
        c.drawRoundRect(bgRect, bgRadius, bgRadius, bgStroke);
        Paint shadowP = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowP.setColor(0x22000000);
        // The shadow goes under the white fill and outline already drawn.
        shadowP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        shadowP.setStrokeWidth(4 * d);
        float shadowOffset = 1 * d;
        // The rectangle is shifted down 1dp. Anything below height h is clipped, so the shadow
        // shows only where the fill left the corners transparent.
        RectF shadowRect = new RectF(0, shadowOffset, w, h + shadowOffset);
        c.drawRoundRect(shadowRect, bgRadius, bgRadius, shadowP);
        final Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
        tp.setTextAlign(Paint.Align.CENTER);
        tp.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        tp.setShadowLayer(1.5f * d, 0, d, 0x22000000);
        float fs = 10.0f * d;
        float padding = 24 * d;
        // 24dp in total is kept free across the width for the text.
        float maxW = w - padding;
        tp.setTextSize(fs);
        String wl = "点这里";
        String wr = "商务合作、问题反馈与我联系";
        // Shrink the text until it fits, down to a minimum size
        while ((tp.measureText(wl) + tp.measureText(wr) + 2 * d) > maxW && fs > 6f * d) {
            fs = fs - 1 * d;
            tp.setTextSize(fs);
        }
        float total = tp.measureText(wl) + 2 * d + tp.measureText(wr);
        // Centres the pair. With w=1080 and total=600, the text starts at x=240.
        float startX = (w - total) / 2.0f;
        // The font ascent is negative, so this centres the text vertically. For example, ascent
        // -28 and descent 8 put the baseline at h/2 + 10.
        float tbase = h / 2.0f - (tp.getFontMetrics().ascent + tp.getFontMetrics().descent) / 2.0f;

        tp.setColor(0xFF0D9488);
        // With CENTER alignment, x is each segment's midpoint. The right segment starts after the
        // left one's width plus the 2dp gap.
        c.drawText(wl, startX + tp.measureText(wl) / 2.0f, tbase, tp);
        tp.setColor(0xFF374151);
        c.drawText(wr, startX + tp.measureText(wl) + 2 * d + tp.measureText(wr) / 2.0f, tbase, tp);
        bar.setBackground(new BitmapDrawable(act.getResources(), bg));
        Log.i("BottomBar", "bitmap bg w=" + w + " h=" + h);

        bar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    showDialog(act, "商务合作、问题反馈");
                }
                // Returning true for every event consumes all touches, so nothing beneath the bar
                // receives them; the dialog opens only on ACTION_UP.
                return true;
            }
        });
        return bar;
    }

    static void showDialog(final Activity act, final String entry) {
        // Posting through runOnUiThread lets showDialog be called from any thread.
        act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    new AlertDialog.Builder(act)
                        .setTitle("我的联系方式")
                        .setMessage("微信号：" + WECHAT_ID + "\n\n" + entry + "请与我联系，期待与您交流。")
                        .setPositiveButton("复制微信号", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {
                                try {
                                    ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setPrimaryClip(ClipData.newPlainText("wechat", WECHAT_ID));
                                    Log.i("BottomBar", "copied ok: " + WECHAT_ID);
                                    Toast.makeText(act, "微信号已复制，请打开微信添加好友", Toast.LENGTH_SHORT).show();
                                } catch (Throwable t) {
                                    Log.i("BottomBar", "copy fail: " + t);
                                    // On failure, a toast shows the Throwable's text.
                                    Toast.makeText(act, "复制失败：" + t, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNeutralButton("打开微信", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {
                                try {
                                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"));
                                    act.startActivity(it);
                                } catch (Throwable t) {
                                    Toast.makeText(act, "未检测到微信，请先安装", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                } catch (Throwable t) {
                    Log.i("BottomBar", "dialog fail " + t);
                }
            }
        });
    }
}
