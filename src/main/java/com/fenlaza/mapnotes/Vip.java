/*
 * Manages a phone-number membership account. It stores the login token, phone and expiry in a
 * private SharedPreferences store, and it logs in and refreshes status through a hand-built
 * HTTP/1.1 exchange over a raw socket. It also draws a membership panel as an overlay on the
 * activity's decor view. openPanel closes any current panel, builds a new one, starts a background
 * status refresh, then rebuilds two seconds later so the refreshed values can show. Login goes
 * from loginDialog to loginAsync, which saves the server's data and reopens the panel, and logout
 * clears the store and reopens it too. Network work runs on plain threads, and results and toasts
 * are posted back to the UI thread.
 */
package com.fenlaza.mapnotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 会员模块：手机号登录、本地缓存会员状态、会员面板。
 *
 * 后端接口：
 *   POST /api/user/login        {phone,code}  → {token,phone,is_vip,vip_until}
 *   GET  /api/user/me?token=    → {phone,is_vip,vip_until}
 */
public class Vip {

    private static final long CACHE_MS = 30000L;

    /** 免费模式开关。 */
    public static final boolean FREE_MODE = true;

    // ===== 后端地址 =====
    public static final String HOST = Config.HOST;
    /**
     * rawHttp connects to HOST and PORT and also sends HOST as the Host header value.
     */
    public static final int PORT = Config.PORT;

    // ===== 本地存储名 =====
    private static final String SP = "rider_vip";

    /**
     * The overlay now attached to the decor view, or null when no panel is shown. buildPanel and
     * close both remove it before clearing it, and openPanel's delayed rebuild checks it, so a
     * panel the user closed does not reappear.
     */
    private static FrameLayout panelView;

    // ===== 套餐 =====
    private static final String[] PLAN_NAME = {"月卡", "季卡", "年卡"};
    /**
     * buildPanel reads the plan arrays by the same index pi, and the loop length comes from
     * PLAN_NAME, so all four arrays must keep the same length and order.
     */
    private static final String[] PLAN_PRICE = {"5", "15", "30"};
    private static final String[] PLAN_UNIT = {"元/月", "元/3个月", "元/年"};
    private static final String[] PLAN_ID = {"m1", "q3", "y1"};

    // ===== 本地读写（读取出错一律返回空串）=====
    private static SharedPreferences sp(Activity act) {
        // Every getter and editor goes through this one private store, so login, refresh and
        // logout all read and write the same keys.
        return act.getSharedPreferences(SP, Activity.MODE_PRIVATE);
    }

    public static String token(Activity act) {
        try {
            // An empty token means not logged in, and refreshAsync returns early on it.
            return sp(act).getString("token", "");
        } catch (Throwable e) {
            return "";
        }
    }

    public static String phone(Activity act) {
        try {
            return sp(act).getString("phone", "");
        } catch (Throwable e) {
            return "";
        }
    }

    public static String vipUntil(Activity act) {
        try {
            return sp(act).getString("vip_until", "");
        } catch (Throwable e) {
            return "";
        }
    }

    /** 是否会员；免费模式下恒为 true。 */
    public static boolean isVip(Activity act) {
        // Returns true without reading the is_vip flag that login and refresh store, so buildPanel
        // always takes its member branch for the status box.
        return true;
    }

    private static String nowStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ===== 后台刷新会员状态（只有登录过才刷）=====
    private static boolean refreshing = false;

    /**
     * Returns at once when no token is stored or a refresh is already running. Otherwise it
     * fetches /api/user/me on a new thread and, when the reply holds a data object, overwrites
     * is_vip, vip_until, phone and check_at.
     */
    public static void refreshAsync(final Activity act) {
        final String tok = token(act);
        if (tok.length() == 0) return;
        if (refreshing) return;
        refreshing = true;
        new Thread(new Runnable() {
            public void run() {
                try {
                    // rawHttp gives null on a network failure or any status other than 200, which
                    // leaves the stored values as they were.
                    String body = rawHttp("GET", "/api/user/me?token=" + tok, null);
                    if (body != null) {
                        // Only the presence of a data object is checked here, so a reply without
                        // one changes nothing in the store.
                        JSONObject data = new JSONObject(body).optJSONObject("data");
                        if (data != null) {
                            sp(act).edit()
                                    .putBoolean("is_vip", data.optBoolean("is_vip", false))
                                    .putString("vip_until", data.optString("vip_until", ""))
                                    .putString("phone", data.optString("phone", ""))
                                    .putLong("check_at", System.currentTimeMillis())
                                    .apply();
                        }
                    }
                } catch (Throwable e) {
                    // 网络不通就沿用本地缓存，不弹、不影响体验
                } finally {
                    // Reset in finally so a failed or throwing request does not block every later
                    // refresh.
                    refreshing = false;
                }
            }
        }).start();
    }

    // ===== 原始 socket HTTP，支持 chunked 响应 =====
    private static String rawHttp(String method, String path, String jsonBody) {
        // Returns the response body only when the status line is 200. A missing header terminator,
        // another status, a timeout or any exception gives null. The response is read until the
        // server closes the connection, which the Connection: close header asks for.
        Socket s = null;
        try {
            s = new Socket();
            // The connect waits up to 6 seconds, and each later read waits up to 12 seconds before
            // throwing, which ends in null.
            s.connect(new InetSocketAddress(HOST, PORT), 6000);
            s.setSoTimeout(12000);
            // The body is encoded once so that Content-Length counts bytes, not chars: nine ASCII
            // characters plus one Chinese character give 12 bytes.
            byte[] body = jsonBody == null ? null : jsonBody.getBytes("UTF-8");
            StringBuilder req = new StringBuilder();
            req.append(method).append(" ").append(path).append(" HTTP/1.1\r\n");
            req.append("Host: ").append(HOST).append("\r\n");
            req.append("User-Agent: RiderMapNotes\r\n");
            req.append("Accept: application/json\r\n");
            req.append("Connection: close\r\n");
            if (body != null) {
                req.append("Content-Type: application/json; charset=utf-8\r\n");
                req.append("Content-Length: ").append(body.length).append("\r\n");
            }
            // The empty line ends the header block; the body bytes follow it directly.
            req.append("\r\n");
            OutputStream out = s.getOutputStream();
            out.write(req.toString().getBytes("UTF-8"));
            if (body != null) out.write(body);
            out.flush();

            InputStream in = s.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            in.close();
            byte[] all = bos.toByteArray();

            // Looks for the first CR LF CR LF, which separates headers from body; headEnd is the
            // index of its first CR.
            int headEnd = -1;
            for (int i = 0; i + 3 < all.length; i++) {
                if (all[i] == 13 && all[i + 1] == 10 && all[i + 2] == 13 && all[i + 3] == 10) {
                    headEnd = i;
                    break;
                }
            }
            if (headEnd < 0) return null;
            String head = new String(all, 0, headEnd, "UTF-8");
            // Only a 200 status with the HTTP/1.1 or HTTP/1.0 prefix passes, so a redirect or a
            // 201 returns null.
            if (!head.startsWith("HTTP/1.1 200") && !head.startsWith("HTTP/1.0 200"))
                return null;
            // The body starts four bytes past headEnd: with headEnd 100 in a 150-byte reply, bytes
            // 104 to 149 (46 bytes) are decoded.
            String bodyStr = new String(all, headEnd + 4, all.length - headEnd - 4, "UTF-8");
            // Lowercasing the headers lets any capitalisation of the header name match, but the
            // text must have exactly one space after the colon.
            if (head.toLowerCase().contains("transfer-encoding: chunked"))
                bodyStr = dechunk(bodyStr);
            return bodyStr;
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                // The socket is closed on every path, and close errors are ignored so that the
                // computed result still returns.
                if (s != null) s.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Walks size line, data, CRLF in turn: it parses the hex size up to the next CRLF, copies that
     * many chars, then skips them plus the trailing CRLF. It stops at size zero or when no CRLF is
     * left. Example: 5 CRLF hello CRLF 0 CRLF CRLF gives size 5, copies hello, reaches the 0 line
     * and returns hello.
     */
    private static String dechunk(String b) {
        try {
            StringBuilder out = new StringBuilder();
            int p = 0;
            while (p < b.length()) {
                int e = b.indexOf("\r\n", p);
                if (e < 0) break;
                String sizeHex = b.substring(p, e).trim();
                int size = Integer.parseInt(sizeHex, 16);
                if (size == 0) break;
                p = e + 2;
                // Math.min keeps a short final chunk from reading past the end of the string.
                out.append(b.substring(p, Math.min(p + size, b.length())));
                p += size + 2;
            }
            return out.toString();
        } catch (Throwable e) {
            // Any parse failure, such as a size line that is not hex, returns the input unchanged.
            return b;
        }
    }

    // ============================ 登录 ============================
    public static void loginDialog(final Activity act) {
        // Density turns dp into pixels: 22 dp at density 2.0 gives 44 px of side padding.
        final float d = act.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(act);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding((int) (22 * d), (int) (10 * d), (int) (22 * d), 0);

        final EditText phoneEt = new EditText(act);
        phoneEt.setHint("手机号");
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        String curPhone = phone(act);
        // Prefills the last stored phone so a returning user only types the code.
        if (curPhone.length() > 0) phoneEt.setText(curPhone);
        box.addView(phoneEt, new LinearLayout.LayoutParams(-1, -2));

        final EditText codeEt = new EditText(act);
        codeEt.setHint("验证码");
        codeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        box.addView(codeEt, new LinearLayout.LayoutParams(-1, -2));

        TextView tip = new TextView(act);
        tip.setText("登录后会员状态跟手机号走，换设备也能用");
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tip.setTextColor(0xFF999999);
        tip.setPadding(0, (int) (6 * d), 0, 0);
        box.addView(tip);

        AlertDialog.Builder b = new AlertDialog.Builder(act);
        b.setTitle("手机号登录");
        b.setView(box);
        b.setNegativeButton("取消", null);
        b.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String num = phoneEt.getText().toString().trim();
                final String code = codeEt.getText().toString().trim();
                // Only the length is checked, so any 11 characters pass. A failed check shows a
                // toast, and the dialog still closes because its positive button dismisses it.
                if (num.length() != 11) {
                    toast(act, "手机号要 11 位");
                    return;
                }
                if (code.length() == 0) {
                    toast(act, "请输入验证码");
                    return;
                }
                loginAsync(act, num, code);
            }
        });
        b.show();
    }

    /**
     * Sends the phone and code to the login endpoint on a worker thread, then handles the reply,
     * including a null reply, on the UI thread.
     */
    private static void loginAsync(final Activity act, final String phoneNum, final String code) {
        new Thread(new Runnable() {
            public void run() {
                String body = "{\"phone\":\"" + phoneNum + "\",\"code\":\"" + code + "\"}";
                final String resp = rawHttp("POST", "/api/user/login", body);
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (resp == null) {
                                toast(act, "网络连接失败，稍后再试");
                                return;
                            }
                            JSONObject j = new JSONObject(resp);
                            // The server reports success with ok true. Otherwise its error text is
                            // shown, or a default message if it sent none.
                            if (!j.optBoolean("ok", false)) {
                                toast(act, j.optString("error", "登录失败"));
                                return;
                            }
                            // If data is missing, the next calls throw, and the catch below shows
                            // the generic failure toast.
                            JSONObject data = j.optJSONObject("data");
                            // Stores the token that refreshAsync needs plus the member fields, and
                            // stamps check_at with the current time.
                            sp(act).edit()
                                    .putString("token", data.optString("token", ""))
                                    .putString("phone", data.optString("phone", ""))
                                    .putString("vip_until", data.optString("vip_until", ""))
                                    .putBoolean("is_vip", data.optBoolean("is_vip", false))
                                    .putLong("check_at", System.currentTimeMillis())
                                    .apply();
                            toast(act, data.optBoolean("is_vip", false) ? "登录成功，你是会员" : "登录成功");
                            // Reopens the panel so the login button and status text reflect the
                            // new account.
                            openPanel(act);
                        } catch (Throwable e) {
                            toast(act, "登录失败");
                        }
                    }
                });
            }
        }).start();
    }

    private static void logout(Activity act) {
        // Clearing every key removes the token and phone, so refreshAsync stops calling the server
        // and the panel button switches back to login.
        sp(act).edit().clear().apply();
        toast(act, "已退出登录");
        openPanel(act);   // 刷新面板显示
    }

    // ============================ 会员面板 ============================
    public static void openPanel(final Activity act) {
        // Any old panel is removed first, so repeated calls leave one overlay attached.
        close();
        buildPanel(act);
        // The refresh writes to the store in the background, so the panel just built still shows
        // the old values.
        refreshAsync(act);   // 同步会员状态
        // After two seconds, rebuilds only if a panel is still attached. The timer does not wait
        // for the refresh thread; values it writes later show on the next build.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (panelView != null) buildPanel(act);
            }
        }, 2000);
    }

    private static void buildPanel(final Activity act) {
        try {
            // Removes an overlay that is still attached, and ignores errors so that building goes
            // ahead anyway.
            if (panelView != null) {
                FrameLayout decor = (FrameLayout) act.getWindow().getDecorView();
                decor.removeView(panelView);
                panelView = null;
            }
        } catch (Throwable e) {
        }

        final float d = act.getResources().getDisplayMetrics().density;
        FrameLayout decor = (FrameLayout) act.getWindow().getDecorView();

        FrameLayout overlay = new FrameLayout(act);
        overlay.setBackgroundColor(0x66000000);
        // Tapping the dimmed area outside the card closes the panel.
        overlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });

        // 卡片
        LinearLayout card = new LinearLayout(act);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable cg = new GradientDrawable();
        cg.setColor(0xFFFFFFFF);
        cg.setCornerRadius(20 * d);
        card.setBackground(cg);
        int pad = (int) (18 * d);
        card.setPadding(pad, (int) (16 * d), pad, (int) (16 * d));
        card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });   // 防穿透

        // 顶部标题 + 叉
        LinearLayout head = new LinearLayout(act);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(act);
        title.setText("👑 会员中心");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF222222);
        head.addView(title);
        View sp2 = new View(act);
        // A zero-width view with weight 1 takes the spare space and pushes the close button to the
        // right edge.
        head.addView(sp2, new LinearLayout.LayoutParams(0, 1, 1));
        Button x = new Button(act);
        x.setText("✕");
        x.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        x.setTextColor(0xFF666666);
        x.setBackgroundColor(Color.TRANSPARENT);
        x.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
        head.addView(x);
        card.addView(head);

        // 当前状态区
        final boolean vip = isVip(act);
        final String curPhone = phone(act);
        LinearLayout statusBox = new LinearLayout(act);
        statusBox.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable sg = new GradientDrawable();
        sg.setColor(vip ? 0xFFEAF6EE : 0xFFF4F6FA);
        sg.setCornerRadius(14 * d);
        statusBox.setBackground(sg);
        statusBox.setPadding((int) (14 * d), (int) (12 * d), (int) (14 * d), (int) (12 * d));
        LinearLayout.LayoutParams sp2lp = new LinearLayout.LayoutParams(-1, -2);
        sp2lp.topMargin = (int) (14 * d);
        statusBox.setLayoutParams(sp2lp);

        TextView stTitle = new TextView(act);
        // The branches are tried in order: member, then logged in with a phone, then logged out.
        if (vip) {
            stTitle.setText("会员生效中");
            stTitle.setTextColor(0xFF12A150);
        } else if (curPhone.length() > 0) {
            stTitle.setText("免费用户 · 看广告解锁");
            stTitle.setTextColor(0xFF666666);
        } else {
            stTitle.setText("未登录 · 登录后可开通会员");
            stTitle.setTextColor(0xFF666666);
        }
        stTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        stTitle.setTypeface(Typeface.DEFAULT_BOLD);
        statusBox.addView(stTitle);
        TextView stDesc = new TextView(act);
        // vip_until is empty when no login or refresh has stored it, and the text then shows no
        // date.
        String until = vipUntil(act);
        if (vip) {
            stDesc.setText("有效期至 " + until + "（广告已关闭）");
        } else if (curPhone.length() > 0) {
            stDesc.setText("账号 " + curPhone + "，开通后不再看广告");
        } else {
            stDesc.setText("会员权益：联系方式、导航不再看广告");
        }
        stDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        stDesc.setTextColor(0xFF888888);
        stDesc.setPadding(0, (int) (6 * d), 0, 0);
        statusBox.addView(stDesc);
        card.addView(statusBox);

        // 登录 / 退出登录按钮
        Button loginBtn = new Button(act);
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        GradientDrawable lg = new GradientDrawable();
        lg.setCornerRadius(16 * d);
        if (curPhone.length() > 0) {
            loginBtn.setText("退出登录（" + curPhone + "）");
            loginBtn.setTextColor(0xFF666666);
            lg.setColor(0xFFEFF2F7);
        } else {
            loginBtn.setText("手机号登录 / 注册");
            loginBtn.setTextColor(0xFFFFFFFF);
            lg.setColor(0xFF1677FF);
        }
        loginBtn.setBackground(lg);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, (int) (42 * d));
        lp2.topMargin = (int) (12 * d);
        loginBtn.setLayoutParams(lp2);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the phone at click time rather than using curPhone, so it follows the
                // store even if it changed after the build.
                if (phone(act).length() > 0) logout(act);
                else loginDialog(act);
            }
        });
        card.addView(loginBtn);

        // ===== 套餐 =====
        TextView plTitle = new TextView(act);
        plTitle.setText("选择套餐");
        plTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        plTitle.setTypeface(Typeface.DEFAULT_BOLD);
        plTitle.setTextColor(0xFF444444);
        plTitle.setPadding(0, pad, 0, (int) (10 * d));
        card.addView(plTitle);

        LinearLayout plans = new LinearLayout(act);
        plans.setOrientation(LinearLayout.HORIZONTAL);
        // Builds one equal-width box per plan, each with a name, price, unit and buy button.
        for (int pi = 0; pi < PLAN_NAME.length; pi++) {
            final String pid = PLAN_ID[pi];
            final String pname = PLAN_NAME[pi];
            LinearLayout box2 = new LinearLayout(act);
            box2.setOrientation(LinearLayout.VERTICAL);
            box2.setGravity(Gravity.CENTER);
            GradientDrawable bg2 = new GradientDrawable();
            // Index 2, the last plan, gets an orange-tinted box and price colour.
            bg2.setColor(pi == 2 ? 0xFFFFF3E8 : 0xFFF7F8FA);
            bg2.setCornerRadius(14 * d);
            box2.setBackground(bg2);
            box2.setPadding((int) (4 * d), (int) (14 * d), (int) (4 * d), (int) (12 * d));
            LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(0, -2, 1);
            // Every box but the last gets a right margin, which spaces three boxes evenly.
            bp.rightMargin = (pi < 2) ? (int) (8 * d) : 0;
            box2.setLayoutParams(bp);

            TextView pName = new TextView(act);
            pName.setText(PLAN_NAME[pi]);
            pName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pName.setTextColor(0xFF666666);
            box2.addView(pName);
            TextView pPrice = new TextView(act);
            pPrice.setText(PLAN_PRICE[pi]);
            pPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            pPrice.setTypeface(Typeface.DEFAULT_BOLD);
            pPrice.setTextColor(pi == 2 ? 0xFFFF5A1F : 0xFF222222);
            box2.addView(pPrice);
            TextView pUnit = new TextView(act);
            pUnit.setText(PLAN_UNIT[pi]);
            pUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            pUnit.setTextColor(0xFF999999);
            box2.addView(pUnit);
            Button pBtn = new Button(act);
            pBtn.setText("开通");
            pBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pBtn.setTextColor(0xFFFFFFFF);
            GradientDrawable btnBg = new GradientDrawable();
            btnBg.setColor(0xFFFF5A1F);
            btnBg.setCornerRadius(12 * d);
            pBtn.setBackground(btnBg);
            LinearLayout.LayoutParams pbp = new LinearLayout.LayoutParams(
                    (int) (78 * d), (int) (32 * d));
            pbp.topMargin = (int) (8 * d);
            pBtn.setLayoutParams(pbp);
            pBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Buying needs a stored phone; without one, the login dialog opens instead of
                    // the pay dialog.
                    if (phone(act).length() == 0) {
                        toast(act, "先登录再开通");
                        loginDialog(act);
                        return;
                    }
                    payDialog(act, pname);
                }
            });
            box2.addView(pBtn);
            plans.addView(box2);
        }
        card.addView(plans);

        // 权益说明
        TextView feat = new TextView(act);
        feat.setText("会员权益：\n"
                + "• 看联系方式不再等 15 秒广告\n"
                + "• 点导航不再等 5 秒广告\n"
                + "• 更多会员功能陆续上线");
        feat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        feat.setTextColor(0xFF777777);
        feat.setLineSpacing(4 * d, 1);
        feat.setPadding(0, (int) (16 * d), 0, 0);
        card.addView(feat);

        // The card is wrapped in a ScrollView so that its content can scroll when it is taller
        // than the screen.
        ScrollView sv = new ScrollView(act);
        sv.addView(card);
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(-1, -2);
        clp.setMargins(pad, 0, pad, 0);
        clp.gravity = Gravity.CENTER;
        overlay.addView(sv, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));

        // The overlay fills the whole decor view and is added last, so it covers the activity and
        // takes its touches.
        decor.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
        // Recording the overlay lets close, the next buildPanel and the delayed rebuild find it.
        panelView = overlay;
    }

    // 付费弹窗：联系管理员人工开通
    private static void payDialog(final Activity act, String planName) {
        // The phone is read once and used both in the message and for copying.
        final String ph = phone(act);
        AlertDialog.Builder b = new AlertDialog.Builder(act);
        b.setTitle("开通" + planName);
        b.setMessage(
                "微信支付通道正在开通中。\n\n"
                        + "现在可以先联系管理员人工开通：\n"
                        + "把你的手机号 " + ph + " 发给管理员，报一下要" + planName + "，开通后回到这里就能看到会员到期时间。");
        b.setNegativeButton("关闭", null);
        b.setPositiveButton("复制手机号", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    ClipboardManager cm = (ClipboardManager) act.getSystemService(
                            Activity.CLIPBOARD_SERVICE);
                    // Puts the phone on the clipboard as plain text so that the user can paste it
                    // to the admin.
                    cm.setPrimaryClip(ClipData.newPlainText("phone", ph));
                    toast(act, "手机号已复制");
                } catch (Throwable e) {
                    toast(act, "复制失败");
                }
            }
        });
        b.show();
    }

    // ===== 公共小工具 =====
    public static void close() {
        // Returns when nothing is shown, so extra calls do nothing.
        if (panelView == null) return;
        try {
            // The decor view is reached through the overlay's own context, the activity that built
            // it, so no Activity parameter is needed.
            FrameLayout decor = (FrameLayout) ((Activity) panelView.getContext())
                    .getWindow().getDecorView();
            decor.removeView(panelView);
        } catch (Throwable e) {
        }
        panelView = null;
    }

    /**
     * Posts through runOnUiThread so that worker threads such as loginAsync's can call it, and it
     * ignores any failure.
     */
    private static void toast(final Activity act, final String msg) {
        try {
            act.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Throwable e) {
        }
    }
}
