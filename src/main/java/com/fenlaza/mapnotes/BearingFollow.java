/*
 * Turns the device's rotation-vector readings into a compass heading and rotates the host
 * activity's location marker to match. setup registers a listener whose callback computes an
 * azimuth in degrees and passes it to apply. apply smooths and throttles the heading and, through
 * reflection on the activity's myLocationMarker field and the map SDK's marker classes, swaps in
 * an arrow icon once and sets the marker's rotation. All state is static, so setup must run before
 * readings are handled, and stop releases the sensor and the activity. syncTag and makeTagIcon
 * build a separate text label marker that follows a given marker's position.
 */
package com.fenlaza.mapnotes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * 方向跟随：用旋转向量传感器算出的方位角，经平滑后旋转 Activity 中的定位点 Marker（myLocationMarker）。
 */
public class BearingFollow {

    private static boolean ok = false;     // 传感器是否可用
    private static Activity act;
    private static SensorManager sensorManager;
    private static Object tagMk;           // 「当前位置」文字标注 Marker
    private static Bitmap iconCache;

    /**
     * A negative value means no reading has been taken yet; otherwise the field holds a heading in
     * [0, 360).
     */
    private static float lastAz = -1f;     // 低通后平滑朝向
    private static long  lastAzAt = 0;
    private static long  lastTagSync = 0;

    /* ================= 方向跟随 ================= */

    public static void setup(Activity a) {
        try {
            act = a;
            // a new activity's marker has no arrow yet, and its first reading is taken as is
            iconSet = false;
            lastAz = -1f;
            lastAzAt = 0;
            sensorManager = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
            Sensor rv = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            // Without a rotation-vector sensor nothing is registered, and the marker keeps its
            // original icon and rotation.
            if (rv == null) { ok = false; return; }

            ok = true;
            sensorManager.registerListener(listener, rv, SensorManager.SENSOR_DELAY_UI);
            Log.i("BearingFollow", "sensor registered");
        } catch (Throwable t) { ok = false; Log.i("BearingFollow", "setup fail " + t); }
    }

    // Activity 销毁时注销传感器，并放开对它的引用
    public static void stop() {
        // Unregistering the same static listener that setup registered stops further callbacks
        // before the activity reference is dropped.
        if (sensorManager != null) sensorManager.unregisterListener(listener);
        sensorManager = null;
        act = null;
    }

    private static final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
        @Override
        public void onSensorChanged(SensorEvent e) {
            if (e.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) return;
            try {
                float[] R = new float[9];              // 由旋转向量算方位角
                float[] ori = new float[3];
                SensorManager.getRotationMatrixFromVector(R, e.values);
                SensorManager.getOrientation(R, ori);
                // getOrientation gives the azimuth in ori[0] in radians between -π and π; after
                // conversion, negatives get 360 added, so -90° becomes 270°.
                float az = (float) Math.toDegrees(ori[0]);
                if (az < 0) az += 360f;
                apply(az);
            } catch (Throwable t) { Log.i("BearingFollow", "sensor err " + t); }
        }
    };

    /**
     * Moves the smoothed heading 12% of the way toward each reading, taking the shorter way round
     * the circle. For example, lastAz 350 and az 20 give a raw difference of -330, normalised to
     * +30, so lastAz becomes 353.6. With lastAz 5 and az 355 the difference is -10, which is under
     * 15, so that reading is dropped.
     */
    private static void apply(float az) {
        // 低通抗抖：角度按差值最短路径步进
        if (lastAz < 0) { lastAz = az; }
        else {
            float d = az - lastAz;
            while (d >  180) d -= 360;
            while (d < -180) d += 360;
            if (Math.abs(d) < 15) return;               // 忽略 <15° 的细微抖动
            lastAz += d * 0.12f;                        // 平滑步进
            // A single step is at most 21.6°, so one wrap is enough; for example, 358 plus 3.6
            // gives 361.6, which wraps to 1.6.
            if (lastAz < 0) lastAz += 360;
            if (lastAz >= 360) lastAz -= 360;
        }

        long now = System.currentTimeMillis();
        // Smoothing still runs on every reading that passes the 15° test; only the marker update
        // is limited to once per 280 ms. Because lastAzAt starts at 0, the first reading always
        // gets through.
        if (now - lastAzAt < 280) return;               // 限速：至少间隔 280ms
        lastAzAt = now;

        try {
            // getDeclaredField looks only at the activity's own class; if the field is missing the
            // error is logged, and if it is null nothing changes, with the next update trying
            // again.
            java.lang.reflect.Field markerField = act.getClass().getDeclaredField("myLocationMarker");
            markerField.setAccessible(true);
            Object m = markerField.get(act);
            if (m == null) return;

            // 首次为定位点换上带方向箭头的图标
            if (!iconSet) {
                Class<?> bdf = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory");
                Object arrowIcon = bdf.getMethod("fromBitmap", Bitmap.class).invoke(null, makeIcon());
                Class<?> bd = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor");
                m.getClass().getMethod("setIcon", bd).invoke(m, arrowIcon);
                iconSet = true;
            }

            // 按平滑后的朝向旋转定位点
            m.getClass().getMethod("setRotation", float.class).invoke(m, lastAz);
        } catch (Throwable t) { Log.i("BearingFollow", "apply err " + t); }
    }

    // 定位点图标是否已替换
    private static boolean iconSet;

    // 在定位点上方放一个「当前位置」文字标注，并同步到定位点坐标
    private static void syncTag(Object myMarker) {
        try {
            if (tagMk == null) {
                // 首次创建：为地图新建一个带文字的标注点
                java.lang.reflect.Field af = act.getClass().getDeclaredField("aMap");
                af.setAccessible(true);
                Object aMap = af.get(act);

                Class<?> moC = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions");
                Object opts = moC.getConstructor().newInstance();
                Class<?> llC = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");
                Object pos = llC.getConstructor(double.class, double.class).newInstance(0d, 0d);
                opts.getClass().getMethod("position", llC).invoke(opts, pos);
                opts.getClass().getMethod("anchor", float.class, float.class).invoke(opts, 0.5f, 1.95f);
                Class<?> bdf = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory");
                Object bitmap = bdf.getMethod("fromBitmap", Bitmap.class).invoke(null, makeTagIcon());
                Class<?> bd = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor");
                opts.getClass().getMethod("icon", bd).invoke(opts, bitmap);
                tagMk = aMap.getClass().getMethod("addMarker", moC).invoke(aMap, opts);
                Log.i("BearingFollow", "tag marker added");
            }
            // 将标注点锁定在我方 Marker 当前坐标
            Object pos = myMarker.getClass().getMethod("getPosition").invoke(myMarker);
            tagMk.getClass().getMethod("setPosition", pos.getClass()).invoke(tagMk, pos);
        } catch (Throwable t) { Log.i("BearingFollow", "syncTag err " + t); }
    }

    // 定位点图标：白底蓝描边圆 + 指向上方的箭头（结果缓存）
    private static Bitmap makeIcon() {
        // The bitmap is built once and then reused across setup calls, at the density of the first
        // activity that built it.
        if (iconCache != null) return iconCache;
        float d = act.getResources().getDisplayMetrics().density;
        // At density 2.0 the icon is 56 px square. The circle radius is about 25.8 px, and the
        // arrow tip sits 17.4 px above the centre. The base corners are 9.5 px below it and 10.6
        // px to either side, with a notch 4.2 px below the centre.
        int size = (int) (28f * d);
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float s = size;
        float c = s / 2f;
        float r = 0.46f * s;
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFFFFFFF);
        cv.drawCircle(c, c, r, p);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1.4f * d);
        p.setColor(0xFF0D9488);
        // The radius is reduced by half the 1.4 dp stroke width, so the outline lies just inside
        // the filled circle's edge.
        cv.drawCircle(c, c, r - d * 0.7f, p);
        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFF0D9488);
        Path arrow = new Path();
        arrow.moveTo(c, c - 0.31f * s);
        float halfWidth = 0.19f * s;
        float baseY = 0.17f * s + c;
        arrow.lineTo(c + halfWidth, baseY);
        arrow.lineTo(c, s * 0.075f + c);
        arrow.lineTo(c - halfWidth, baseY);
        arrow.close();
        cv.drawPath(arrow, p);
        iconCache = b;
        return b;
    }

    // 「当前位置」文字胶囊：白底圆角矩形 + 浅色描边
    private static Bitmap makeTagIcon() {
        float d = act.getResources().getDisplayMetrics().density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // One 9 dp value serves as both text size and corner radius; at 18 dp height that is half
        // the height, so the short ends come out fully round.
        float radius = 9f * d;
        textPaint.setTextSize(radius);
        textPaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        // The width is the measured label text plus 10 dp, leaving 5 dp on each side.
        int w = (int) (textPaint.measureText("\u5f53\u524d\u4f4d\u7f6e") + 10f * d);
        int h = (int) (18f * d);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(b);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        float fw = w;
        float fh = h;
        RectF rect = new RectF(0f, 0f, fw, fh);
        bg.setStyle(Paint.Style.FILL);
        bg.setColor(0xFFFFFFFF);
        cv.drawRoundRect(rect, radius, radius, bg);
        bg.setStyle(Paint.Style.STROKE);
        bg.setStrokeWidth(d * 1f);
        bg.setColor(0x1A000000);
        cv.drawRoundRect(rect, radius, radius, bg);
        bg.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xFF0D9488);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Taking the mean of ascent and descent away from the mid-height puts the text's visual
        // centre on the bitmap's vertical centre.
        cv.drawText("\u5f53\u524d\u4f4d\u7f6e", fw / 2f,
                fh / 2f - (textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) / 2f, textPaint);
        // Unlike makeIcon, this bitmap is not cached; syncTag calls it only when it creates the
        // label marker.
        return b;
    }
}
