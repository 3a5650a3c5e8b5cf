/*
 * Shows a modal card over the activity's window, listing places found by a keyword search in one
 * city. Picking a row hands that place to MainActivity. open() builds the dimmed overlay and card,
 * adds them to the decor view, and starts an asynchronous search. The search callbacks fill the
 * list on the UI thread. The static panelView is the one piece of shared state: close() removes
 * that view, and callbacks compare against it so they only touch the panel they were started for.
 * The activity passed to open must be a MainActivity, because row clicks cast it.
 */
package com.fenlaza.mapnotes;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.lbssearch.HttpResponseListener;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;

/**
 * 附近服务点面板（换电柜、维修店……）：按检索词在本市查地点并列出，点一项地图移过去。
 * 用法：打开  BatterySwap.open(act, 种类, 标题, 名称, 检索词);   关闭  BatterySwap.close();
 */
public class BatterySwap {

    /**
     * The overlay now on screen, or null. Only one panel can exist at a time, and each search
     * callback checks identity against this field to tell whether its own panel is still open.
     */
    private static FrameLayout panelView;

    public static void open(final Activity act, final String kind, String title, final String noun, String keyword) {
        // Any panel already open is removed first, so a second open replaces it instead of
        // stacking on top.
        close();
        final float d = act.getResources().getDisplayMetrics().density;
        // The overlay is added straight to the window's decor view, so it covers the whole screen,
        // not just the content view.
        FrameLayout decor = (FrameLayout) act.getWindow().getDecorView();

        final FrameLayout overlay = new FrameLayout(act);
        overlay.setBackgroundColor(0x66000000);
        // A tap on the dimmed area outside the card closes the panel.
        overlay.setOnClickListener(v -> close());

        // 白色圆角卡片
        int pad = (int) (18 * d);
        GradientDrawable cg = new GradientDrawable();
        cg.setColor(0xFFFFFFFF);
        cg.setCornerRadius(20 * d);
        LinearLayout card = new LinearLayout(act);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        card.setBackground(cg);
        // An empty click handler on the card consumes taps inside it, so they never reach the
        // overlay's close listener.
        card.setOnClickListener(v -> { });   // 防穿透

        // 顶部标题 + 叉
        LinearLayout head = new LinearLayout(act);
        head.setGravity(Gravity.CENTER_VERTICAL);
        TextView tv = new TextView(act);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextColor(0xFF222222);
        // A width of 0 with weight 1 gives the title all the space left, which pushes the close
        // button to the right edge.
        head.addView(tv, new LinearLayout.LayoutParams(0, -2, 1));
        Button x = new Button(act);
        x.setText("✕");
        x.setTextColor(0xFF666666);
        x.setBackgroundColor(0);
        x.setOnClickListener(v -> close());
        head.addView(x);
        card.addView(head);

        final TextView status = new TextView(act);
        status.setText("正在查找附近的" + noun + "…");
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        status.setTextColor(0xFF888888);
        card.addView(status);

        final LinearLayout list = new LinearLayout(act);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView sv = new ScrollView(act);
        sv.addView(list);
        // The results scroll inside a fixed height of 320dp, so 20 rows never make the card taller
        // than the screen.
        card.addView(sv, new LinearLayout.LayoutParams(-1, (int) (320 * d)));

        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        clp.setMargins(pad, 0, pad, 0);
        overlay.addView(card, clp);
        decor.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
        // panelView is set only after the overlay is attached, so close() can always find a parent
        // to remove it from.
        panelView = overlay;

        // 与搜索栏同一检索服务，限定沈阳
        SearchParam param = new SearchParam().keyword(keyword).pageSize(20).boundary(new SearchParam.Region("沈阳"));
        // The search runs asynchronously and asks for up to 20 results, bounded to a fixed city
        // region.
        new TencentSearch(act, Config.MAP_KEY).search(param, new HttpResponseListener<SearchResultObject>() {
            public void onSuccess(int code, final SearchResultObject r) {
                Log.i("BatterySwap", kind + " found " + r.data.size());
                // The callback can arrive off the UI thread, so every view change is posted to the
                // UI thread.
                act.runOnUiThread(() -> {
                    // Late replies are dropped. For example, if open("A") is followed by open("B")
                    // before A's reply arrives, A's reply then sees panelView holding B's overlay
                    // and returns.
                    if (panelView != overlay) return;   // 面板已关闭
                    // The status line shows either "nothing found" or the count, for example "找到 3
                    // 家" followed by the noun, when three places come back.
                    status.setText(r.data.isEmpty() ? "附近没有找到" + noun : "找到 " + r.data.size() + " 家" + noun + "，点一下地图移过去");
                    for (SearchResultObject.SearchResultData it : r.data) list.addView(row(act, it, d));
                });
            }

            public void onFailure(int code, String msg, Throwable t) {
                Log.i("BatterySwap", kind + " search fail " + msg);
                // On failure only the status text changes, and the list stays empty.
                act.runOnUiThread(() -> status.setText("查找失败，请稍后再试"));
            }
        });
    }

    private static LinearLayout row(final Activity act, final SearchResultObject.SearchResultData it, float d) {
        LinearLayout row = new LinearLayout(act);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, (int) (8 * d), 0, (int) (8 * d));
        TextView n = new TextView(act);
        n.setText(it.title);
        n.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        n.setTextColor(0xFF374151);
        n.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(n);
        TextView a = new TextView(act);
        a.setText(it.address);
        a.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        a.setTextColor(0xFF6B7280);
        row.addView(a);
        // 选中：关面板，镜头移到该点并标出目的地
        row.setOnClickListener(v -> {
            close();
            // This cast needs act to be a MainActivity. Any other Activity passed to open would
            // throw ClassCastException here.
            MainActivity m = (MainActivity) act;
            m.getAMap().moveCamera(CameraUpdateFactory.newLatLng(it.latLng));
            // showNavPick sets this place as the navigation target, just like a point picked on
            // the map.
            m.showNavPick(it.latLng);
        });
        return row;
    }

    public static void close() {
        if (panelView == null) return;
        // Any failure while detaching, such as the view having no parent any more, is ignored.
        try {
            ((FrameLayout) panelView.getParent()).removeView(panelView);
        } catch (Throwable e) {
        }
        // The field is cleared whatever happened above, so pending callbacks see a closed panel.
        panelView = null;
    }
}
