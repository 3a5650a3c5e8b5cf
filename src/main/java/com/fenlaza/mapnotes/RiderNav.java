/*
 * Gives a rider turn-by-turn guidance along a route of points, using one shared instance held in a
 * static field. setPoints stores the route and start sets up the guidance card, a heading marker
 * on the map, the rotation sensor and speech, then posts a tick every 2 seconds. onLocation moves
 * the rider's position, the marker and the camera. Each tick runs step, which finds the next bend
 * at least 40° sharp and its distance, checks for arrival or leaving the route, updates the card
 * and speaks through a throttled chain: an asset mp3, then TTS, then a beep and vibration. Call
 * setPoints before start so the destination pin and guidance have a route; stop tears everything
 * down and drops the instance. All map and host-activity access goes through reflection, and
 * failures are swallowed or logged.
 */
package com.fenlaza.mapnotes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 骑手导航：轻量级转向引导。
 *
 * 原理：
 *  - 拿到路线顶点 pts（已经画在地图上的那条）
 *  - 接收用户实时定位
 *  - 找到「下一个转弯点」及其方向和距离
 *  - 浮层显示一个大箭头 + "前方 50 米左转"
 *  - 每 2 秒刷新一次
 */
public class RiderNav {

    /**
     * The shared instance. setPoints and start create it if needed, and stop sets it back to null,
     * so the next start gets fresh handler, marker and TTS state.
     */
    private static RiderNav INSTANCE;

    /**
     * Host activity. Every reflective lookup (getAMap, centerDot, centerHint, navPolyline,
     * exitNavigation, rerouteNav) is made on its class.
     */
    private Activity act;
    /**
     * Created by the first beep and released in stop.
     */
    private ToneGenerator tg;
    private long lastSpeakTime = 0;             // 语音节流：上一次朗读的时间戳
    private long lastBeepTime = 0;              // 提示音节流：上一次滴声的时间戳
    /**
     * Holds the last spoken guide with each run of digits replaced by "#", e.g. "前方#米左转", so the
     * same action at a different distance still matches.
     */
    private String lastSpeakKind = "";          // 上一次播报的"动作类别"（不含数字，如"直行/左转/右转/到达"）
    private int lastSpeakDist = -1;             // 上一次播报里的距离数字（米），用于远近判定
    private TextToSpeech tts;                   // 语音播报
    /**
     * Set to true only inside a successful onInit callback. Until then speak falls back to a beep
     * and vibration.
     */
    private boolean ttsReady = false;           // TTS 引擎是否初始化完成（避免 not bound 静默无声）

    /**
     * True from start until stop; isActive reports it.
     */
    private boolean running = false;
    /**
     * Route vertices, each read through coord, so any object with getLatitude/getLongitude or
     * public latitude/longitude fields works. The last element is taken as the destination.
     */
    private List<Object> pts;     // [{lat,lng}]
    /**
     * Latest rider fix. start and onLocation write it; step, overview and zoomToRoute read it.
     */
    private double curLat, curLng;

    /**
     * Window decor view that the guidance card is added to and removed from.
     */
    private FrameLayout root;
    private LinearLayout card;
    private TextView tvArrow, tv, tvSub;
    private Button overviewBtn;
    /**
     * Main-looper handler. The tick, UI text updates, TTS engine retries and the reroute unlock
     * all run on the main thread through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // 全览
    private boolean overviewOn = false;    // 是否在全览模式
    /**
     * onLocation skips camera follow while the current time is below this value. In overview it is
     * Long.MAX_VALUE, so following stays off until overview is toggled off.
     */
    private long overviewUntil = 0L;        // 跳过跟车的截止时间

    /**
     * Once true, step returns at its first check on every later tick.
     */
    private boolean arrived = false;
    private String lastGuide = "";

    /**
     * May be called before start and creates the instance if needed. Only the list reference is
     * stored, so the next tick sees whatever the list then holds.
     */
    public static void setPoints(List<Object> pts) {
        if (INSTANCE == null) INSTANCE = new RiderNav();
        INSTANCE.pts = pts;
    }

    public static boolean isActive() {
        return INSTANCE != null && INSTANCE.running;
    }

    /**
     * Resets every per-session field so a restart does not inherit throttles or overview state.
     * Order matters: initNavMarker sets mapRef, and the moveCameraToZoom call after it would do
     * nothing without it. lockPinToTarget uses the route's last point, so setPoints should already
     * have run.
     */
    public static void start(Activity act, double curLat, double curLng) {
        if (INSTANCE == null) INSTANCE = new RiderNav();
        INSTANCE.act = act;
        INSTANCE.curLat = curLat;
        INSTANCE.curLng = curLng;
        INSTANCE.arrived = false;
        INSTANCE.running = true;
        INSTANCE.lastGuide = "";
        INSTANCE.lastSpeakKind = "";
        INSTANCE.lastSpeakDist = -1;
        INSTANCE.lastSpeakTime = 0;
        INSTANCE.overviewOn = false;
        INSTANCE.overviewUntil = 0;
        INSTANCE.lastAz = -1f;
        INSTANCE.lastAzAt = 0;
        // The ready flag is cleared only when no engine object exists; a start without a prior
        // stop keeps the existing engine and its readiness.
        if (INSTANCE.tts == null) INSTANCE.ttsReady = false;
        INSTANCE.lastReroute = 0;
        INSTANCE.rerouteBusy = false;
        // Removing any pending tick before posting keeps a repeated start from running two
        // 2-second loops at once.
        INSTANCE.handler.removeCallbacks(INSTANCE.tick);
        INSTANCE.initTts();
        INSTANCE.ensureUi();
        INSTANCE.initNavMarker(curLat, curLng);      // 在地图上画方向箭头
        INSTANCE.lockPinToTarget();                  // 导航中大头针定位到目的地真实坐标（隐藏中心小圆点）
        INSTANCE.hideCenterHint();                   // 顺手把「拖动地图选择新目标点」也藏了
        INSTANCE.moveCameraToZoom(curLat, curLng, 17f); // 切到跟车视角，17 级
        INSTANCE.initSensor();                       // 注册旋转向量传感器（箭头方向）
        // The first step runs on the next main-loop pass, and tick then reschedules itself.
        INSTANCE.handler.post(INSTANCE.tick);
    }

    /** 全览按钮：切换全览/退出全览模式 */
    public static void overview() {
        if (INSTANCE == null) return;
        // Each call flips the mode. Entering overview fits the whole route; leaving it recentres
        // on the last fix at zoom 17.
        INSTANCE.overviewOn = !INSTANCE.overviewOn;
        if (INSTANCE.overviewOn) {
            INSTANCE.zoomToRoute();
            INSTANCE.overviewUntil = Long.MAX_VALUE;    // 全览不主动回跟
        } else {
            INSTANCE.overviewUntil = 0;                  // 退出全览，立即回跟
            INSTANCE.moveCameraToZoom(INSTANCE.curLat, INSTANCE.curLng, 17f);
        }
        INSTANCE.refreshOverviewBtn();
    }

    /** 同步按钮文字 */
    private void refreshOverviewBtn() {
        // The state is captured before posting, so the label shows the mode as it was when this
        // call was made.
        final boolean on = overviewOn;
        try {
            if (handler == null) return;
            // Posting keeps setText on the main thread whoever calls this. A null button (UI never
            // built or stop already ran) is skipped inside the runnable.
            handler.post(new Runnable() { public void run() {
                if (overviewBtn != null) overviewBtn.setText(on ? "退出全览" : "全览");
            }});
        } catch (Throwable t) {}
    }

    // ==== 箭头方向：旋转向量传感器 ====
    private SensorManager sm;
    /**
     * -1 means no reading yet, so the first sensor value is taken as is. start resets it.
     */
    private float lastAz = -1f;             // 当前平滑方向角
    private long lastAzAt = 0;              // 节流
    /**
     * True only when a rotation-vector sensor exists and was registered. When false, step aims the
     * marker from route geometry instead, and stop unregisters only when it is true.
     */
    private boolean sensorOk = false;

    private final SensorEventListener sensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent ev) {
            if (ev.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) return;
            float[] R = new float[9];
            float[] ori = new float[3];
            // The rotation vector becomes a 3x3 matrix, and getOrientation puts the azimuth in
            // radians, from -π to π, into ori[0].
            SensorManager.getRotationMatrixFromVector(R, ev.values);
            SensorManager.getOrientation(R, ori);
            float az = (float) Math.toDegrees(ori[0]);   // 0=正北
            // Maps the range to 0–360, e.g. -90° becomes 270°, which the wrap-around maths in
            // applyAzimuth expects.
            if (az < 0) az += 360f;
            applyAzimuth(az);
        }
        public void onAccuracyChanged(Sensor s, int a) {}
    };

    /**
     * Normal delay is enough because applyAzimuth both ignores small changes and limits marker
     * updates to one per 160 ms.
     */
    private void initSensor() {
        try {
            sm = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
            Sensor rv = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (rv == null) { sensorOk = false; return; }
            sensorOk = true;
            sm.registerListener(sensorListener, rv, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Throwable t) { sensorOk = false; }
    }


    /** 导航中：在目的地真实坐标放一个大头针，隐藏中心小圆点（锁定不可拖） */
    private Object navEndMarker = null;   // 终点大头针

    /**
     * Picks the destination from the route's last point, or failing that from the activity's
     * getPinTarget. It then hides the centre dot and the hint and adds a marker that uses the
     * activity's centre-picker view as its icon.
     */
    private void lockPinToTarget() {
        try {
            Object target = null;
            // 优先用导航点列表尾点
            if (pts != null && pts.size() > 0) target = pts.get(pts.size() - 1);
            if (target == null) {
                // 兜底：反射 act.getPinTarget()
                java.lang.reflect.Method pt = act.getClass().getDeclaredMethod("getPinTarget");
                pt.setAccessible(true);
                target = pt.invoke(act);
            }
            // With no destination, nothing is hidden and no marker is added.
            if (target == null) return;
            double[] lc = coord(target);
            // If the destination's coordinates cannot be read, the centre dot and hint stay as
            // they were.
            if (lc == null) return;
            // 隐藏中心小圆点
            setCenterDotVisible(false);
            // 隐藏「拖动地图选择新目标点」提示条
            hideCenterHint();
            // 在终点坐标画一个用 makeCenterPicker 视图做图标的大头针（stop 时一并移除）
            try {
                // getAMap is found with getMethod, so it must be public. makeCenterPicker is
                // looked up as declared and made accessible, so it may be non-public.
                Object amap = act.getClass().getMethod("getAMap").invoke(act);
                java.lang.reflect.Method mcp = act.getClass().getDeclaredMethod("makeCenterPicker");
                mcp.setAccessible(true);
                Object picker = mcp.invoke(act);
                Class<?> bdf = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory");
                // fromView is static, hence the null receiver. It turns the picker view into a
                // marker icon.
                Object bd = bdf.getMethod("fromView", Class.forName("android.view.View")).invoke(null, picker);
                Class<?> mo = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions");
                Object o = mo.newInstance();
                Class<?> latLngCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");
                // The target object itself is passed as the LatLng, so the last route point must
                // be a map LatLng. Any other type makes invoke throw, which the inner catch logs.
                o.getClass().getMethod("position", latLngCls).invoke(o, target);
                o.getClass().getMethod("anchor", float.class, float.class).invoke(o, 0.5f, 0.5f);
                o.getClass().getMethod("icon", Class.forName("com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor")).invoke(o, bd);
                // Kept so removeNavEndMarker can take it off the map in stop.
                navEndMarker = amap.getClass().getMethod("addMarker", mo).invoke(amap, o);
                Log.i("RiderNav", "endPin ok=" + (navEndMarker != null));
            } catch (Throwable t) { Log.i("RiderNav", "endPin fail: " + t); }
        } catch (Throwable t) { Log.i("RiderNav", "endPin fail: " + t); }
    }

    /** 导航结束：把导航路线从地图移除
     * 反射 act.navPolyline 后调 setVisible(false) 隐藏 + remove() 真正删除（清零引用） */
    private void clearRoute() {
        try {
            Object poly = null;
            try {
                java.lang.reflect.Field f = act.getClass().getDeclaredField("navPolyline");
                f.setAccessible(true);
                poly = f.get(act);
                // Nothing to remove when the activity holds no route.
                if (poly == null) return;
                // 先隐藏兜底，再 remove 真删
                try { poly.getClass().getMethod("setVisible", boolean.class).invoke(poly, false); } catch (Throwable t) {}
                try { poly.getClass().getMethod("remove").invoke(poly); } catch (Throwable t) {}
                // Clearing the field makes a second call return early, which happens when arrival
                // in step clears the route and stop later calls this again.
                f.set(act, null);
            } catch (Throwable t) {}
        } catch (Throwable t) {}
    }

    /** 显隐地图中心的「点选目标」小圆点（导航中隐藏） */
    private void setCenterDotVisible(boolean visible) {
        try {
            java.lang.reflect.Field f = act.getClass().getDeclaredField("centerDot");
            f.setAccessible(true);
            Object dot = f.get(act);
            // The instanceof test covers both a null field and a field that is not a View.
            if (dot instanceof android.view.View)
                ((android.view.View) dot).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        } catch (Throwable t) {}
    }

    /** 删除导航终点大头针（stop 时调） */
    private void removeNavEndMarker() {
        try {
            if (navEndMarker != null)
                navEndMarker.getClass().getMethod("remove").invoke(navEndMarker);
        } catch (Throwable t) {}
        // Set to null outside the try, so a failed remove still drops the reference.
        navEndMarker = null;
    }

    /** 隐藏地图中心的「拖动地图选择新目标点」提示胶囊 */
    private void hideCenterHint() {
        try {
            java.lang.reflect.Field f = act.getClass().getDeclaredField("centerHint");
            f.setAccessible(true);
            Object hint = f.get(act);
            if (hint instanceof android.view.View)
                ((android.view.View) hint).setVisibility(android.view.View.GONE);
        } catch (Throwable t) {}
    }

    /**
     * Does nothing before start or after stop. The marker always follows the fix, and the camera
     * follows only outside overview. step also recentres the camera every tick.
     */
    public static void onLocation(double lat, double lng) {
        if (INSTANCE != null) {
            INSTANCE.curLat = lat; INSTANCE.curLng = lng;
            INSTANCE.updateNavMarkerPos(lat, lng);      // 方向箭头跟着定位点
            // 全览模式且没到期：跳过跟车，让用户能自由看全路线
            long now = System.currentTimeMillis();
            // In normal mode overviewUntil is 0, so this never returns early. In overview it is
            // Long.MAX_VALUE, so it always does.
            if (now < INSTANCE.overviewUntil) return;
            INSTANCE.moveCameraTo(lat, lng);
        }
    }

    public static void stop() {
        if (INSTANCE == null) return;
        // Stops the loop first so no further step is scheduled while the map objects are being
        // removed below.
        INSTANCE.running = false;
        INSTANCE.handler.removeCallbacks(INSTANCE.tick);
        INSTANCE.cleanupUi();
        INSTANCE.removeNavMarker();   // 移除地图上的方向箭头
        INSTANCE.removeNavEndMarker();// 移除导航终点大头针
        INSTANCE.unlockPin();         // 解除大头针锁定，让用户能继续拖动选点
        INSTANCE.clearRoute();        // 从地图移除导航路线
        // 注销传感器
        if (INSTANCE.sm != null && INSTANCE.sensorOk) {
            // Only reached when initSensor registered the listener.
            try { INSTANCE.sm.unregisterListener(INSTANCE.sensorListener); } catch (Throwable t) {}
        }
        INSTANCE.sensorOk = false;
        INSTANCE.sm = null;
        // 清空全览状态，下次进来从干净状态开始
        INSTANCE.overviewOn = false;
        INSTANCE.overviewUntil = 0;
        INSTANCE.overviewBtn = null;
        // 停止 TTS 播报并释放引擎
        if (INSTANCE.tts != null) {
            // The engine is shut down but the field is not cleared; the whole instance is dropped
            // just below.
            try { INSTANCE.tts.stop(); INSTANCE.tts.shutdown(); } catch (Throwable t) {}
        }
        // 释放滴滴声发生器
        if (INSTANCE.tg != null) {
            try { INSTANCE.tg.release(); } catch (Throwable t) {}
            INSTANCE.tg = null;
        }
        // After this, isActive is false and every static entry point except setPoints and start
        // returns without doing anything.
        INSTANCE = null;
    }

    /** 反射调用 PinFollow.unlock()，通知「已退出导航」。 */
    private void unlockPin() {
        try {
            // Resolved by name at runtime. A missing class or method is silently ignored.
            Class<?> cls = Class.forName("com.fenlaza.mapnotes.PinFollow");
            cls.getMethod("unlock").invoke(null);
        } catch (Throwable t) {}
    }

    // ==== 导航中地图上的方向箭头 ====
    // 自建 marker，只对它调 setPosition/setRotation
    private Object navMarker = null;
    /**
     * Map object from getAMap. The camera methods and zoomToRoute return at once while it is null,
     * i.e. before initNavMarker or after removeNavMarker.
     */
    private Object mapRef = null;

    /** 在当前位置创建自定义方向箭头 marker */
    private void initNavMarker(double lat, double lng) {
        try {
            mapRef = act.getClass().getMethod("getAMap").invoke(act);
            if (mapRef == null) return;

            // LatLng 构建
            Class<?> latLngCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");
            // The marker starts at the position passed to start; onLocation moves it afterwards.
            Object pos = latLngCls.getConstructor(double.class, double.class).newInstance(lat, lng);

            // MarkerOptions
            Class<?> moCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions");
            Object opts = moCls.newInstance();
            opts.getClass().getMethod("position", latLngCls).invoke(opts, pos);
            // A centre anchor keeps the icon centred on the fix and makes setRotation pivot around
            // the middle.
            opts.getClass().getMethod("anchor", float.class, float.class).invoke(opts, 0.5f, 0.5f);

            // BitmapDescriptor：画一个方向箭头
            Class<?> bdCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory");
            // The bitmap is drawn once; the heading is shown only by rotating the marker.
            Bitmap bmp = makeArrowBitmap();
            Object desc = bdCls.getMethod("fromBitmap", Bitmap.class).invoke(null, bmp);
            Class<?> bdeCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor");
            opts.getClass().getMethod("icon", bdeCls).invoke(opts, desc);

            navMarker = mapRef.getClass().getMethod("addMarker", moCls).invoke(mapRef, opts);
            Log.i("RiderNav", "navMarker ok=" + (navMarker != null));
        } catch (Throwable t) {
            Log.i("RiderNav", "navMarker fail: " + t);
        }
    }

    /** 画一个圆形背景+方向箭头（用 canvas 绘制） */
    private Bitmap makeArrowBitmap() {
        // A 44dp square: at density 3 that is 132 px with a circle radius of about 60.7 px.
        float dp = act.getResources().getDisplayMetrics().density;
        int size = (int)(44 * dp);
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float cx = size / 2f, cy = size / 2f, r = size * 0.46f;
        // 背景圆（白色底+青色边）
        p.setStyle(Paint.Style.FILL); p.setColor(0xFFFFFFFF);
        c.drawCircle(cx, cy, r, p);
        p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(1.5f * dp);
        p.setColor(0xFF0D9488);
        // The ring is inset by half the 1.5dp stroke width so the whole stroke falls inside the
        // filled circle.
        c.drawCircle(cx, cy, r - 0.75f * dp, p);
        // 方向三角形（朝上，navMarker.setRotation 会旋转它）
        p.setStyle(Paint.Style.FILL); p.setColor(0xFF0D9488);
        android.graphics.Path tri = new android.graphics.Path();
        // Tip 0.3·size above centre, base corners 0.165·size below, and a notch at 0.075·size
        // below: an up-pointing chevron, so a rotation of 0 points to the top of the icon.
        tri.moveTo(cx, cy - size * 0.3f);          // 尖端
        tri.lineTo(cx + size * 0.175f, cy + size * 0.165f);
        tri.lineTo(cx, cy + size * 0.075f);
        tri.lineTo(cx - size * 0.175f, cy + size * 0.165f);
        tri.close();
        c.drawPath(tri, p);
        return b;
    }

    /** 地图上 marker 跟到新位置 */
    private void updateNavMarkerPos(double lat, double lng) {
        try {
            // Before initNavMarker or after removeNavMarker the position update is skipped.
            if (navMarker == null) return;
            Class<?> latLngCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");
            Object pos = latLngCls.getConstructor(double.class, double.class).newInstance(lat, lng);
            navMarker.getClass().getMethod("setPosition", latLngCls).invoke(navMarker, pos);
        } catch (Throwable t) {}
    }

    /** 方向传感器回调
     * - 低通平滑，最多每 160ms 刷新一次箭头 */
    private void applyAzimuth(float az) {
        // 缓慢平滑陀螺仪噪声（低通 0.3）
        if (lastAz < 0) { lastAz = az; }
        else {
            // The difference is wrapped into -180..180, so going from 350° to 10° gives +20 rather
            // than -340.
            float diff = az - lastAz;
            // 角度环绕
            while (diff > 180) diff -= 360;
            while (diff < -180) diff += 360;
            if (Math.abs(diff) < 6f) return;     // 抖动太小，不更新（真转身会突破 6°）
            // Moves 30% of the way toward the reading: lastAz 10 and az 30 give diff 20 and a new
            // value of 16. With lastAz 5 and az 340, diff is -25, giving -2.5, which the next line
            // maps to 357.5.
            lastAz += diff * 0.3f;
            if (lastAz < 0) lastAz += 360f;
            if (lastAz >= 360f) lastAz -= 360f;
        }
        long now = System.currentTimeMillis();
        // The smoothed angle above is still updated during this window; only the marker rotation
        // is skipped.
        if (now - lastAzAt < 160) return;        // ~6Hz 刷新箭头上限
        lastAzAt = now;
        setNavMarkerRotation(lastAz);
    }

    /** 设置箭头旋转角度 */
    private void setNavMarkerRotation(float deg) {
        try {
            if (navMarker == null) return;
            // Rotation is in degrees, matching the 0–360 azimuth and compass bearing values passed
            // in.
            navMarker.getClass().getMethod("setRotation", float.class).invoke(navMarker, deg);
        } catch (Throwable t) {}
    }

    /** 移除地图上的方向箭头 marker（stop 时调） */
    private void removeNavMarker() {
        try {
            if (navMarker != null)
                navMarker.getClass().getMethod("remove").invoke(navMarker);
        } catch (Throwable t) {}
        // mapRef is also cleared, so any camera call after stop does nothing.
        navMarker = null; mapRef = null;
    }

    // ==== TTS 引擎初始化与重试 ====

    /** 初始化 TextToSpeech 语音播报，默认引擎失败时依次重试其他引擎 */
    private void initTts() {
        try {
            // An existing engine is reused, so a repeated start does not create a second one.
            if (tts != null) return;
            // Construction is asynchronous; onInit runs later, and only then can ttsReady become
            // true.
            tts = new TextToSpeech(act, new TextToSpeech.OnInitListener() {
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        try {
                            // The setLanguage result is only logged. ttsReady is set whatever that
                            // result is.
                            int r = tts.setLanguage(java.util.Locale.CHINESE);
                            ttsReady = true;
                            Log.i("RiderNav", "tts ready lang=" + r);
                        } catch (Throwable t) { Log.i("RiderNav", "tts lang fail: " + t); }
                    } else {
                        Log.i("RiderNav", "tts init fail status=" + status);
                        // 系统默认引擎失败，试 yuemeng 引擎
                        try { tts.shutdown(); } catch (Throwable t) {}
                        tts = null;
                        tts = new TextToSpeech(act, new TextToSpeech.OnInitListener() {
                            public void onInit(int s2) {
                                if (s2 == TextToSpeech.SUCCESS) {
                                    try {
                                        int r = tts.setLanguage(java.util.Locale.CHINESE);
                                        ttsReady = true;
                                        Log.i("RiderNav", "tts yuemeng ready lang=" + r);
                                    } catch (Throwable t2) { Log.i("RiderNav", "tts yuemeng lang fail: " + t2); }
                                } else {
                                    Log.i("RiderNav", "tts yuemeng fail status=" + s2);
                                }
                            }
                        }, "com.yuemeng.speechsuite");
                        // 主线程 post，依次重试已安装引擎
                        handler.post(new Runnable() { public void run() { retryTtsEngines(); } });
                    }
                }
            });
        } catch (Throwable t) { Log.i("RiderNav", "tts create fail: " + t); }
    }

    /** 重试已安装的 TTS 引擎列表 */
    private void retryTtsEngines() {
        try {
            if (tts == null) return;
            // The list of installed engines is captured once and walked by index.
            final java.util.List<TextToSpeech.EngineInfo> es = tts.getEngines();
            if (es == null || es.isEmpty()) { Log.i("RiderNav", "tts no engines"); return; }
            tryNextEngine(es, 0);
        } catch (Throwable t) { Log.i("RiderNav", "tts retry fail: " + t); }
    }

    /**
     * Each failure posts the next index instead of recursing directly, so the walk advances one
     * main-loop pass at a time. It stops at the first success or after the last index.
     */
    private void tryNextEngine(final java.util.List<TextToSpeech.EngineInfo> es, final int idx) {
        if (idx >= es.size()) { Log.i("RiderNav", "tts all engines failed"); return; }
        String pkg;
        // 用反射读 EngineInfo.name（引擎包名）
        try { pkg = (String) es.get(idx).getClass().getField("name").get(es.get(idx)); }
        catch (Throwable t) {
            Log.i("RiderNav", "tts engine pkg reflect fail: " + t);
            handler.post(new Runnable() { public void run() { tryNextEngine(es, idx + 1); } });
            return;
        }
        Log.i("RiderNav", "tts retry engine[" + idx + "]=" + pkg);
        // 先销毁原对象
        try { tts.shutdown(); } catch (Throwable t) {}
        try { tts = new TextToSpeech(act, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    try {
                        int r = tts.setLanguage(java.util.Locale.CHINESE);
                        ttsReady = true;
                        Log.i("RiderNav", "tts ready(engine " + pkg + ") lang=" + r);
                    } catch (Throwable t) { Log.i("RiderNav", "tts lang fail: " + t); }
                } else {
                    Log.i("RiderNav", "tts engine[" + idx + "] fail status=" + status);
                    handler.post(new Runnable() { public void run() { tryNextEngine(es, idx + 1); } });
                }
            }
        }, pkg); }
        catch (Throwable t) {
            Log.i("RiderNav", "tts construct fail: " + t);
            handler.post(new Runnable() { public void run() { tryNextEngine(es, idx + 1); } });
        }
    }

    // ==== UI ====
    private void ensureUi() {
        // Builds the card once. A non-null card means it is already on screen.
        if (card != null) return;
        try {
            // The decor view is cast to FrameLayout. If that or anything else fails, the catch
            // below leaves all views null.
            root = (FrameLayout) act.getWindow().getDecorView();
            float dp = act.getResources().getDisplayMetrics().density;

            // 底部转向卡：大箭头 + 距离 + 转向描述
            card = new LinearLayout(act);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setPadding((int)(14*dp), (int)(6*dp), (int)(14*dp), (int)(6*dp));
            GradientDrawable csh = new GradientDrawable();
            csh.setColor(0xFFFFFFFF); csh.setCornerRadius((int)(22*dp));
            // A 1dp border at low alpha gives the white card a faint outline.
            csh.setStroke((int)(1*dp), 0x14000000);
            card.setBackground(csh);

            // 第一行：左箭头 + 占位 + 右侧按钮（全览 + 退出导航）
            LinearLayout r1 = new LinearLayout(act);
            r1.setOrientation(LinearLayout.HORIZONTAL);
            r1.setGravity(Gravity.CENTER_VERTICAL);

            tvArrow = new TextView(act);
            tvArrow.setText("↑");
            tvArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
            tvArrow.setTextColor(Color.parseColor("#0D9488"));
            tvArrow.setTypeface(Typeface.DEFAULT_BOLD);
            tvArrow.setPadding(0, 0, (int)(10*dp), 0);

            Button cancelBtn = new Button(act);
            cancelBtn.setText("退出导航");
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cancelBtn.setTextColor(0xFF0D9488);
            GradientDrawable cb = new GradientDrawable();
            cb.setColor(0xFFE6F4F2);
            cb.setCornerRadius(10*dp);
            cancelBtn.setBackground(cb);
            cancelBtn.setPadding((int)(10*dp), (int)(1*dp), (int)(10*dp), (int)(1*dp));
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { exitNav(); }
            });

            // The label follows the current mode; refreshOverviewBtn keeps it in step after each
            // toggle.
            overviewBtn = new Button(act);
            overviewBtn.setText(overviewOn ? "退出全览" : "全览");
            overviewBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            overviewBtn.setTextColor(0xFFFFFFFF);
            GradientDrawable ob = new GradientDrawable();
            ob.setColor(0xFF0D9488);
            ob.setCornerRadius(10*dp);
            overviewBtn.setBackground(ob);
            overviewBtn.setPadding((int)(10*dp), (int)(1*dp), (int)(10*dp), (int)(1*dp));
            overviewBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { RiderNav.overview(); }
            });

            LinearLayout btnGroup = new LinearLayout(act);
            btnGroup.setOrientation(LinearLayout.HORIZONTAL);
            // Both the arrow and the empty group take weight 1 with zero width, so together they
            // fill the free space and push the two buttons to the right edge.
            r1.addView(tvArrow, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            r1.addView(btnGroup, new LinearLayout.LayoutParams(0, 1, 1));
            r1.addView(overviewBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            r1.addView(cancelBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tv = new TextView(act);
            tv.setText("导航准备中…");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            tv.setTextColor(Color.BLACK);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setPadding(0, (int)(2*dp), 0, 0);

            tvSub = new TextView(act);
            tvSub.setText("");
            tvSub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvSub.setTextColor(Color.parseColor("#555555"));

            card.addView(r1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            card.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            card.addView(tvSub, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            flp.leftMargin = flp.rightMargin = (int)(12*dp);
            // Lifts the card 96dp above the bottom of the window.
            flp.bottomMargin = (int)(96*dp);      // 离底部留出距离
            root.addView(card, flp);
        } catch (Throwable t) {
            // With everything null, updateUi skips text updates, but spoken guidance still runs.
            card = null; tv = null; tvSub = null; tvArrow = null;
        }
    }

    /** 退出导航——反射调用 act 的 exitNavigation，失败时直接 stop() */
    private void exitNav() {
        try {
            // getMethod finds only public methods. A missing method, or an exception thrown inside
            // it (wrapped by invoke), falls back to stop.
            Method m = act.getClass().getMethod("exitNavigation");
            m.setAccessible(true);
            m.invoke(act);
        } catch (Throwable t) {
            // 兜底：直接停止导航
            stop();
        }
    }

    private void cleanupUi() {
        if (root != null && card != null) {
            try { root.removeView(card); } catch (Throwable t) {}
        }
        // Clearing card lets ensureUi build a fresh card on the next start.
        root = null; card = null; tv = null; tvSub = null; tvArrow = null;
    }

    // ==== 定时：找下一个转弯点 ====
    /** 拿点对象里的经纬度，兼容 getter 和字段 */
    private double[] coord(Object p) {
        // Tries getters first and falls back to public fields when getters are missing. Any other
        // failure, such as a non-Number value, returns null, and callers skip such points.
        try {
            try {
                Method mLat = p.getClass().getMethod("getLatitude");
                Method mLng = p.getClass().getMethod("getLongitude");
                return new double[]{((Number) mLat.invoke(p)).doubleValue(), ((Number) mLng.invoke(p)).doubleValue()};
            } catch (NoSuchMethodException e) {
                Field fa = p.getClass().getField("latitude");
                Field fb = p.getClass().getField("longitude");
                return new double[]{((Number) fa.get(p)).doubleValue(), ((Number) fb.get(p)).doubleValue()};
            }
        } catch (Throwable t) { return null; }
    }
    /** 球面距离（米） */
    private static double hav(double lat1, double lng1, double lat2, double lng2) {
        // Haversine with a mean Earth radius of 6,371 km. Math.min(1, …) keeps rounding from
        // pushing asin out of range. For example, 0.001° of latitude comes to about 111 m.
        final double R = 6371000;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return R * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
    /** 初始航向角（0=北，顺时针） */
    private static double bearing(double lat1, double lng1, double lat2, double lng2) {
        // Example: heading due east from the equator gives y > 0 and x = 0, so 90°. An atan2
        // result of -90 becomes 270 through +360 then % 360.
        double dLng = lng2 - lng1;
        double y = Math.sin(Math.toRadians(dLng)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                 - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(dLng));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** 点到线段的距离（米，等距投影，米级精度够用） */
    private static double pointSegDist(double ql, double qlng, double alat, double alng, double blat, double blng) {
        // Equirectangular projection: 1° of longitude ≈ 111,320·cos(lat) m and 1° of latitude ≈
        // 110,540 m. At latitude 30, kx is about 96,410 m per degree.
        double kx = 111320.0 * Math.cos(Math.toRadians(ql));
        double ky = 110540.0;
        double qx = qlng * kx, qy = ql * ky;
        double ax = alng * kx, ay = alat * ky;
        double bx = blng * kx, by = blat * ky;
        double dx = bx - ax, dy = by - ay;
        double len2 = dx * dx + dy * dy;
        double t = 0;
        // The projection parameter t is clamped to 0..1 so the nearest point stays on the segment.
        // A zero-length segment keeps t = 0 and measures to A.
        if (len2 >= 1e-9) { t = ((qx - ax) * dx + (qy - ay) * dy) / len2; if (t < 0) t = 0; if (t > 1) t = 1; }
        double px = ax + t * dx, py = ay + t * dy;
        double ex = qx - px, ey = qy - py;
        return Math.sqrt(ex * ex + ey * ey);
    }

    // 偏航重规划节流
    private long lastReroute = 0;
    private boolean rerouteBusy = false;

    /** 检测是否偏航（>80 米），必要时调 rerouteNav 重拉一条 */
    private void checkReroute() {
        long now = System.currentTimeMillis();
        if (rerouteBusy) return;
        if (now - lastReroute < 30000) return;    // 30s 节流
        double minDist = Double.MAX_VALUE;
        // Takes the smallest distance to any of the n−1 segments between consecutive vertices;
        // segments with an unreadable end are skipped.
        for (int i = 0; i < pts.size() - 1; i++) {
            double[] A = coord(pts.get(i)), B = coord(pts.get(i + 1));
            if (A == null || B == null) continue;
            double d = pointSegDist(curLat, curLng, A[0], A[1], B[0], B[1]);
            if (d < minDist) minDist = d;
        }
        // Example: a rider 100 m from the nearest segment triggers a reroute, while one 60 m away
        // does not.
        if (minDist > 80) {
            lastReroute = now;
            rerouteBusy = true;
            // The phrase contains "偏离", so playPreset plays the reroute clip for it.
            speak("已偏离路线，正在重新规划");
            Log.i("RiderNav", "reroute trigger dist=" + (int)minDist);
            try {
                Method m = act.getClass().getMethod("rerouteNav");
                m.invoke(act);
            } catch (Throwable t) {
                Log.i("RiderNav", "reroute call fail: " + t);
                // A failed call frees the busy flag at once, but the 30-second timestamp still
                // blocks retries.
                rerouteBusy = false;
            }
            // 8 秒后解锁
            handler.postDelayed(new Runnable() { public void run() { rerouteBusy = false; } }, 8000);
        }
    }

    /** 移动相机到 (lat,lng)，通过 mapRef 反射调用 */
    private void moveCameraTo(double lat, double lng) {
        // newLatLng keeps the current zoom, so following does not undo a zoom the user chose.
        try {
            if (mapRef == null) return;
            Class<?> latLngCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");
            Object pos = latLngCls.getConstructor(double.class, double.class).newInstance(lat, lng);
            Class<?> cuf = Class.forName("com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory");
            Object update = cuf.getMethod("newLatLng", latLngCls).invoke(null, pos);
            Class<?> camCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.CameraUpdate");
            mapRef.getClass().getMethod("moveCamera", camCls).invoke(mapRef, update);
        } catch (Throwable t) {}
    }

    /** 移动相机到 (lat,lng) 并设缩放级别（导航启动、退出全览时用） */
    private void moveCameraToZoom(double lat, double lng, float zoom) {
        // Used with zoom 17 for start and leaving overview, and with 15 as the fallback in
        // zoomToRoute.
        try {
            if (mapRef == null) return;
            Class<?> latLngCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");
            Object pos = latLngCls.getConstructor(double.class, double.class).newInstance(lat, lng);
            Class<?> cuf = Class.forName("com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory");
            Object update = cuf.getMethod("newLatLngZoom", latLngCls, float.class).invoke(null, pos, zoom);
            Class<?> camCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.CameraUpdate");
            mapRef.getClass().getMethod("moveCamera", camCls).invoke(mapRef, update);
        } catch (Throwable t) {}
    }

    /** 自适应缩放到路线全景（全览按钮用）。
     * 用 LatLngBounds.fromLatLngs（没有时用 Builder）、newLatLngBounds、moveCamera 反射。
     * 跨度 < 0.0005° 时，或没有有效点时，直接用 15 级兜底。 */
    private void zoomToRoute() {
        try {
            if (mapRef == null) return;
            Class<?> latLngCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");

            // 算路线范围（当前位置也并进去）
            double bMinLat = curLat, bMaxLat = curLat, bMinLng = curLng, bMaxLng = curLng;
            // Becomes true once any vertex is readable. The bounds are seeded with the rider's
            // position so the rider stays in frame.
            boolean hasPts = false;
            if (pts != null) for (Object o : pts) {
                double[] ll = coord(o);
                if (ll == null) continue;
                hasPts = true;
                if (ll[0] < bMinLat) bMinLat = ll[0];
                if (ll[0] > bMaxLat) bMaxLat = ll[0];
                if (ll[1] < bMinLng) bMinLng = ll[1];
                if (ll[1] > bMaxLng) bMaxLng = ll[1];
            }

            // Spans are in degrees. 0.0005° of latitude is about 55 m, so a route that tiny gets a
            // fixed zoom 15 instead of an extreme fit.
            double spanLat = bMaxLat - bMinLat;
            double spanLng = bMaxLng - bMinLng;
            double span = Math.max(spanLat, spanLng);
            // 跨度太小就直接 15 级
            if (!hasPts || span < 0.0005) {
                moveCameraToZoom(curLat, curLng, 15f);
                return;
            }

            Class<?> boundsCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds");
            // 优先 fromLatLngs，没有再用 Builder
            Method fromLatLngs = null;
            try {
                // getMethod throws when the factory is absent, leaving null and selecting the
                // Builder path.
                fromLatLngs = boundsCls.getMethod("fromLatLngs", List.class);
            } catch (Throwable t) {}
            Object bounds;
            if (fromLatLngs != null) {
                List<Object> list = new ArrayList<Object>();
                // The list holds the rider's position followed by every readable vertex.
                list.add(latLngCls.getConstructor(double.class, double.class).newInstance(curLat, curLng));
                if (pts != null) for (Object o : pts) {
                    double[] ll = coord(o); if (ll == null) continue;
                    list.add(latLngCls.getConstructor(double.class, double.class).newInstance(ll[0], ll[1]));
                }
                bounds = fromLatLngs.invoke(null, list);
            } else {
                // Builder 兜底
                Class<?> bCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds$Builder");
                Object b = bCls.newInstance();
                // The Builder only needs two corners, the min and max already computed above.
                b.getClass().getMethod("include", latLngCls).invoke(b, latLngCls.getConstructor(double.class, double.class).newInstance(bMinLat, bMinLng));
                b.getClass().getMethod("include", latLngCls).invoke(b, latLngCls.getConstructor(double.class, double.class).newInstance(bMaxLat, bMaxLng));
                bounds = b.getClass().getMethod("build").invoke(b);
            }
            if (bounds == null) { moveCameraToZoom(curLat, curLng, 15f); return; }

            // 80dp of padding, e.g. 240 px at density 3.
            int pad = (int)(act.getResources().getDisplayMetrics().density * 80);      // 四周留白，别让路线贴边
            Class<?> cuf = Class.forName("com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory");
            // 优先 newLatLngBounds(bounds, padding)，不行用 (bounds, width, height, padding)
            Object update = null;
            try {
                // Tries newLatLngBounds(bounds, padding) first, then the width/height form with
                // 0,0.
                update = cuf.getMethod("newLatLngBounds", boundsCls, int.class).invoke(null, bounds, pad);
            } catch (Throwable t) {
                try {
                    update = cuf.getMethod("newLatLngBounds", boundsCls, int.class, int.class, int.class)
                            .invoke(null, bounds, 0, 0, pad);
                } catch (Throwable t2) { update = null; }
            }
            if (update == null) { moveCameraToZoom(curLat, curLng, 15f); return; }
            Class<?> camCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.CameraUpdate");
            mapRef.getClass().getMethod("moveCamera", camCls).invoke(mapRef, update);
            Log.i("RiderNav", "zoomToRoute ok span=" + span);
        } catch (Throwable t) {
            Log.i("RiderNav", "zoomToRoute fail " + t);
            // Any failure in the reflection above still leaves the camera at zoom 15 on the rider.
            try { moveCameraToZoom(curLat, curLng, 15f); } catch (Throwable t2) {}
        }
    }

    /**
     * Reschedules itself 2 seconds after each step until removeCallbacks. The removeCallbacks in
     * step's arrival branch runs before this postDelayed, so the loop keeps going and step returns
     * early because arrived is set.
     */
    private final Runnable tick = new Runnable() {
        public void run() {
            step();
            handler.postDelayed(this, 2000);
        }
    };

    private void step() {
        // At least two vertices are needed to form a segment and a destination.
        if (pts == null || pts.size() < 2 || arrived) return;

        // 检测是否偏航（>80 米），自动重规划
        checkReroute();

        // 到达检测（距离终点 30 米内）
        double[] end = coord(pts.get(pts.size() - 1));
        // An unreadable last point stops this tick's guidance entirely.
        if (end == null) return;
        double distToEnd = hav(curLat, curLng, end[0], end[1]);
        // Within 30 m of the last vertex: e.g. 25 m speaks arrival, shows a star, clears the route
        // and sets arrived for good.
        if (distToEnd < 30) {
            arrived = true;
            speak("到达目的地");
            updateUi("已到达目的地", "★", "");
            // 停 tick
            handler.removeCallbacks(tick);
            clearRoute();
            return;
        }

        // 找离当前位置最近的点作为锚点，从那里往后找第一个转弯点
        double minDist = Double.MAX_VALUE; int nearIdx = 0;
        // Nearest vertex by great-circle distance. Strict < keeps the lower index on a tie.
        for (int i = 0; i < pts.size(); i++) {
            double[] p = coord(pts.get(i)); if (p == null) continue;
            double dd = hav(curLat, curLng, p[0], p[1]);
            if (dd < minDist) { minDist = dd; nearIdx = i; }
        }

        // 累计从锚点开始的距离和方向变化，找转弯点（方向变化 >= 40°）
        int turnIdx = -1;
        // Distance from the rider along the vertices up to the bend.
        double accum = 0;
        double lastBearing = -1;
        // ax holds a latitude and ay a longitude, starting from the rider's fix.
        double ax = curLat, ay = curLng;
        // Example: legs from the rider with bearings 0°, 2° and then 95°. The second differs by
        // 2°, and the third by 93°, so turnIdx is the vertex ending the third leg and accum is the
        // length of the first two.
        for (int i = nearIdx + 1; i < pts.size(); i++) {
            double[] p = coord(pts.get(i));
            if (p == null) continue;
            double b = bearing(ax, ay, p[0], p[1]);
            // The first leg has no previous bearing to compare with, so no turn can be found
            // before nearIdx+2.
            if (lastBearing >= 0) {
                double diff = b - lastBearing;
                while (diff > 180) diff -= 360;
                while (diff < -180) diff += 360;
                // A bend of 40° or more between consecutive legs counts as a turn. accum stops
                // before the leg ending at turnIdx, so the spoken distance runs up to the bend.
                if (Math.abs(diff) >= 40) { turnIdx = i; break; }   // 方向变化 >= 40° = 转弯
            }
            accum += hav(ax, ay, p[0], p[1]);
            ax = p[0]; ay = p[1]; lastBearing = b;
        }

        // 罗盘备用：从锚点往前对准下一个有效点（sensor 不可用时）
        if (!sensorOk) {
            // Without the rotation sensor, the marker points from the rider toward the first
            // readable vertex from nearIdx on, usually the nearest vertex itself.
            try {
                for (int i = nearIdx; i < pts.size(); i++) {
                    double[] p = coord(pts.get(i));
                    if (p == null) continue;
                    float bearing = (float) bearing(curLat, curLng, p[0], p[1]);
                    setNavMarkerRotation(bearing);
                    break;
                }
            } catch (Throwable t) {}
        }

        String guide;
        String arrowTxt, subTxt;

        if (turnIdx >= 0) {
            double[] tp = coord(pts.get(turnIdx));
            double turnAngle = 0;
            // 算转弯角度：前一段方向 vs 后一段方向
            double[] prev = coord(pts.get(Math.max(nearIdx + 1, turnIdx - 1)));
            double[] prev2 = coord(pts.get(Math.max(nearIdx, turnIdx - 2)));
            // If either vertex is unreadable, turnAngle stays 0 and the keep-right-straight branch
            // is chosen.
            if (prev2 != null && prev != null) {
                double bIn = bearing(prev2[0], prev2[1], prev[0], prev[1]);
                double bOut = bearing(prev[0], prev[1], tp[0], tp[1]);
                double diff = bOut - bIn;
                while (diff > 180) diff -= 360;
                while (diff < -180) diff += 360;
                turnAngle = diff;
            }
            // 距离向下取整到 10 米
            int rounded = ((int)(accum / 10)) * 10;
            if (rounded < 10) rounded = 10;
            // Only ±15° splits left from right. Although detection needed 40°, the recomputed
            // angle can fall inside ±15 and select the middle branch.
            if (turnAngle > 15) {
                guide = "前方" + rounded + "米右转";
                arrowTxt = "→";
            } else if (turnAngle < -15) {
                guide = "前方" + rounded + "米左转";
                arrowTxt = "←";
            } else {
                guide = "前方" + rounded + "米靠右直行";
                arrowTxt = "↗";
            }
            subTxt = "直行 " + rounded + " 米后转弯";
        } else {
            // 没找到转弯（全直行）：按剩余距离给引导
            int rounded = ((int)(accum / 10)) * 10;
            if (rounded < 10) rounded = 10;
            // Under 500 m the prompt uses metres. Otherwise it uses hundreds by integer division:
            // 1234 m rounds to 1230, and 1230/100 gives 12.
            guide = accum < 500 ? "直行" + rounded + "米" : "继续直行" + rounded / 100 + "百米";
            arrowTxt = "↑";
            subTxt = "沿当前道路直行";
        }

        // Straight-line distance to the destination, not distance along the route, floored to 10 m
        // with a minimum of 10.
        int remain = ((int)(distToEnd / 10)) * 10;
        if (remain < 10) remain = 10;

        // 实时刷新地图相机（全览模式跳过）
        if (!overviewOn) moveCameraTo(curLat, curLng);

        updateUi(guide, arrowTxt, "剩余 " + remain + " 米 · " + subTxt);
        // Called every tick; speak's throttle keeps most repeats silent.
        speak(guide);
    }

    private void updateUi(final String main, final String arrow, final String sub) {
        // Without a card nothing is posted; the text changes run later on the main thread.
        if (card == null) return;
        handler.post(new Runnable() { public void run() {
            if (tv != null) tv.setText(main);
            if (tvArrow != null) tvArrow.setText(arrow);
            if (tvSub != null) tvSub.setText(sub);
        }});
    }

    /** 语音播报：优先播 assets 里的预录 mp3，否则走 TTS；
     * 同一动作 12 秒内不重播，距离变化不到 50 米也不重播。
     * TTS 未就绪时滴一声并震动。 */
    private void speak(final String s) {
        long now = System.currentTimeMillis();
        // "前方120米左转" gives kind "前方#米左转" and distance 120. A tick with "前方110米左转" within 12 s is
        // dropped. After 12 s it is still dropped, because 110 is within 50 of 120. A different
        // kind is spoken at once.
        String kind = s.replaceAll("[0-9]+", "#");
        int newDist = firstNumber(s);
        if (kind.equals(lastSpeakKind)) {
            if (now - lastSpeakTime < 12000) return;
            if (newDist >= 0 && lastSpeakDist >= 0
                    && Math.abs(newDist - lastSpeakDist) < 50) return;
        }
        lastSpeakTime = now;
        lastSpeakKind = kind;
        lastSpeakDist = newDist;
        // Throttle state is recorded before playback, so a failed play still counts as spoken.
        lastGuide = s;

        // 引导词直接放预录 mp3
        // 6 个常用引导词（assets 目录：nav_straight/left/right/uturn/reroute/arrive）
        if (playPreset(s)) return;
        // 其他引导走 TTS；TTS 未就绪时 beep + 震动
        if (tts == null || !ttsReady) {
            // Not ready: a beep and a vibration, each with its own throttle, stand in for speech.
            Log.i("RiderNav", "speak skip(not ready): " + s);
            beep();
            vibrateFallback(s);
            return;
        }
        try {
            // QUEUE_FLUSH cuts off any utterance still playing so the newest guidance is heard.
            int mode = tts.speak(s, TextToSpeech.QUEUE_FLUSH, null, "ridernav");
            Log.i("RiderNav", "speak ret=" + mode + " '" + s + "'");
        } catch (Throwable t) {}
    }

    /** 取首个数字（米）；无数字返回 -1 */
    private static int firstNumber(String s) {
        // Returns the first run of digits, e.g. "剩余 120 米" gives 120. A run too long for int fails
        // to parse and gives -1.
        if (s == null) return -1;
        int i = 0;
        while (i < s.length() && (s.charAt(i) < '0' || s.charAt(i) > '9')) i++;
        if (i >= s.length()) return -1;
        int j = i;
        while (j < s.length() && s.charAt(j) >= '0' && s.charAt(j) <= '9') j++;
        try { return Integer.parseInt(s.substring(i, j)); } catch (Throwable t) { return -1; }
    }

    // ==== 预录 mp3 ====
    private MediaPlayer curMp = null;

    /** 用预生成 mp3 播报主要引导词。返回 true 表示已处理，不需要走 tts.speak。 */
    private boolean playPreset(final String guide) {
        // Order matters: "前方130米靠右直行" contains both "靠右" and "直行" and gets the right-turn clip,
        // because that test comes first. The clips carry no distance, so numbers are never voiced
        // when a clip plays.
        String file = null;
        if (guide.contains("偏离") || guide.contains("重新规划")) file = "nav_reroute.mp3";
        else if (guide.contains("掉头")) file = "nav_uturn.mp3";
        else if (guide.contains("右转") || guide.contains("靠右")) file = "nav_right.mp3";
        else if (guide.contains("左转") || guide.contains("靠左")) file = "nav_left.mp3";
        else if (guide.contains("到达") || guide.contains("目的地")) file = "nav_arrive.mp3";
        else if (guide.contains("直行")) file = "nav_straight.mp3";
        // Text matching none of the words goes to TTS.
        if (file == null) return false;   // 不认识的词交给 tts

        try {
            // 清掉上一段（新引导立刻抢播）
            if (curMp != null) {
                // The previous clip is stopped and released so only the newest one plays.
                try { curMp.stop(); curMp.release(); } catch (Throwable t) {}
            }
            curMp = new MediaPlayer();
            android.content.res.AssetFileDescriptor afd = act.getAssets().openFd(file);
            curMp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor is closed once the player has taken its data source.
            afd.close();
            curMp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    try { mp.start(); } catch (Throwable t) {}
                }
            });
            curMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    try { mp.release(); } catch (Throwable t) {}
                    // Compared first, so a finishing older player cannot clear a newer one's
                    // reference.
                    if (curMp == mp) curMp = null;
                }
            });
            curMp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try { mp.release(); } catch (Throwable t) {}
                    if (curMp == mp) curMp = null;
                    // Returning true marks the error as handled.
                    return true;   // 吞掉错误
                }
            });
            // Prepares synchronously on the calling thread; playback starts from the prepared
            // listener.
            curMp.prepare();
            Log.i("RiderNav", "playPreset " + file + " for '" + guide + "'");
            return true;
        } catch (Throwable t) {
            Log.i("RiderNav", "playPreset err: " + t);
            // A missing asset or prepare failure returns false, so speak uses TTS or the beep
            // instead.
            return false;
        }
    }

    private long lastVibrateTime = 0L;

    /** 震动兜底（TTS 未就绪时用） */
    private void vibrateFallback(String guide) {
        try {
            long now = System.currentTimeMillis();
            // At most one vibration every 5 seconds, however often speak falls back.
            if (now - lastVibrateTime < 5000) return;
            lastVibrateTime = now;
            android.os.Vibrator vib = (android.os.Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
            if (vib == null || !vib.hasVibrator()) return;
            // API 26+ uses a 180 ms one-shot VibrationEffect; older releases use the plain
            // duration call.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                vib.vibrate(android.os.VibrationEffect.createOneShot(180, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vib.vibrate(180);
            }
            Log.i("RiderNav", "vibrate fallback: " + guide);
        } catch (Throwable t) {}
    }


    private void beep() {
        try {
            long now = System.currentTimeMillis();
            // At most one beep every 3 seconds.
            if (now - lastBeepTime < 3000) return;
            lastBeepTime = now;
            // Created once at volume 80 of 100 on the music stream and reused until stop releases
            // it.
            if (tg == null) tg = new ToneGenerator(android.media.AudioManager.STREAM_MUSIC, 80);
            tg.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
            Log.i("RiderNav", "beep ok");
        } catch (Throwable t) { Log.i("RiderNav", "beep fail: " + t); }
    }
}
