/*
 * Stand-in for the app's own server (MarkSync, Vip and Update talk to it): an HTTP server on
 * loopback. It hands out device secrets and answers 401 to a mark request whose HMAC-SHA256
 * signature does not match; it keeps the shared marks and answers them by distance; it signs users
 * in as accounts that have not paid; and it serves the published app version and its APK. It also
 * stands in for the map web service (apis.map.qq.com), which refuses the placeholder key unless a
 * test gives it the replies of a working key.
 */
package com.fenlaza.mapnotes.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AppServer {
    /** The key a device signs its register request with, before it has a secret. */
    private static final String REGISTER_KEY = "YOUR_REGISTER_KEY";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static final Map<String, String> secrets = new HashMap<>();
    private static final Map<String, String> phones = new HashMap<>();
    private static final List<JSONObject> marks = new ArrayList<>();
    private static long lastId;
    private static int versionCode;
    private static String versionName = "";
    private static String notes = "";
    private static byte[] apk;
    private static boolean chunked;

    private AppServer() {
    }

    /**
     * Starts the server once, on the host of mapnotes.host and a free port, and sets mapnotes.port
     * to that port for the app to read.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(System.getProperty("mapnotes.host", "127.0.0.1"), 0), 0);
        server.createContext("/", AppServer::handle);
        server.start();
        System.setProperty("mapnotes.port", String.valueOf(server.getAddress().getPort()));
    }

    /** Publishes a release: app_version answers it, and its APK is downloaded from the url given there. */
    public static synchronized void publish(int code, String name, String releaseNotes, byte[] archive) {
        versionCode = code;
        versionName = name;
        notes = releaseNotes;
        apk = archive;
    }

    /**
     * Has the map web service answer a path (such as /ws/geocoder/v1/) with a JSON reply as for a
     * working key; null refuses the key again. A system property holds it, since the https requests
     * of every sandbox go to the server of the first.
     */
    public static void webService(String path, String reply) {
        if (reply == null) {
            System.clearProperty("mapnotes.ws" + path);
        } else {
            System.setProperty("mapnotes.ws" + path, reply);
        }
    }

    /** Has the server send its JSON replies chunked (as the JDK server does for a length of 0), or with a Content-Length. */
    public static synchronized void chunked(boolean on) {
        chunked = on;
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] in = ex.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/ws/")) {
                String reply = System.getProperty("mapnotes.ws" + path);
                send(ex, 200, reply != null ? new JSONObject(reply) : json("status", 311, "message", "key格式错误"));
            } else if (path.equals("/api/device/register")) {
                register(ex);
            } else if (path.startsWith("/api/marks")) {
                if (!signed(ex, secrets.get(ex.getRequestHeaders().getFirst("X-Dev")))) {
                    send(ex, 401, error("签名错误"));
                } else {
                    marks(ex, path, new String(in, StandardCharsets.UTF_8));
                }
            } else if (path.equals("/api/user/login")) {
                login(ex, new JSONObject(new String(in, StandardCharsets.UTF_8)));
            } else if (path.equals("/api/user/me")) {
                String phone = phones.get(query(ex).get("token"));
                send(ex, phone == null ? 401 : 200, phone == null ? error("请重新登录") : json("ok", true, "data", account(phone)));
            } else if (path.equals("/api/app_version")) {
                InetSocketAddress at = server.getAddress();
                send(ex, 200, json("versionCode", versionCode, "versionName", versionName, "notes", notes, "url",
                        apk == null ? "" : "http://" + at.getHostString() + ":" + at.getPort() + "/download/mapnotes-" + versionCode + ".apk"));
            } else if (path.equals("/download/mapnotes-" + versionCode + ".apk") && apk != null) {
                send(ex, 200, "application/vnd.android.package-archive", apk, apk.length);
            } else {
                send(ex, 404, error("没有这个接口"));
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 400, error("请求格式错误"));
        }
    }

    private static void register(HttpExchange ex) throws IOException {
        if (!signed(ex, REGISTER_KEY)) {
            send(ex, 401, error("签名错误"));
            return;
        }
        String secret = token();
        secrets.put(ex.getRequestHeaders().getFirst("X-Dev"), secret);
        send(ex, 200, json("ok", true, "secret", secret));
    }

    private static void marks(HttpExchange ex, String path, String body) throws IOException, JSONException {
        if (path.equals("/api/marks") && ex.getRequestMethod().equals("GET")) {
            Map<String, String> q = query(ex);
            double lat = Double.parseDouble(q.get("lat"));
            double lng = Double.parseDouble(q.get("lng"));
            double radius = Double.parseDouble(q.get("radius")) * 1000;
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject m : marks) {
                if (meters(lat, lng, m) <= radius) {
                    near.add(m);
                }
            }
            near.sort((a, b) -> Double.compare(meters(lat, lng, a), meters(lat, lng, b)));
            send(ex, 200, json("ok", true, "data", new JSONArray(near.subList(0, Math.min(near.size(), Integer.parseInt(q.get("limit")))))));
        } else if (path.equals("/api/marks")) {
            send(ex, 200, json("ok", true, "id", store(new JSONObject(body)).getLong("id")));
        } else if (path.equals("/api/marks/bulk")) {
            JSONArray arr = new JSONArray(body);
            int before = marks.size();
            for (int i = 0; i < arr.length(); i++) {
                store(arr.getJSONObject(i));
            }
            int inserted = marks.size() - before;
            send(ex, 200, json("ok", true, "inserted", inserted, "dup", arr.length() - inserted));
        } else if (path.equals("/api/marks/update")) {
            JSONObject change = new JSONObject(body);
            JSONObject m = find(change.optLong("id"), key(change.optString("old_building"), change.optDouble("old_lat"), change.optDouble("old_lng")));
            if (m == null) {
                send(ex, 200, error("没有找到这个标记"));
                return;
            }
            for (String k : new String[]{"building", "unit", "password", "color", "lat", "lng"}) {
                m.put(k, change.get(k));
            }
            send(ex, 200, json("ok", true, "id", m.getLong("id")));
        } else {
            send(ex, 404, error("没有这个接口"));
        }
    }

    /** Keeps a mark unless one of the same building and place is kept already; returns the kept one. */
    private static JSONObject store(JSONObject m) throws JSONException {
        JSONObject held = find(0, key(m.optString("building"), m.optDouble("lat"), m.optDouble("lng")));
        if (held != null) {
            return held;
        }
        m.put("id", ++lastId);
        marks.add(m);
        return m;
    }

    private static JSONObject find(long id, String key) {
        for (JSONObject m : marks) {
            if (m.optLong("id") == id || key(m.optString("building"), m.optDouble("lat"), m.optDouble("lng")).equals(key)) {
                return m;
            }
        }
        return null;
    }

    private static String key(String building, double lat, double lng) {
        return building.trim() + "|" + Math.round(lat * 10000.0) + "|" + Math.round(lng * 10000.0);
    }

    private static double meters(double lat, double lng, JSONObject m) {
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(m.optDouble("lat"));
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(m.optDouble("lng") - lng) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static void login(HttpExchange ex, JSONObject req) throws IOException {
        String phone = req.optString("phone");
        if (!phone.matches("\\d{11}") || req.optString("code").isEmpty()) {
            send(ex, 200, error("手机号或验证码不正确"));
            return;
        }
        String token = token();
        phones.put(token, phone);
        send(ex, 200, json("ok", true, "data", json("token", token, "phone", phone, "is_vip", false, "vip_until", "")));
    }

    /** The account as this stand-in of the sign-in service knows it: never paid. */
    private static JSONObject account(String phone) {
        return json("phone", phone, "is_vip", false, "vip_until", "");
    }

    /** Whether the request carries X-Dev, X-Ts and an X-Sign that is the HMAC-SHA256 of method, path, time and device under the key. */
    private static boolean signed(HttpExchange ex, String key) {
        Headers h = ex.getRequestHeaders();
        String dev = h.getFirst("X-Dev");
        String sign = h.getFirst("X-Sign");
        if (key == null || dev == null || sign == null) {
            return false;
        }
        String data = ex.getRequestMethod() + "\n" + ex.getRequestURI().getPath() + "\n" + h.getFirst("X-Ts") + "\n" + dev;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(sign);
        } catch (java.security.GeneralSecurityException e) {
            return false;
        }
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static JSONObject error(String message) {
        return json("ok", false, "error", message);
    }

    private static JSONObject json(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static void send(HttpExchange ex, int code, JSONObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        send(ex, code, "application/json; charset=utf-8", body, chunked ? 0 : body.length);
    }

    /** Replies with a Content-Length (Vip's reader mis-splits multi-byte chunked bodies), or chunked for a length of 0. */
    private static void send(HttpExchange ex, int code, String type, byte[] body, long length) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
