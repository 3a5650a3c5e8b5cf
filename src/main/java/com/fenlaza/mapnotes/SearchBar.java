/*
 * Adds a search bar overlay to a host activity's map screen and runs a chain of lookups, stopping
 * at the first step that yields results. On search it matches the host's own marks by reflection,
 * then a per-run cache, then the web place search, then web geocoding, then the search SDK called
 * by reflection, and last a Nominatim query. Each lookup step runs on its own thread, while
 * results, toasts and appends to the shared items list are posted through the main-looper handler.
 * Every result row is a String[] of name, address, lat and lng. Tapping a row saves it to a
 * recent-search list in SharedPreferences, pans the camera, and calls the host's doNav by
 * reflection.
 */
package com.fenlaza.mapnotes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state is static, so one bar exists per process. setup must run first because the other
 * methods read act and the views that buildUi creates.
 */
public class SearchBar {
    /**
     * Host activity from setup. It is the context for every view, toast and preference read, and
     * the target of each reflective lookup (root, marks, doNav, getAMap, navigation fields).
     */
    private static Activity act;
    /**
     * The host's layout, read from its private field named root. The whole bar is added to it as
     * an overlay.
     */
    private static FrameLayout root;
    private static LinearLayout bar;       // 搜索栏容器：搜索卡片 + 结果列表
    private static EditText input;
    private static LinearLayout resultPanel;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread. Worker
     * threads hand their results back through it, which keeps appends to the shared items list on
     * that one thread.
     */
    private static Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * Sent as the key query parameter to both web APIs and passed to the search SDK constructor.
     */
    private static final String KEY = "YOUR_TENCENT_MAP_KEY";
    // 本次运行内搜索缓存，避免重复搜索再走网络（内存级，不落盘）
    private static java.util.HashMap<String, List<String[]>> poiCache = new java.util.HashMap<String, List<String[]>>();

    /**
     * Looks up the field named root on the host's own class, so a root declared in a superclass is
     * not found. Any failure is only logged, and no bar is built.
     */
    public static void setup(Activity activity) {
        try {
            act = activity;
            Field f = activity.getClass().getDeclaredField("root");
            f.setAccessible(true);
            root = (FrameLayout) f.get(activity);
            // buildUi is posted rather than called, so the views are created on the UI thread
            // after setup returns, whichever thread calls setup.
            handler.post(new Runnable() { public void run() { buildUi(); } });
        } catch (Throwable t) {
            Log.i("SearchBar", "setup fail: " + t);
        }
    }

    /**
     * Converts dp to pixels with the screen density, e.g. dp(52) at density 2.75 gives 143.0. It
     * needs act, so it cannot be used before setup.
     */
    private static float dp(float v) { return v * act.getResources().getDisplayMetrics().density; }

    private static void buildUi() {
        float den = act.getResources().getDisplayMetrics().density;

        // 外层竖向容器：搜索卡片 + 结果列表，贴在顶部
        bar = new LinearLayout(act);
        bar.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the bar is full width less the 12dp side
        // margins, and its height follows its content.
        FrameLayout.LayoutParams bp = new FrameLayout.LayoutParams(-1, -2);
        // 0x31 is Gravity.TOP (0x30) combined with CENTER_HORIZONTAL (0x01), pinning the bar 52dp
        // below the top edge.
        bp.gravity = 0x31;
        bp.topMargin = (int) dp(52);
        bp.leftMargin = (int) dp(12);
        bp.rightMargin = (int) dp(12);

        // —— 搜索卡片：圆角、柔和描边 + 轻阴影 ——
        LinearLayout box = new LinearLayout(act);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding((int) dp(6), (int) dp(5), (int) dp(6), (int) dp(5));
        GradientDrawable bd = new GradientDrawable();
        bd.setCornerRadius(dp(14));
        bd.setColor(0xFFFFFFFF);
        bd.setStroke((int) dp(1), 0x14000000);
        box.setBackground(bd);
        // setElevation exists only from API 21, so older devices get the stroke without a shadow.
        if (android.os.Build.VERSION.SDK_INT >= 21) box.setElevation(dp(3));

        // 绘制的放大镜图标（圆环 + 斜柄）
        ImageView icon = new ImageView(act);
        // The icon is drawn at runtime at 18dp square, so no drawable resource is needed.
        icon.setImageBitmap(searchIcon((int) dp(18)));
        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams((int) dp(18), (int) dp(18));
        ip.leftMargin = (int) dp(8);
        box.addView(icon, ip);

        input = new EditText(act);
        input.setHint("搜索标记或地址");
        input.setTextSize(15);
        input.setTextColor(0xFF374151);
        input.setHintTextColor(0xFF9AA3AE);
        input.setPadding((int) dp(8), 0, (int) dp(6), 0);
        input.setBackgroundColor(0);
        // Width 0 with weight 1 lets the field take whatever width the icon and the 56dp button
        // leave.
        LinearLayout.LayoutParams ep = new LinearLayout.LayoutParams(0, (int) dp(38), 1);
        box.addView(input, ep);

        TextView btn = new TextView(act);
        btn.setText("搜索");
        btn.setTextSize(14);
        btn.setTextColor(0xFF0D9488);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setGravity(Gravity.CENTER);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(dp(10));
        gd.setColor(0xFFE6F4F2);
        btn.setBackground(gd);
        LinearLayout.LayoutParams gp = new LinearLayout.LayoutParams((int) dp(56), (int) dp(32));
        gp.leftMargin = (int) dp(4);
        box.addView(btn, gp);
        bar.addView(box);

        // 结果列表默认隐藏，有结果时再显示
        ScrollView sv = new ScrollView(act);
        // Starts GONE. showResults and showRecent show it, and hidePanel and back hide it, each
        // reaching it as resultPanel's parent.
        sv.setVisibility(View.GONE);
        // Fixed 300dp height; longer lists scroll inside it.
        LinearLayout.LayoutParams svp = new LinearLayout.LayoutParams(-1, (int) dp(300));
        svp.topMargin = (int) dp(6);
        sv.setLayoutParams(svp);
        GradientDrawable svBg = new GradientDrawable();
        svBg.setCornerRadius(dp(14));
        svBg.setColor(0xFFFFFFFF);
        svBg.setStroke((int) dp(1), 0x14000000);
        sv.setBackground(svBg);
        resultPanel = new LinearLayout(act);
        resultPanel.setOrientation(LinearLayout.VERTICAL);
        // resultPanel is the ScrollView's single child. Every later getParent() call depends on
        // this nesting to find the panel it toggles.
        sv.addView(resultPanel, new FrameLayout.LayoutParams(-1, -2));
        bar.addView(sv);

        root.addView(bar, bp);
        // —— 按钮/回车触发搜索 ——
        final Runnable doSearch = new Runnable() { public void run() { onSearch(); } };
        btn.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { doSearch.run(); } });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Any editor action, not only search or enter, starts the search, and returning true
            // consumes it.
            @Override public boolean onEditorAction(TextView v, int action, KeyEvent e) { doSearch.run(); return true; }
        });
        // —— 点击空搜索栏时显示最近搜索记录 ——
        input.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap on an empty field shows recent picks. Text that is only spaces counts as
                // empty because of trim.
                if (input.getText().toString().trim().isEmpty()) showRecent();
            }
        });
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("BottomBar", "search focus " + hasFocus);
                if (!hasFocus) {
                    // 失焦时立即隐藏键盘
                    android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                        act.getSystemService("input_method");
                    // Any focus loss hides the keyboard, including when a result row or the map
                    // takes focus.
                    if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else if (input.getText().toString().trim().isEmpty()) {
                    // 点进空搜索栏 → 显示最近搜索（无记录静默不出）
                    showRecent();
                }
            }
        });
    }

    // —— 放大镜图标：圆环 + 斜柄 ——
    private static Bitmap searchIcon(int s) {
        // The bitmap is s pixels square, e.g. 54 at density 3. That gives a stroke of about 4.9px
        // and a ring centered at 22.7 with radius 14.6.
        Bitmap bmp = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFF0D9488);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(s / 11f);
        float cx = s * 0.42f, cy = s * 0.42f, r = s * 0.27f;
        c.drawCircle(cx, cy, r, p);
        float sx = s * 0.63f, sy = s * 0.63f;
        // The handle starts at 0.63s, just outside the ring's edge at 0.42s + 0.27s = 0.69s
        // measured along each axis. It runs diagonally to 0.85s.
        c.drawLine(sx, sy, s * 0.85f, s * 0.85f, p);
        return bmp;
    }

    /**
     * Runs on the UI thread from the button or editor action. Local marks are searched
     * synchronously, and each later fallback is started only when the step before it yields
     * nothing.
     */
    private static void onSearch() {
        final String kw = input.getText().toString().trim();
        if (kw.isEmpty()) { showRecent(); return; }
        final List<String[]> items = new ArrayList<String[]>();
        // 1) 先搜本地标记（免费不耗配额）
        try {
            // Reads the host's private marks list. Each mark must declare String unit and building
            // fields and primitive double lat and lng, because getDouble rejects other types.
            Field mk = act.getClass().getDeclaredField("marks");
            mk.setAccessible(true);
            List<?> marks = (List<?>) mk.get(act);
            Log.i("SearchBar", "marks list=" + (marks == null ? "null" : marks.size()));
            if (marks != null) for (Object m : marks) {
                try {
                    Class<?> c = m.getClass();
                    Field fu = c.getDeclaredField("unit");
                    fu.setAccessible(true);
                    Field fb = c.getDeclaredField("building");
                    fb.setAccessible(true);
                    Field fLat = c.getDeclaredField("lat");
                    fLat.setAccessible(true);
                    Field fLng = c.getDeclaredField("lng");
                    fLng.setAccessible(true);
                    String u = (String) fu.get(m);
                    String b = (String) fb.get(m);
                    // The searchable name is unit followed by building, with null as empty. E.g.
                    // unit "3-201" and building null give "3-201", which matches the keyword "201"
                    // by substring.
                    String nm = (u == null ? "" : u) + (b == null ? "" : b);
                    Log.i("SearchBar", "mark name=[" + nm + "]");
                    if (nm.contains(kw)) {
                        // A mark whose fields cannot be read is skipped by the inner catch, and
                        // the loop continues.
                        items.add(new String[]{ nm, "本地标记", String.valueOf(fLat.getDouble(m)), String.valueOf(fLng.getDouble(m)) });
                    }
                } catch (Throwable t) { Log.i("SearchBar", "mark item err: " + t); }
            }
        } catch (Throwable t) { Log.i("SearchBar", "marks err: " + t); }
        // localOnly is true here, so an empty local result leaves the panel unchanged instead of
        // toasting "未找到" before the web search runs.
        showResults(items, true);
        // 本地命中即结束并收起键盘；未命中才走网络，由回调收键盘。
        if (!items.isEmpty()) {
            // Any local hit ends the search, and no web request is made.
            hideKeyboard();
            return;
        }
        // 2) 本地未命中 → 查缓存；未命中再查 JSON HTTP POI
        final List<String[]> cached = poiCache.get(kw);
        // A hit here is replayed without any network call. Cached lists come only from a web
        // search with status 0, so an empty cached list is a real "nothing found" answer and goes
        // on to the address fallback, as the first search did.
        if (cached != null) {
            // The replay is posted rather than run inline. hideKeyboard below therefore runs
            // first, and the panel is filled on the next loop pass.
            handler.post(new Runnable() { public void run() {
                items.addAll(cached);
                if (items.isEmpty()) addressFallback(items, kw);
                else showResults(items, false);
            } });
            hideKeyboard();
            return;
        }
        // Network work runs off the UI thread. Results come back only through handler.post, so
        // items is appended on the UI thread.
        new Thread(new Runnable() { public void run() {
            List<String[]> poi;
            // searchPoi throws on network or parse errors, which end the chain with a toast. It
            // returns null for a non-zero status and a list, possibly empty, for status 0.
            try { poi = searchPoi(kw); }
            catch (Throwable t) {
                Log.i("SearchBar", "poi err: " + t);
                handler.post(new Runnable() { public void run() { toast("搜索服务暂时不可用，请稍后再试"); } });
                return;
            }
            final List<String[]> ok = poi;
            handler.post(new Runnable() { public void run() {
                // A null result means the web API refused the request. The SDK search is tried
                // next, and nothing is cached.
                if (ok == null) {
                    // POI 接口返回错误状态，改走 SDK 检索
                    sdkSearchPoi(items, kw);
                    return;
                }
                // Only status-0 answers are cached, including empty ones. A repeat of the same
                // keyword skips the network for the rest of the process.
                poiCache.put(kw, ok);   // 缓存结果，下次免搜
                items.addAll(ok);
                if (items.isEmpty()) addressFallback(items, kw);
                else showResults(items, false);
            } });
        } }).start();
    }

    // POI 无结果时，转 Web 地址解析（geocoder），再不行再试 SDK address2geo
    private static void addressFallback(final List<String[]> items, final String kw) {
        // The "地址:" prefix keeps geocoder answers apart from place-search answers for the same
        // text in the one cache map.
        List<String[]> cached = poiCache.get("地址:" + kw);
        if (cached != null) {
            // A cached empty answer goes straight to the SDK geocoder, as the first attempt did.
            if (cached.isEmpty()) sdkAddress2Geo(items, kw);
            else { items.addAll(cached); showResults(items, false); }
            hideKeyboard();
            return;
        }
        new Thread(new Runnable() { public void run() {
            List<String[]> geo;
            try { geo = searchAddress(kw); }
            catch (Throwable t) {
                Log.i("SearchBar", "geo err: " + t);
                handler.post(new Runnable() { public void run() { toast("搜索服务暂时不可用，请稍后再试"); } });
                return;
            }
            final List<String[]> ok = geo;
            handler.post(new Runnable() { public void run() {
                // A null result, meaning a non-zero status, is not cached. items stays empty, so
                // the SDK geocoder is tried.
                if (ok != null) { poiCache.put("地址:" + kw, ok); items.addAll(ok); }
                if (items.isEmpty()) sdkAddress2Geo(items, kw);
                else showResults(items, false);
            } });
        } }).start();
    }

    // Web 地址解析（geocoder，限定沈阳）；status 非 0 → null（不缓存，上层走 SDK）
    private static List<String[]> searchAddress(String kw) throws Exception {
        List<String[]> out = new ArrayList<String[]>();
        // Keyword and region are URL-encoded. page_size is sent even though at most one location
        // is read from the answer.
        String urlStr = "https://apis.map.qq.com/ws/geocoder/v1/?address=" + java.net.URLEncoder.encode(kw, "UTF-8")
            + "&region=" + java.net.URLEncoder.encode("沈阳", "UTF-8")
            + "&page_size=10&output=json&key=" + KEY;
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(urlStr).openConnection();
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(6000);
        // getInputStream throws for failed connections and HTTP error codes. The exception reaches
        // the caller's catch, which shows a toast.
        java.io.InputStream in = conn.getInputStream();
        java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(in, "UTF-8"));
        StringBuilder sb = new StringBuilder(); String line;
        try { while ((line = br.readLine()) != null) sb.append(line); }
        finally { br.close(); }
        JSONObject json = new JSONObject(sb.toString());
        // A missing status field reads as -1 and is handled like an error status.
        int status = json.optInt("status", -1);
        // A non-zero status returns null, not an empty list. The caller does not cache it, so a
        // later search for the same text calls the geocoder again.
        if (status != 0) { Log.i("SearchBar", "geo status=" + status + " msg=" + json.optString("message")); return null; }
        JSONObject resultObj = json.optJSONObject("result");
        // A missing result or location gives an empty list, which the caller caches as a real
        // "nothing found" answer.
        if (resultObj == null) return out;
        JSONObject loc = resultObj.optJSONObject("location");
        if (loc == null) return out;
        // Yields at most one row: the keyword as its name, "地址解析" as its address, and a 0 for each
        // missing coordinate.
        out.add(new String[]{ kw, "地址解析", String.valueOf(loc.optDouble("lat", 0)), String.valueOf(loc.optDouble("lng", 0)) });
        return out;
    }

    // SDK 检索：反射调用 TencentSearch.search(SearchParam, HttpResponseListener)。
    // 成功 → 追加到 items 并显示；失败 → OSM。
    private static void sdkSearchPoi(final List<String[]> items, final String kw) {
        // Runs when the web place search reports an error status. A successful empty answer ends
        // the chain with a toast, while a failure callback or a thrown error leads elsewhere (OSM
        // or a toast).
        Log.i("SearchBar", "sdk poi start kw=" + kw);
        new Thread(new Runnable() { public void run() {
            try {
                // The classes are loaded by name, so no SDK types are needed to compile. If the
                // SDK is absent, ClassNotFoundException lands in the outer catch and shows a
                // toast.
                Class<?> TS = Class.forName("com.tencent.lbssearch.TencentSearch");
                Class<?> HRL = Class.forName("com.tencent.lbssearch.HttpResponseListener");
                Class<?> SP = Class.forName("com.tencent.lbssearch.object.param.SearchParam");
                Class<?> SR = Class.forName("com.tencent.lbssearch.object.param.SearchParam$Region");
                Class<?> SB = Class.forName("com.tencent.lbssearch.object.param.SearchParam$Boundary");
                Object ts = TS.getConstructor(Context.class, String.class).newInstance(act, KEY);
                // A dynamic proxy implements the listener interface. Only onSuccess and onFailure
                // are handled by name, and every call, whatever the method, gets null back.
                Object listener = Proxy.newProxyInstance(HRL.getClassLoader(), new Class[]{ HRL }, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        try {
                            if (m.getName().equals("onSuccess")) {
                                // The response object is taken from the second argument and read
                                // reflectively by parseSdkSearch.
                                final List<String[]> sdk = parseSdkSearch(a[1]);
                                Log.i("SearchBar", "sdk poi ok count=" + sdk.size());
                                handler.post(new Runnable() { public void run() {
                                    if (sdk.isEmpty()) toast("未找到，试试输入更精确的地址，或自己拖动红针选点");
                                    else { items.addAll(sdk); showResults(items, false); }
                                    hideKeyboard();
                                } });
                            } else if (m.getName().equals("onFailure")) {
                                Log.i("SearchBar", "sdk poi fail " + (a.length > 1 ? String.valueOf(a[1]) : ""));
                                // osmSearch starts its own thread and posts its result, so it does
                                // not depend on which thread delivers this callback.
                                osmSearch(items, kw);
                            }
                        } catch (Throwable t) { Log.i("SearchBar", "sdk cb err " + t); }
                        return null;
                    }
                });
                // The Region instance is passed to boundary(), which is looked up by the Boundary
                // type. invoke therefore needs Region to be assignable to Boundary.
                Object region = SR.getConstructor(String.class).newInstance("沈阳");
                Object param = SP.getConstructor().newInstance();
                // These setters are called for their effect on param, and their return values are
                // ignored.
                param.getClass().getMethod("keyword", String.class).invoke(param, kw);
                param.getClass().getMethod("pageSize", int.class).invoke(param, 10);
                param.getClass().getMethod("boundary", SB).invoke(param, region);
                // search returns at once. The result arrives later through the proxy listener.
                TS.getMethod("search", SP, HRL).invoke(ts, param, listener);
            } catch (Throwable t) {
                Log.i("SearchBar", "sdk poi err " + t);
                handler.post(new Runnable() { public void run() { toast("搜索服务暂时不可用，请稍后再试"); } });
            }
        } }).start();
    }

    // SDK address2geo(Address2GeoParam + HttpResponseListener)。失败 → OSM。
    private static void sdkAddress2Geo(final List<String[]> items, final String kw) {
        // Mirrors sdkSearchPoi for geocoding. Success with no usable point toasts, and onFailure
        // goes on to OSM.
        Log.i("SearchBar", "sdk addr start kw=" + kw);
        new Thread(new Runnable() { public void run() {
            try {
                Class<?> TS = Class.forName("com.tencent.lbssearch.TencentSearch");
                Class<?> HRL = Class.forName("com.tencent.lbssearch.HttpResponseListener");
                Class<?> AP = Class.forName("com.tencent.lbssearch.object.param.Address2GeoParam");
                Object ts = TS.getConstructor(Context.class, String.class).newInstance(act, KEY);
                Object listener = Proxy.newProxyInstance(HRL.getClassLoader(), new Class[]{ HRL }, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        try {
                            if (m.getName().equals("onSuccess")) {
                                // The keyword becomes the row name, since this answer carries only
                                // coordinates.
                                final List<String[]> sdk = parseSdkAddress(a[1], kw);
                                Log.i("SearchBar", "sdk addr ok count=" + sdk.size());
                                handler.post(new Runnable() { public void run() {
                                    if (sdk.isEmpty()) toast("未找到，试试输入更精确的地址，或自己拖动红针选点");
                                    else { items.addAll(sdk); showResults(items, false); }
                                    hideKeyboard();
                                } });
                            } else if (m.getName().equals("onFailure")) {
                                Log.i("SearchBar", "sdk addr fail " + (a.length > 1 ? String.valueOf(a[1]) : ""));
                                osmSearch(items, kw);
                            }
                        } catch (Throwable t) { Log.i("SearchBar", "sdk cb err " + t); }
                        return null;
                    }
                });
                // The address and the fixed region are set on a fresh param object before the
                // asynchronous address2geo call.
                Object param = AP.getConstructor().newInstance();
                param.getClass().getMethod("address", String.class).invoke(param, kw);
                param.getClass().getMethod("region", String.class).invoke(param, "沈阳");
                TS.getMethod("address2geo", AP, HRL).invoke(ts, param, listener);
            } catch (Throwable t) {
                Log.i("SearchBar", "sdk addr err " + t);
                handler.post(new Runnable() { public void run() { toast("搜索服务暂时不可用，请稍后再试"); } });
            }
        } }).start();
    }

    // 解析 SDK 检索响应的 data 列表 → List<[name, address, lat, lng]>
    private static List<String[]> parseSdkSearch(Object resp) {
        // Reads the public fields data, title, address, latLng.latitude and latLng.longitude. An
        // item that fails to read is skipped, and a failure reading data itself gives an empty
        // list.
        List<String[]> out = new ArrayList<String[]>();
        try {
            Object data = resp.getClass().getField("data").get(resp);
            if (!(data instanceof List)) return out;
            for (Object sr : (List<?>) data) {
                try {
                    String nm = (String) sr.getClass().getField("title").get(sr);
                    Object addrO = sr.getClass().getField("address").get(sr);
                    // A null address becomes "", so makeItem shows no second line for that row.
                    String ad = addrO == null ? "" : String.valueOf(addrO);
                    Object ll = sr.getClass().getField("latLng").get(sr);
                    double lat = ll.getClass().getField("latitude").getDouble(ll);
                    double lng = ll.getClass().getField("longitude").getDouble(ll);
                    out.add(new String[]{ nm, ad, String.valueOf(lat), String.valueOf(lng) });
                } catch (Throwable t) { Log.i("SearchBar", "sdk item err " + t); }
            }
        } catch (Throwable t) { Log.i("SearchBar", "sdk parse err " + t); }
        return out;
    }

    // 解析 SDK 地址解析响应的 result.latLng → List<[addr, 地址解析, lat, lng]>
    private static List<String[]> parseSdkAddress(Object resp, String kw) {
        List<String[]> out = new ArrayList<String[]>();
        try {
            Object result = resp.getClass().getField("result").get(resp);
            if (result == null) return out;
            // A missing result or latLng gives an empty list, which the caller treats as not
            // found.
            Object ll = result.getClass().getField("latLng").get(result);
            if (ll == null) return out;
            double lat = ll.getClass().getField("latitude").getDouble(ll);
            double lng = ll.getClass().getField("longitude").getDouble(ll);
            // Both coordinates at 0 count as no location. A point with only one zero coordinate is
            // kept.
            if (lat == 0 && lng == 0) return out;
            out.add(new String[]{ kw, "地址解析", String.valueOf(lat), String.valueOf(lng) });
        } catch (Throwable t) { Log.i("SearchBar", "sdk addr parse err " + t); }
        return out;
    }

    // 终兜底：OSM Nominatim 地址搜索（免 key，零原生依赖）
    private static void osmSearch(final List<String[]> items, final String kw) {
        // Last step of the chain. Its outcome is shown or toasted without any further fallback.
        Log.i("SearchBar", "osm start kw=" + kw);
        new Thread(new Runnable() { public void run() {
            List<String[]> out = new ArrayList<String[]>();
            try {
                // 自动拼上沈阳区域，用户无需输「沈阳」
                String q = java.net.URLEncoder.encode(kw + " 沈阳", "UTF-8");
                String url = "https://nominatim.openstreetmap.org/search?q=" + q + "&format=json&limit=8&accept-language=zh";
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                c.setConnectTimeout(6000); c.setReadTimeout(6000);
                c.setRequestProperty("User-Agent", "RiderMapNotes/1.0 (contact: rider-map-notes)");
                c.setRequestProperty("Accept-Language", "zh-CN");
                java.io.InputStream in = c.getInputStream();
                java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[4096]; int n;
                // read returns -1 at end of stream, which stops the loop. The stream is closed
                // even if a read throws.
                try { while ((n = in.read(buf)) > 0) bo.write(buf, 0, n); }
                finally { in.close(); }
                String json = bo.toString("UTF-8");
                // Only a body starting with '[' is parsed. An error object or an empty body gives
                // no rows.
                if (json != null && !json.isEmpty() && json.charAt(0) == '[') {
                    org.json.JSONArray arr = new org.json.JSONArray(json);
                    for (int i = 0; i < arr.length(); i++) {
                        org.json.JSONObject o = arr.optJSONObject(i);
                        if (o == null) continue;
                        String nm = o.optString("display_name", "");
                        double lat = o.optDouble("lat", 0), lng = o.optDouble("lon", 0);
                        // A row is dropped when either coordinate is 0, which is also what
                        // optDouble returns when the value is missing.
                        if (lat == 0 || lng == 0) continue;
                        out.add(new String[]{ nm, "OSM 地址搜索", String.valueOf(lat), String.valueOf(lng) });
                    }
                }
            } catch (Throwable t) { Log.i("SearchBar", "osm err " + t); }
            // out stays empty after any exception, so errors and empty answers both end in the
            // same "not found" toast.
            final List<String[]> ok = out;
            handler.post(new Runnable() { public void run() {
                if (ok.isEmpty()) toast("未找到，试试输入更精确的地址，或自己拖动红针选点");
                else { items.addAll(ok); showResults(items, false); }
                hideKeyboard();
            } });
        } }).start();
    }

    // POI 结果集；status 非 0 → null（上层走 SDK 兜底）；网络异常 → throw（上层 toast）
    private static List<String[]> searchPoi(String kw) throws Exception {
        // The boundary restricts results to the named region. The optional 0 argument is passed as
        // given.
        List<String[]> out = new ArrayList<String[]>();
        // boundary=region(沈阳,0)：限定在沈阳市内搜
        String urlStr = "https://apis.map.qq.com/ws/place/v1/search?keyword=" + java.net.URLEncoder.encode(kw, "UTF-8")
            + "&boundary=" + java.net.URLEncoder.encode("region(沈阳,0)", "UTF-8")
            + "&page_size=10&output=json&key=" + KEY;
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(urlStr).openConnection();
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(6000);
        java.io.InputStream in = conn.getInputStream();
        java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(in, "UTF-8"));
        StringBuilder sb = new StringBuilder(); String line;
        try { while ((line = br.readLine()) != null) sb.append(line); }
        finally { br.close(); }
        JSONObject json = new JSONObject(sb.toString());
        int status = json.optInt("status", -1);
        // Errors are logged with the API's message, and null tells onSearch to try the SDK.
        if (status != 0) { Log.i("SearchBar", "poi status=" + status + " msg=" + json.optString("message")); return null; }
        // A status-0 answer without data gives an empty list, which is cached and sends the search
        // to the address fallback.
        if (json.has("data")) {
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject it = data.getJSONObject(i);
                // An item without location makes getJSONObject throw, failing the whole search.
                // The caller then toasts, and nothing is cached.
                JSONObject loc = it.getJSONObject("location");
                out.add(new String[]{ it.optString("title"), it.optString("address"),
                    String.valueOf(loc.optDouble("lat", 0)), String.valueOf(loc.optDouble("lng", 0)) });
            }
        }
        return out;
    }

    /**
     * May be called from any thread, since the view work is posted. The same items list is read
     * inside the posted runnable, so later appends on the UI thread are not lost.
     */
    private static void showResults(final List<String[]> items, final boolean localOnly) {
        if (act == null) return;
        handler.post(new Runnable() { public void run() {
            if (items.isEmpty()) {
                // Only non-local searches report an empty list, with a toast and by hiding the
                // panel.
                if (!localOnly) { toast("未找到"); hidePanel(); }
                return;
            }
            // The panel is rebuilt from scratch, replacing both earlier results and the
            // recent-search list.
            resultPanel.removeAllViews();
            // At most 12 rows are shown. E.g. 10 place results plus 4 appended later would show
            // only the first 12.
            for (int i = 0; i < items.size() && i < 12; i++) {
                String[] it = items.get(i);
                resultPanel.addView(makeItem(it[0], it[1], it[2], it[3]));
            }
            // 有结果再显示列表面板
            View sv = (View) resultPanel.getParent();
            if (sv != null) sv.setVisibility(View.VISIBLE);
        } });
    }

    /**
     * lat and lng stay strings until tapped. A malformed value makes parseDouble throw inside the
     * click handler.
     */
    private static View makeItem(final String name, String addr, final String lat, final String lng) {
        LinearLayout row = new LinearLayout(act);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding((int) dp(14), (int) dp(8), (int) dp(14), (int) dp(8));
        row.setBackgroundColor(0xFFFFFFFF);
        TextView n = new TextView(act);
        n.setText(name); n.setTextSize(15); n.setTextColor(0xFF374151); n.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(n);
        if (addr != null && !addr.isEmpty()) {
            TextView a = new TextView(act);
            a.setText(addr); a.setTextSize(11); a.setTextColor(0xFF6B7280); row.addView(a);
        }
        // 分割线
        View div = new View(act); div.setBackgroundColor(0xFFF0F1F3);
        // The divider height is 1 raw pixel, not dp.
        row.addView(div, new LinearLayout.LayoutParams(-1, 1));
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { onPick(name, Double.parseDouble(lat), Double.parseDouble(lng)); }
        });
        return row;
    }

    // —— 最近搜索：记下选中位置，供「搜索栏空时点一下显示」用。同地址去重、最多保留 8 条。单独的 SP 文件，不碰现有标记 key。——
    private static void rememberPick(String name, double lat, double lng) {
        try {
            // Entries are stored in one string as name||lat||lng, separated by ##, in a preference
            // file separate from the host's.
            SharedPreferences spf = act.getSharedPreferences("rider_search", Activity.MODE_PRIVATE);
            String old = spf.getString("recent", "");
            StringBuilder kept = new StringBuilder();
            int n = 0;
            for (String r : old.split("##")) {
                if (r == null || r.isEmpty()) continue;
                // split takes a regex, so the pipes are escaped. Entries with fewer than three
                // parts are dropped.
                String[] p = r.split("\\|\\|");
                if (p.length < 3) continue;
                // Deduplicates by name only. An older entry with the same name is removed even if
                // its coordinates differ.
                if (p[0].equals(name)) continue;   // 同地址只留最新一条
                // At most 7 old entries are kept, plus the new one, for 8. E.g. old
                // "A||1||2##B||3||4" with a new pick A gives "A||lat||lng##B||3||4".
                if (n >= 7) break;
                if (kept.length() > 0) kept.append("##");
                kept.append(r);
                n++;
            }
            String fresh = name + "||" + lat + "||" + lng;
            String nv = kept.length() == 0 ? fresh : fresh + "##" + kept.toString();
            // commit writes synchronously before returning, on whichever thread called it.
            spf.edit().putString("recent", nv).commit();
        } catch (Throwable t) { Log.i("SearchBar", "remember err " + t); }
    }

    /**
     * Returns "" on any error, so callers can split it without null checks.
     */
    private static String recentRaw() {
        try {
            String s = act.getSharedPreferences("rider_search", Activity.MODE_PRIVATE).getString("recent", "");
            return s == null ? "" : s;
        } catch (Throwable t) { return ""; }
    }

    // 点搜索栏空时显示最近搜索记录（最多 6 条）
    private static void showRecent() {
        // Before buildUi has run, resultPanel is null and nothing is shown.
        if (resultPanel == null) return;
        // Preferences are read on the calling thread, and the views are built in the posted
        // runnable.
        final String raw = recentRaw();
        handler.post(new Runnable() { public void run() {
            try {
                resultPanel.removeAllViews();
                int n = 0;
                for (String r : raw.split("##")) {
                    if (r == null || r.isEmpty()) continue;
                    String[] p = r.split("\\|\\|");
                    if (p.length < 3) continue;
                    if (n >= 6) break;
                    // The header is added only once a valid entry is found, so an empty history
                    // adds no header.
                    if (n == 0) {
                        TextView hd = new TextView(act);
                        hd.setText("最近搜索");
                        hd.setTextSize(12);
                        hd.setTextColor(0xFF9AA3AE);
                        hd.setPadding((int) dp(14), (int) dp(8), (int) dp(14), (int) dp(4));
                        // 标题行
                        resultPanel.addView(hd);
                    }
                    // The stored coordinate strings go straight to makeItem, and the fixed address
                    // text marks the row as an earlier pick.
                    resultPanel.addView(makeItem(p[0], "上次搜的位置", p[1], p[2]));
                    n++;
                }
                // With no valid entries the panel, just cleared, is not made visible.
                if (n == 0) return;   // 无历史：静默，不弹空列表
                View sv = (View) resultPanel.getParent();
                if (sv != null) sv.setVisibility(View.VISIBLE);
            } catch (Throwable t) { Log.i("SearchBar", "showRecent err " + t); }
        } });
    }

    // 选点：记入最近搜索、移动镜头到该点，再反射触发宿主的 doNav 导航
    private static void onPick(String name, double lat, double lng) {
        // 选结果即清空搜索栏，方便下一次搜新地址
        try { input.setText(""); } catch (Throwable t) { /* ignore */ }
        // Order matters: the pick is saved and the camera moved before doNav runs, and the
        // navigation fields are set before doNav reads them. Each reflective step has its own
        // catch, so one failure does not stop the ones after it.
        try {
            rememberPick(name, lat, lng);
            moveCameraToPin(lat, lng);
            toast(name);
            hidePanel();
            hideKeyboard();   // 清空搜索后收起软键盘，避免输入法弹着遮挡导航界面
            // 直读 lastLoc/navigator/addingMode，仅用于日志
            try {
                // These three fields are read only for logging. Any of them missing only logs an
                // error.
                Field fl = act.getClass().getDeclaredField("lastLoc"); fl.setAccessible(true);
                Field fn = act.getClass().getDeclaredField("navigator"); fn.setAccessible(true);
                Field fa = act.getClass().getDeclaredField("addingMode"); fa.setAccessible(true);
                Log.i("SearchBar", "lastLoc=" + fl.get(act) + " navigator=" + fn.get(act) + " addingMode=" + fa.get(act));
            } catch (Throwable t) { Log.i("SearchBar", "state read err " + t); }
            // 反射调用宿主 Activity 的无参 doNav()
            try {
                // doNav is looked up first. If the host lacks it, the outer catch skips setting
                // navPreview and navPickLatLng too.
                Method dn = act.getClass().getDeclaredMethod("doNav");
                dn.setAccessible(true);
                // 先置 navPreview=true，并把选中坐标存入 navPickLatLng 供 doNav 使用
                try { Field nf = act.getClass().getDeclaredField("navPreview"); nf.setAccessible(true); nf.setBoolean(act, true); }
                catch (Throwable t) { Log.i("SearchBar", "set navPreview err " + t); }
                // navPickLatLng receives a freshly built LatLng. If that class is missing, doNav
                // still runs without the point.
                try { Field px = act.getClass().getDeclaredField("navPickLatLng"); px.setAccessible(true);
                    // LatLng 通过反射创建，编译期不依赖地图 SDK
                    Class<?> latLngCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");
                    Object ll = latLngCls.getConstructor(double.class, double.class).newInstance(lat, lng);
                    px.set(act, ll); Log.i("SearchBar", "set navPickLatLng=(" + lat + "," + lng + ") ok"); }
                catch (Throwable t) { Log.i("SearchBar", "set navPickLatLng err " + t); }
                Log.i("SearchBar", "onPick: invoking doNav");
                // An exception thrown inside doNav arrives wrapped, so the cause is logged
                // separately below.
                dn.invoke(act);
                Log.i("SearchBar", "doNav invoked ok");
            } catch (Throwable t) {
                Log.i("SearchBar", "doNav err " + t);
                if (t.getCause() != null) Log.i("SearchBar", "doNav cause: " + android.util.Log.getStackTraceString(t.getCause()));
            }
        } catch (Throwable t) { Log.i("SearchBar", "pick err " + t); }
    }

    // 平移镜头让该点落在观察中心（屏幕中心上方 135dp）
    private static void moveCameraToPin(double lat, double lng) {
        // Pans the map so the pin lands 135dp above the middle of the root view. E.g. width 1080,
        // height 2000 and density 3 give the target (540, 595).
        try {
            // getAMap must be public (getMethod), unlike the host fields here, which are read with
            // getDeclaredField.
            Object map = act.getClass().getMethod("getAMap").invoke(act);
            Class<?> LatLngC = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");
            Object proj = map.getClass().getMethod("getProjection").invoke(map);
            float den = act.getResources().getDisplayMetrics().density;
            int sw = act.getResources().getDisplayMetrics().widthPixels;
            Field fr = act.getClass().getDeclaredField("root"); fr.setAccessible(true);
            // Uses the root view's height rather than the display height, so the target follows
            // the layout actually shown.
            int sh = ((View) fr.get(act)).getHeight();
            // 观察中心 c
            android.graphics.Point c = new android.graphics.Point(sw / 2, sh / 2 - (int)(den * 135));
            Object pinLL = LatLngC.getConstructor(double.class, double.class).newInstance(lat, lng);
            android.graphics.Point pinPt = (android.graphics.Point)
                proj.getClass().getMethod("toScreenLocation", LatLngC).invoke(proj, pinLL);
            // E.g. a pin at (600, 800) with the target (540, 595) gives dx 60 and dy 205.
            // Centering the camera on (600, 1205) moves everything by (-60, -205), which puts the
            // pin at the target.
            int dx = pinPt.x - c.x, dy = pinPt.y - c.y;
            android.graphics.Point np = new android.graphics.Point(sw / 2 + dx, sh / 2 + dy);
            Object newCenter = proj.getClass().getMethod("fromScreenLocation", android.graphics.Point.class).invoke(proj, np);
            Object cu = Class.forName("com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory")
                .getMethod("newLatLng", LatLngC).invoke(null, newCenter);
            // moveCamera jumps without animation.
            map.getClass().getMethod("moveCamera", Class.forName("com.tencent.tencentmap.mapsdk.maps.CameraUpdate")).invoke(map, cu);
        } catch (Throwable t) { Log.i("SearchBar", "moveToPin fail " + t); }
    }

    /**
     * Requires buildUi to have run, since resultPanel is used without a null check.
     */
    private static void hidePanel() {
        View sv = (View) resultPanel.getParent();
        if (sv != null) sv.setVisibility(View.GONE);
    }

    /**
     * Uses the input field's window token and swallows every error, so callers can run it at any
     * time after buildUi.
     */
    private static void hideKeyboard() {
        try {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                act.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        } catch (Throwable t) {}
    }

    /**
     * Every path in this class calls this on the UI thread: worker threads reach it through
     * handler, and onPick runs from a click.
     */
    private static void toast(String s) { Toast.makeText(act, s, Toast.LENGTH_SHORT).show(); }

    // 返回键：先收起键盘；结果面板显示时收起它并返回 true（吞掉返回），否则返回 false 交由调用方处理。
    public static boolean back() {
        // The keyboard is hidden on every back press. true is returned only when a visible panel
        // was just hidden, and false lets the host handle back itself.
        try {
            hideKeyboard();
            if (resultPanel != null) {
                View sv = (View) resultPanel.getParent();
                if (sv != null && sv.getVisibility() == View.VISIBLE) {
                    sv.setVisibility(View.GONE);
                    return true;
                }
            }
            return false;
        } catch (Throwable t) { return false; }
    }
}
