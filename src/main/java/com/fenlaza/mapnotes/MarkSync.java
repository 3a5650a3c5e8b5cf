/*
 * Shares building and unit markers with a server over hand-written HTTP/1.1 on a plain socket. The
 * public entry points push, pushUpdate, pushAll and pull read marker fields from the caller's
 * objects by reflection. They do the network work on a new thread, then hand results back on the
 * main looper by reflectively calling saveMarks or parseAndMergeMarks on the caller. Requests
 * carry a device ID and an HMAC signature made with a per-device secret; both are cached in static
 * fields and in SharedPreferences, and a 401 reply clears the secret and registers again.
 * startAutoPull and stopAutoPull share sAutoAct to run one repeating pull, and muted keys filter
 * what pull delivers.
 */
package com.fenlaza.mapnotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 小区标记共享：通过裸 HTTP/1.1 向服务器上传、更新、拉取标记。
 * 请求带 HMAC 签名：signstr=方法\n路径\n时间戳\n设备ID，签名密钥为设备独立密钥。
 */
public class MarkSync {

    public static final String HOST = Config.HOST;
    public static final int PORT = Config.PORT;
    /**
     * Sent as the radius query parameter of each pull, for example "radius=5.0".
     */
    public static final double RADIUS_KM = 5.0; // 拉取半径(公里)
    public static final int LIMIT = 200;      // 单次拉取标记上限
    /**
     * One preferences file holds the device ID, the device secret and the muted key set.
     */
    public static final String SP_NAME = "rider_marks";
    public static final String SP_MUTED = "muted_marks"; // 本地静音的标记 key 集合
    public static final String SP_DEV = "dev_id";       // 设备 ID
    public static final String SP_SECRET = "dev_secret"; // 设备独立密钥

    /**
     * Cached by devId; rawHttp reads this field directly and adds signing headers only when it is
     * non-empty, so devId must have run with a Context before a request is signed.
     */
    private static String sDevId;
    /**
     * Null means not yet loaded; the empty string means loaded but none stored, which devSecret
     * keeps cached until registration or resetSecret changes it.
     */
    private static String sSecret; // 设备独立密钥(向服务器申请)
    /**
     * Thread-local so that concurrent worker threads each read the status of their own last
     * rawHttp call, which callers check right after a null result.
     */
    private static final ThreadLocal<Integer> sCode = new ThreadLocal<Integer>() { protected Integer initialValue() { return 0; } }; // 本线程最近一次响应的 HTTP 状态码
    /**
     * Target of the repeating pull; setting it to null makes the next tick stop the loop.
     */
    private static Object sAutoAct;
    /**
     * Guards against starting a second repeating runnable when startAutoPull is called again.
     */
    private static boolean sAutoStarted;

    // ───── 上传单个标记，成功后记录远端 ID 并保存 ─────
    public static void push(final Object actObj, final Object mdObj) {
        if (mdObj == null) return;
        // The device ID must be resolved here, before the worker thread starts, so that rawHttp
        // can sign the request.
        devId(actObj); // 确保设备 ID
        // If no secret is stored, registration runs on its own thread, and this upload may go out
        // before it finishes, signed with whatever sSecret holds at that moment.
        ensureSecret(actObj); // 确保设备独立密钥
        // Fields are read on the calling thread; null fields become empty strings or 0.0.
        final String building = str(field(mdObj, "building")).trim();
        final String unit = str(field(mdObj, "unit")).trim();
        final String password = str(field(mdObj, "password")).trim();
        final double lat = dbl(field(mdObj, "lat"));
        final double lng = dbl(field(mdObj, "lng"));
        // A zero latitude or longitude counts as unset, so markers without a position or building
        // name are never uploaded.
        if (building.length() == 0 || lat == 0.0 || lng == 0.0) return;
        new Thread(new Runnable() {
            public void run() {
                try {
                    org.json.JSONObject o = new org.json.JSONObject();
                    o.put("building", building);
                    o.put("unit", unit);
                    o.put("password", password);
                    // Only a Boolean true gives true; a null or any other type is sent as false.
                    o.put("entry", isTrue(field(mdObj, "entry")));
                    o.put("night", isTrue(field(mdObj, "night")));
                    o.put("access", str(field(mdObj, "access")).trim());
                    o.put("color", str(field(mdObj, "color")).trim());
                    o.put("lat", lat);
                    o.put("lng", lng);
                    // Null means a non-200 status or any I/O failure; the status itself is in
                    // sCode.
                    String r = rawHttp("POST", "/api/marks", o.toString());
                    // The 401 is read from the thread-local value set by the rawHttp call just
                    // above, on this same thread.
                    if (r == null && sCode.get() == 401) resetSecret(actObj); // 密钥失效，重新申请
                    if (r == null || actObj == null || mdObj == null) return;
                    org.json.JSONObject resp = new org.json.JSONObject(r);
                    // A missing or non-numeric id yields 0, and then nothing is recorded or saved.
                    long rid = resp.optLong("id", 0);
                    if (rid > 0) {
                        // setStr looks only at the object's own class and not its superclasses, so
                        // remoteId must be declared on the marker's runtime class.
                        setStr(mdObj, "remoteId", String.valueOf(rid)); // 记录远端 ID
                        new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
                            // saveMarks must be declared on the activity's runtime class itself,
                            // since getDeclaredMethod does not search superclasses; it runs on the
                            // main thread and any failure is ignored.
                            try { Method sm = actObj.getClass().getDeclaredMethod("saveMarks"); sm.setAccessible(true); sm.invoke(actObj); } catch (Throwable e) { }
                        }});
                    }
                } catch (Throwable e) { }
            }
        }).start();
    }

    // ───── 修改标记后同步到服务器 ─────
    // oldBuilding/oldLat/oldLng：编辑前的旧值，用于服务器定位原记录；服务器找不到时改为新增
    public static void pushUpdate(final Object actObj, final Object md, final String oldBuilding, final double oldLat, final double oldLng) {
        if (md == null) return;
        devId(actObj); // 确保设备 ID
        ensureSecret(actObj); // 确保设备独立密钥
        final String building = str(field(md, "building")).trim();
        final String unit = str(field(md, "unit")).trim();
        final String password = str(field(md, "password")).trim();
        final String color = str(field(md, "color")).trim();
        // A non-empty remote ID lets the server find the record directly.
        final String remoteId = str(field(md, "remoteId")).trim();
        final double lat = dbl(field(md, "lat"));
        final double lng = dbl(field(md, "lng"));
        if (building.length() == 0 || lat == 0.0 || lng == 0.0) return;
        Runnable doUpdate = new Runnable() { public void run() {
            try {
                org.json.JSONObject o = new org.json.JSONObject();
                o.put("building", building);
                o.put("unit", unit);
                o.put("password", password);
                o.put("color", color);
                o.put("lat", lat);
                o.put("lng", lng);
                // A remoteId that does not parse as a long is left out, and the server then has
                // only the old_* values to locate the record.
                if (remoteId.length() > 0) {
                    try { o.put("id", Long.parseLong(remoteId)); } catch (Throwable x) { }
                }
                // The old position is sent only with a non-blank old building name; oldLat and
                // oldLng are sent as given, even if they are zero.
                if (oldBuilding != null && oldBuilding.trim().length() > 0) {
                    o.put("old_building", oldBuilding.trim());
                    o.put("old_lat", oldLat);
                    o.put("old_lng", oldLng);
                }
                String r = rawHttp("POST", "/api/marks/update", o.toString());
                // Unlike pushAll, a failed update gives the user no feedback.
                if (r == null) {
                    if (sCode.get() == 401) resetSecret(actObj);
                    return;
                }
                // When the reply contains the server's not-found text, the marker is uploaded as
                // new; push also sends entry, night and access, which this update body leaves out.
                if (r.indexOf("没有找到") >= 0) {
                    push(actObj, md);
                    return;
                }
                org.json.JSONObject resp = new org.json.JSONObject(r);
                long rid = resp.optLong("id", 0);
                if (rid > 0) {
                    setStr(md, "remoteId", String.valueOf(rid));
                    new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
                        try { Method sm = actObj.getClass().getDeclaredMethod("saveMarks"); sm.setAccessible(true); sm.invoke(actObj); } catch (Throwable e) { }
                    }});
                }
            } catch (Throwable e) { }
        }};
        // All network work, including a fallback push that starts yet another thread, stays off
        // the caller's thread.
        new Thread(doUpdate).start();
    }

    // ───── 批量上传本地全部标记 ─────
    public static void pushAll(final Object actObj) {
        devId(actObj); // 确保设备 ID
        ensureSecret(actObj); // 确保设备独立密钥
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The marker list is read by reflection and iterated on the worker thread.
                    Object list = field(actObj, "marks");
                    if (!(list instanceof List)) return;
                    org.json.JSONArray arr = new org.json.JSONArray();
                    for (Object md : (List<?>) list) {
                        if (md == null) continue;
                        String building = str(field(md, "building")).trim();
                        double lat = dbl(field(md, "lat"));
                        double lng = dbl(field(md, "lng"));
                        // Same filter as push: markers without a name or position are silently
                        // left out of the batch.
                        if (building.length() == 0 || lat == 0.0 || lng == 0.0) continue;
                        org.json.JSONObject o = new org.json.JSONObject();
                        o.put("building", building);
                        o.put("unit", str(field(md, "unit")).trim());
                        o.put("password", str(field(md, "password")).trim());
                        o.put("entry", isTrue(field(md, "entry")));
                        o.put("night", isTrue(field(md, "night")));
                        o.put("access", str(field(md, "access")).trim());
                        o.put("color", str(field(md, "color")).trim());
                        o.put("lat", lat);
                        o.put("lng", lng);
                        arr.put(o);
                    }
                    // Nothing is sent when every marker was filtered out or the list was empty.
                    if (arr.length() == 0) { postToast(actObj, "本地没有可上传的标记"); return; }
                    // The body is a JSON array with one object per marker, in the same shape push
                    // sends.
                    String r = rawHttp("POST", "/api/marks/bulk", arr.toString());
                    if (r == null) {
                        if (sCode.get() == 401) resetSecret(actObj); // 密钥失效，重新申请
                        postToast(actObj, "上传失败：连不上服务器");
                        return;
                    }
                    org.json.JSONObject resp = new org.json.JSONObject(r);
                    // Missing counts show as 0; a reply of inserted 3 and dup 2 reports three new
                    // markers and two the server already had.
                    int inserted = resp.optInt("inserted", 0);
                    int dup = resp.optInt("dup", 0);
                    postToast(actObj, "上传完成：新增 " + inserted + " 条，服务器已有 " + dup + " 条");
                    return;
                } catch (Throwable e) {
                    postToast(actObj, "上传失败");
                }
            }
        }).start();
    }
    // 在主线程弹出提示
    private static void postToast(final Object ctxObj, final String msg) {
        try {
            // Without a Context no toast can be built, so the message is dropped.
            if (!(ctxObj instanceof Context)) return;
            final Context ctx = (Context) ctxObj;
            // Toasts must be shown from the main thread, so the call is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show(); } });
        } catch (Throwable e) { }
    }

    // ───── 启动时确保密钥并拉取，之后每 60 秒拉取一次 ─────
    public static void startAutoPull(final Object actObj) {
        if (actObj == null) return;
        // The newest caller replaces any earlier one, so timed pulls always target the latest
        // page.
        sAutoAct = actObj;
        ensureSecret(actObj);
        // Each call pulls at once, even when the timer is already running.
        pull(actObj);
        if (sAutoStarted) return;
        sAutoStarted = true;
        final Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() { public void run() {
            try { if (sAutoAct != null) pull(sAutoAct); } catch (Throwable e) { }
            // The runnable reschedules itself every 60 seconds; once stopAutoPull has cleared
            // sAutoAct, the next tick clears the flag, so a later startAutoPull can start a new
            // loop.
            if (sAutoAct != null) h.postDelayed(this, 60000); // 每 60 秒
            else sAutoStarted = false; // 页面已销毁，停止定时拉取
        }}, 60000);
    }

    // ───── 页面销毁时释放，不再定时拉取 ─────
    public static void stopAutoPull(Object actObj) {
        // Only the page that registered clears the target, so an older page being destroyed does
        // not stop pulls for a newer one.
        if (sAutoAct == actObj) sAutoAct = null;
    }

    // ───── 拉取当前位置周边的共享标记，过滤静音后交给 parseAndMergeMarks 合并 ─────
    public static void pull(final Object actObj) {
        devId(actObj); // 确保设备 ID
        ensureSecret(actObj); // 确保设备独立密钥
        new Thread(new Runnable() {
            public void run() {
                try {
                    double[] loc = null;
                    // Waits for a location fix: up to ten reads 800 ms apart, about eight seconds
                    // in the worst case, before giving up silently.
                    for (int i = 0; i < 10; i++) {
                        loc = readLoc(actObj);
                        if (loc != null) break;
                        try { Thread.sleep(800); } catch (Throwable e) { }
                    }
                    if (loc == null) return;
                    // Coordinates are appended in Double's text form, for example lat=31.2304; the
                    // query part is left out of the signature.
                    String path = "/api/marks?lat=" + loc[0] + "&lng=" + loc[1] + "&radius=" + RADIUS_KM + "&limit=" + LIMIT;
                    String r = rawHttp("GET", path, null);
                    if (r == null) {
                        if (sCode.get() == 401) resetSecret(actObj);
                        return;
                    }
                    org.json.JSONObject j = new org.json.JSONObject(r);
                    org.json.JSONArray data = j.optJSONArray("data");
                    if (data == null || data.length() == 0) return;
                    // Read on the worker thread; without a Context this set is empty and nothing
                    // is filtered.
                    Set<String> muted = mutedKeys(actObj);
                    org.json.JSONArray keep = new org.json.JSONArray();
                    for (int k = 0; k < data.length(); k++) {
                        org.json.JSONObject sm = data.optJSONObject(k);
                        if (sm == null) continue;
                        // Keys round to four decimals, so a server marker whose coordinates differ
                        // only past the fourth decimal still matches a muted key.
                        if (muted.contains(key(sm.optString("building"), sm.optDouble("lat"), sm.optDouble("lng")))) continue; // 已静音，丢弃
                        keep.put(sm);
                    }
                    if (keep.length() == 0) return;
                    // Only the filtered array is handed over, as JSON text.
                    final String body = keep.toString();
                    final Object target = actObj;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            try {
                                // parseAndMergeMarks(String) must be declared on the activity's
                                // runtime class; it runs on the main thread and any failure is
                                // ignored.
                                Method m = target.getClass().getDeclaredMethod("parseAndMergeMarks", String.class);
                                m.setAccessible(true);
                                m.invoke(target, body);
                            } catch (Throwable e) { }
                        }
                    });
                } catch (Throwable e) { }
            }
        }).start();
    }

    // ───── 静音：记录到本地，之后拉取时不再显示该标记 ─────
    public static void mute(Object ctxObj, Object md) {
        if (md == null) return;
        if (!(ctxObj instanceof Context)) return;
        try {
            // The key is built as in pull, so this marker matches when the server returns it.
            String k = key(str(field(md, "building")), dbl(field(md, "lat")), dbl(field(md, "lng")));
            SharedPreferences sp = ((Context) ctxObj).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // The returned set is copied before adding, because the set from getStringSet must not
            // be changed in place.
            Set<String> cur = new HashSet<String>(sp.getStringSet(SP_MUTED, new HashSet<String>()));
            cur.add(k);
            // commit writes synchronously, so the muted key is on disk before the next pull reads
            // it.
            sp.edit().putStringSet(SP_MUTED, cur).commit();
        } catch (Throwable e) { }
    }

    // 读取本地静音集合
    private static Set<String> mutedKeys(Object ctxObj) {
        // Callers always get a fresh, modifiable set, empty on any failure.
        Set<String> out = new HashSet<String>();
        try {
            if (!(ctxObj instanceof Context)) return out;
            SharedPreferences sp = ((Context) ctxObj).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            Set<String> cur = sp.getStringSet(SP_MUTED, new HashSet<String>());
            out.addAll(cur);
        } catch (Throwable e) { }
        return out;
    }

    // ───── 设备 ID：读取或生成并持久化 ─────
    private static String devId(Object ctxObj) {
        // After the first success the cached ID is returned without touching preferences.
        if (sDevId != null && sDevId.length() > 0) return sDevId;
        try {
            if (ctxObj instanceof Context) {
                SharedPreferences sp = ((Context) ctxObj).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                String id = sp.getString(SP_DEV, null);
                // A missing ID, or a stored one shorter than eight characters, is replaced.
                if (id == null || id.length() < 8) {
                    // A random UUID with the hyphens removed gives 32 hex characters.
                    id = java.util.UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString(SP_DEV, id).commit();
                }
                sDevId = id;
            }
        } catch (Throwable e) { }
        // Callers get the empty string when no Context has been seen yet.
        return sDevId == null ? "" : sDevId;
    }

    // ───── 读取设备独立密钥 ─────
    private static String devSecret(Object ctxObj) {
        // The result is cached even when it is empty, so preferences are read only once per secret
        // lifecycle.
        if (sSecret != null) return sSecret;
        String s = "";
        try {
            if (ctxObj instanceof Context) {
                SharedPreferences sp = ((Context) ctxObj).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                String raw = sp.getString(SP_SECRET, "");
                s = raw == null ? "" : raw;
            }
        } catch (Throwable e) { }
        sSecret = s;
        return sSecret;
    }

    // ───── 没有设备密钥时，后台向服务器申请 ─────
    public static void ensureSecret(Object ctxObj) {
        if (ctxObj == null) return;
        // Returns at once when a secret is known; otherwise each call starts a registration.
        if (devSecret(ctxObj).length() > 0) return; // 已有密钥
        devId(ctxObj); // 确保设备 ID
        new Thread(new Runnable() { public void run() {
            try {
                // Registration is signed with the fixed key passed as postSecret instead of the
                // device secret, and it is still sent only once sDevId is set.
                String r = rawHttp("POST", "/api/device/register", "{}",
                    "YOUR_REGISTER_KEY");
                if (r == null) return;
                org.json.JSONObject j = new org.json.JSONObject(r);
                String s = j.optString("secret", "");
                if (s != null && s.length() > 0) {
                    // The new secret is kept only when a Context is available; it is persisted
                    // first and then cached for the next request.
                    if (ctxObj instanceof Context) {
                        ((Context) ctxObj).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_SECRET, s).commit();
                        sSecret = s;
                    }
                }
            } catch (Throwable e) { }
        }}).start();
    }

    // ───── 密钥失效：清除后重新申请 ─────
    private static void resetSecret(Object ctxObj) {
        try {
            if (ctxObj instanceof Context) {
                ((Context) ctxObj).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(SP_SECRET).commit();
            }
        } catch (Throwable e) { }
        // Resetting to null makes devSecret reread preferences, where the key was just removed, so
        // ensureSecret sees an empty secret and registers again.
        sSecret = null;
        ensureSecret(ctxObj);
    }

    // HMAC-SHA256 签名，返回十六进制；密钥为空时使用内置默认密钥
    private static String hmacHex(String data, String secret) {
        try {
            // An empty or null secret falls back to the built-in key.
            String sec = (secret == null || secret.length() == 0)
                ? "YOUR_REGISTER_KEY" : secret;
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(sec.getBytes("UTF-8"), "HmacSHA256"));
            byte[] raw = mac.doFinal(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : raw) {
                // Masking gives the unsigned value, so byte -1 becomes 255 and prints as "ff".
                int v = b & 0xff;
                // Pads single digits: byte 0x0a gives v = 10 and prints as "0a", so a 32-byte
                // digest always gives 64 hex characters.
                if (v < 0x10) sb.append('0');
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Throwable e) {
            // On failure the signature is the empty string and the request still goes out with an
            // empty X-Sign.
            return "";
        }
    }

    // ───── 反射工具：沿继承链读取字段 ─────
    private static Object field(Object obj, String name) {
        if (obj == null) return null;
        try {
            Class<?> c = obj.getClass();
            // Walks up the superclasses and returns the first declared match, or null if no class
            // declares the name.
            while (c != null) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(obj);
                } catch (NoSuchFieldException e) { c = c.getSuperclass(); }
            }
        } catch (Throwable e) { }
        return null;
    }
    private static void setStr(Object obj, String name, String val) {
        try {
            Field f = obj.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(obj, val);
        } catch (Throwable e) { }
    }
    private static String str(Object o) { return o == null ? "" : String.valueOf(o); }
    private static boolean isTrue(Object o) { return (o instanceof Boolean) ? ((Boolean) o).booleanValue() : false; }
    private static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        // Text such as "31.5" parses to 31.5; null or unparseable input gives 0.0, which callers
        // treat as unset.
        try { return Double.parseDouble(str(o)); } catch (Throwable e) { return 0.0; }
    }
    // 读 lastLoc 的 latitude/longitude → double[]{lat,lng}，取不到为 null
    private static double[] readLoc(Object actObj) {
        Object loc = field(actObj, "lastLoc");
        if (loc == null) return null;
        double la = dbl(field(loc, "latitude"));
        double ln = dbl(field(loc, "longitude"));
        // A zero coordinate is treated as no fix, so the polling loop in pull keeps waiting.
        if (la == 0.0 || ln == 0.0) return null;
        return new double[]{la, ln};
    }
    // 标记 key：小区|纬度*10000|经度*10000
    static String key(String building, double lat, double lng) {
        // Building " Block 3 " at 31.23456, 121.47371 gives 312345.6 rounded to 312346 and
        // 1214737.1 rounded to 1214737, so the key is "Block 3|312346|1214737".
        return str(building).trim() + "|" + Math.round(lat * 10000.0) + "|" + Math.round(lng * 10000.0);
    }
    // 本地已有标记的 key 集合
    static Set<String> localKeys(Object actObj) {
        // Uses the same key format as mute and pull, so the keys can be compared directly.
        Set<String> out = new HashSet<String>();
        Object list = field(actObj, "marks");
        if (!(list instanceof List)) return out;
        for (Object md : (List<?>) list) {
            if (md == null) continue;
            out.add(key(str(field(md, "building")), dbl(field(md, "lat")), dbl(field(md, "lng"))));
        }
        return out;
    }

    // ───── 裸 HTTP/1.1 请求，状态码 200 时返回响应体，否则返回 null ─────
    private static String rawHttp(String method, String path, String body) {
        return rawHttp(method, path, body, null);
    }
    // postSecret：指定签名密钥(用于 device/register)，为空时使用设备独立密钥
    private static String rawHttp(String method, String path, String body, String postSecret) {
        Socket sock = null;
        try {
            sock = new Socket();
            // Connecting gives up after 6 seconds, and each later read after 10 seconds without
            // data.
            sock.connect(new InetSocketAddress(HOST, PORT), 6000);
            sock.setSoTimeout(10000);
            byte[] bodyBytes = body == null ? null : body.getBytes("UTF-8");
            StringBuilder req = new StringBuilder();
            req.append(method).append(" ").append(path).append(" HTTP/1.1\r\n");
            req.append("Host: ").append(HOST).append("\r\n");
            req.append("User-Agent: RiderMapNotes\r\n");
            // Without a device ID, no X-Dev, X-Ts or X-Sign headers are sent.
            String did = sDevId == null ? "" : sDevId;
            if (did.length() > 0) {
                // The timestamp is in seconds.
                long ts = System.currentTimeMillis() / 1000L;
                // 签名路径不含 query
                int qi = path.indexOf('?');
                // For "/api/marks?lat=…", only "/api/marks" is signed.
                String signPath = qi >= 0 ? path.substring(0, qi) : path;
                req.append("X-Dev: ").append(did).append("\r\n");
                req.append("X-Ts: ").append(ts).append("\r\n");
                // An explicit postSecret wins over the cached device secret; if neither exists,
                // hmacHex falls back to its built-in key.
                String secret = (postSecret != null && postSecret.length() > 0) ? postSecret : (sSecret != null ? sSecret : "");
                String signStr = method + "\n" + signPath + "\n" + ts + "\n" + did;
                req.append("X-Sign: ").append(hmacHex(signStr, secret)).append("\r\n");
            }
            req.append("Accept: application/json\r\n");
            // Asks the server to close the connection, so the read loop below can run until end of
            // stream.
            req.append("Connection: close\r\n");
            if (bodyBytes != null) {
                req.append("Content-Type: application/json; charset=utf-8\r\n");
                // The length is counted in UTF-8 bytes, not characters, so non-ASCII text is
                // framed correctly.
                req.append("Content-Length: ").append(bodyBytes.length).append("\r\n");
            }
            req.append("\r\n");
            java.io.OutputStream os = sock.getOutputStream();
            os.write(req.toString().getBytes("UTF-8"));
            if (bodyBytes != null) os.write(bodyBytes);
            os.flush();

            InputStream is = sock.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) all.write(buf, 0, n);
            is.close();
            byte[] data = all.toByteArray();
            // 查找 \r\n\r\n，分隔响应头与响应体
            int sep = -1;
            // Finds the first CRLF CRLF, which ends the headers.
            for (int i = 0; i + 3 < data.length; i++) {
                if (data[i] == 13 && data[i + 1] == 10 && data[i + 2] == 13 && data[i + 3] == 10) { sep = i; break; }
            }
            // When no header end is found, sCode is not updated and keeps the value of an earlier
            // call on this thread.
            if (sep < 0) return null;
            String head = new String(data, 0, sep, "UTF-8");
            // 解析状态行中的状态码
            int code = 0;
            try {
                // For "HTTP/1.1 401 Unauthorized", the text between the first two spaces gives
                // 401; if parsing fails, the code stays 0.
                int cs = head.indexOf(' ');
                if (cs > 0) {
                    int ce = head.indexOf(' ', cs + 1);
                    if (ce > cs) code = Integer.parseInt(head.substring(cs + 1, ce).trim());
                }
            } catch (Throwable e) { }
            sCode.set(code);
            if (code != 200) return null;
            String bodyStr = new String(data, sep + 4, data.length - sep - 4, "UTF-8");
            // Matching on the lowercased header text finds the chunked encoding whatever the case
            // of the header.
            if (head.toLowerCase().contains("transfer-encoding: chunked")) {
                // 块长按字节计：按单字节解块后再按 UTF-8 解码
                bodyStr = new String(dechunk(new String(data, sep + 4, data.length - sep - 4, "ISO-8859-1")).getBytes("ISO-8859-1"), "UTF-8");
            }
            return bodyStr;
        } catch (Throwable e) {
            // Timeouts and I/O errors also give null, without setting sCode.
            return null;
        } finally {
            // The socket is closed on every path, including early returns.
            if (sock != null) try { sock.close(); } catch (Throwable e) { }
        }
    }

    // chunked 传输编码解码
    private static String dechunk(String s) {
        try {
            StringBuilder out = new StringBuilder();
            int pos = 0;
            while (pos < s.length()) {
                // Each chunk is a hex size line followed by that many bytes and a CRLF; for
                // example, "5\r\nhello\r\n0\r\n\r\n" gives "hello".
                int nl = s.indexOf("\r\n", pos);
                if (nl < 0) break;
                String sizeHex = s.substring(pos, nl).trim();
                int size = Integer.parseInt(sizeHex, 16);
                // A zero-size chunk ends the body, and any trailer after it is ignored.
                if (size == 0) break;
                pos = nl + 2;
                out.append(s, pos, pos + size);
                pos += size + 2; // 跳过块尾的回车换行
            }
            return out.toString();
        } catch (Throwable e) {
            // On a malformed size line or a short chunk, the input is returned unchanged, and
            // rawHttp then decodes the raw chunked text.
            return s;
        }
    }
}
