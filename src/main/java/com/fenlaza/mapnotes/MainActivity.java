/*
 * Runs the app's single map screen. onCreate builds the map view and the overlay views, sets up
 * the helper modules, loads the saved marks from preferences, and starts location once
 * fine-location permission is held. Marks live in the marks list, each with its own map marker.
 * Each edit, delete or import calls saveMarks and refreshList, so the preferences, the list panel
 * and the map agree, and MarkSync is told about the change. doNav and rerouteNav send riding route
 * requests through plan. openRoutePreview and startRideNavigation take a planned route into
 * navigation, and exitNavigation undoes those screen changes once.
 */
package com.fenlaza.mapnotes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavNonMotorRouteData;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.navigator.NavigatorRide;
import com.tencent.navix.api.plan.RideRoutePlanOptions;
import com.tencent.navix.api.plan.RoutePlanRequestCallback;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The map screen: marks on the map, their list, export and import, my position, and riding
 * navigation to a picked point. Its listeners and UI-thread tasks are the classes beside it
 * (RoutePlanCallback, NavObserver, MapTapListener and the like).
 */
public class MainActivity extends Activity {
    /** A saved mark: a building entrance with its unit and door code. */
    static class MarkData {
        /**
         * Strings start out as "", and addMarks fills them with optString, which gives "" for a
         * missing key. Code here can therefore join the strings and call isEmpty on them without
         * null checks.
         */
        String building = "";
        String unit = "";
        String password = "";
        double lat;
        double lng;
        boolean entry;
        boolean night;
        String access = "";
        String color = "";
        /**
         * The mark is saved and loaded under the JSON key "id".
         */
        String remoteId = "";
        /**
         * The map marker drawn for this mark, or null before drawMark runs. It is never saved, and
         * each edit replaces it with a new marker.
         */
        Marker marker;
    }

    /**
     * One preferences file holds the whole mark list as a single JSON array string under
     * PREF_MARKS.
     */
    private static final String PREFS = "rider_marks";
    private static final String PREF_MARKS = "marks";

    FrameLayout root;
    TencentMap aMap;
    Marker myLocationMarker;
    Marker pickerMarker;
    /**
     * The latest location fix, or null before the first one arrives. Every route request starts
     * from this point.
     */
    LatLng lastLoc;
    /**
     * The list order is the order of the rows in the list panel and of the entries in the saved
     * JSON.
     */
    final List<MarkData> marks = new ArrayList<>();
    NavigatorRide navigator;
    TextToSpeech tts;
    /**
     * Changes only the centre hint's wording and whether addBar is shown.
     */
    boolean addingMode;
    /**
     * A one-shot flag. doNav reads it and clears it before handing it to RoutePlanCallback.
     */
    boolean navPreview;
    boolean rerouting;
    /**
     * Set by showNavPick. When it is null, doNav routes to the map centre instead.
     */
    LatLng navPickLatLng;
    /**
     * An untyped list of route points, handed to RiderNav.setPoints when navigation starts.
     */
    List navPts;
    Polyline navPolyline;
    View centerDot;
    TextView centerHint;

    private NavObserver navObserver;
    /**
     * Lets exitNavigation run its teardown once only, however many times it is called.
     */
    private boolean navigating;
    /**
     * The destination of the last route request. rerouteNav plans to it again, and PinFollow is
     * locked to it during navigation.
     */
    private LatLng navDest;
    private View pin;
    private LinearLayout controls;
    private LinearLayout listPanel;
    private LinearLayout listRows;
    private TextView listTitle;
    private LinearLayout pickerPanel;
    private TextView pickerText;
    private LinearLayout addBar;
    private LinearLayout previewPanel;
    private TextView previewText;
    private Button previewStart;
    private Button exitNavButton;
    private TextView diagView;
    /**
     * Holds at most the four newest diagnostic lines, and is only changed on the UI thread.
     */
    private final LinkedList<String> diagLines = new LinkedList<>();
    private TencentLocationManager locationManager;
    private LocationFixListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crash handler is installed first, so a crash during the rest of setup is still
        // written to crash.log.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        // The navigation SDK's context is set before NavigatorZygote.with is called further down.
        NavigatorZygote.applicationContext = getApplicationContext();

        root = new FrameLayout(this);
        setContentView(root);
        MapView mapView = new MapView(this);
        // The map view is added to root first. Every overlay added later, in buildViews and the
        // helpers, therefore draws above it.
        root.addView(mapView, new FrameLayout.LayoutParams(-1, -1));
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(new MarkerClickListener(this));
        aMap.setOnMapLoadedCallback(new MapLoadedCallback(this));
        aMap.setOnCameraChangeListener(new CameraChangeListener(this));
        aMap.setOnMapClickListener(new MapClickListener(this));
        mapView.setOnTouchListener(new MapTapListener(this));
        MapLogoTool.coverLogo(this, aMap);
        buildViews();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Config.DEFAULT_LAT, Config.DEFAULT_LNG), Config.DEFAULT_ZOOM));
        // The red centre pin is created after the camera move, and PinFollow and PinPick are
        // attached to that same view.
        pin = makeCenterPicker();
        PinFollow.attach(aMap, pin);
        PinPick.attach(pin, aMap, this);

        SearchBar.setup(this);
        BottomBar.setup(this);
        BearingFollow.setup(this);
        tts = new TextToSpeech(this, new TtsInitListener(this));
        // If this throws, navigator may stay null and the failure goes to the diagnostic lines.
        // doNav and onDestroy both check navigator for null.
        try {
            navigator = NavigatorZygote.with(this).object(NavigatorRide.class);
            navObserver = new NavObserver(this);
            navigator.registerObserver(navObserver);
        } catch (RuntimeException e) {
            appendDiag("导航初始化失败: " + e.getMessage());
        }
        // held is null here, so every saved mark is added. "[]" stands in on first run, before
        // anything has been saved.
        addMarks(getSharedPreferences(PREFS, MODE_PRIVATE).getString(PREF_MARKS, "[]"), null);
        MarkSync.startAutoPull(this);
        Update.check(this);
        Vip.refreshAsync(this);
        // Without the permission, location starts later in onRequestPermissionsResult, and only if
        // it is granted.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, fine location, is checked. An empty result array, as when the
        // request is cancelled, leaves location off.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    @Override
    public void onBackPressed() {
        // SearchBar.back returns false when it had nothing to close. Only then does the default
        // back handling finish the activity.
        if (!SearchBar.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // locationManager is still null when permission was never granted, because startLocation
        // never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (navigator != null) {
            navigator.unregisterObserver(navObserver);
        }
        RiderNav.stop();
        BearingFollow.stop();
        MarkSync.stopAutoPull(this);
        tts.shutdown();
        super.onDestroy();
    }

    private void buildViews() {
        centerDot = new View(this);
        centerDot.setBackground(circle(0xFF1F2937, dp(8)));
        // An 8dp dark dot marks the exact centre of the map, the point getPinTarget returns.
        root.addView(centerDot, frame(dp(8), dp(8), Gravity.CENTER, 0));
        centerHint = new TextView(this);
        centerHint.setTextSize(12);
        centerHint.setTextColor(Color.WHITE);
        centerHint.setPadding(dp(10), dp(4), dp(10), dp(4));
        centerHint.setBackground(rounded(0xCC1F2937));
        FrameLayout.LayoutParams hp = frame(-2, -2, Gravity.CENTER, 0);
        // The top margin pushes the hint below the centre dot, and the 96dp side margins keep it
        // narrow.
        hp.topMargin = dp(64);
        hp.leftMargin = hp.rightMargin = dp(96);
        root.addView(centerHint, hp);

        controls = new LinearLayout(this);
        controls.setOrientation(LinearLayout.VERTICAL);
        Button add = button(controls, "添加标记", null);
        // Add Mark runs through a touch listener rather than a click listener. A release within
        // 16dp of the press runs enterAddMode.
        add.setOnTouchListener(new DpShortPressListener(this, this::enterAddMode));
        button(controls, "标记列表", new ListButtonListener(this));
        button(controls, "上传全部", v -> MarkSync.pushAll(this));
        button(controls, "维修店", v -> RepairShop.open(this));
        button(controls, "会员", v -> Vip.openPanel(this));
        button(controls, "关于", v -> About.open(this));
        root.addView(controls, frame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, dp(8)));

        diagView = new TextView(this);
        diagView.setTextSize(11);
        diagView.setTextColor(0xFF374151);
        FrameLayout.LayoutParams dl = frame(-1, -2, Gravity.TOP, dp(8));
        dl.topMargin = dp(120);
        root.addView(diagView, dl);

        // Every card starts out hidden (GONE). The list panel is centred, and the other cards sit
        // at the bottom.
        listPanel = card(Gravity.CENTER);
        LinearLayout head = new LinearLayout(this);
        listTitle = new TextView(this);
        listTitle.setTextSize(16);
        listTitle.setTextColor(Color.BLACK);
        head.addView(listTitle, new LinearLayout.LayoutParams(0, -2, 1));
        button(head, "导出", new ExportButtonListener(this));
        button(head, "导入", new ImportButtonListener(this));
        button(head, "关闭", null).setOnTouchListener(new ShortPressListener(this, new ToggleListAction(this)));
        listPanel.addView(head);
        ScrollView scroll = new ScrollView(this);
        listRows = new LinearLayout(this);
        listRows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listRows);
        listPanel.addView(scroll, new LinearLayout.LayoutParams(-1, dp(300)));

        pickerPanel = card(Gravity.BOTTOM);
        pickerText = text(pickerPanel);
        LinearLayout pickerButtons = new LinearLayout(this);
        button(pickerButtons, "取消", new PickerCancelListener(this));
        button(pickerButtons, "导航", new PickerNavListener(this));
        pickerPanel.addView(pickerButtons);

        addBar = card(Gravity.BOTTOM);
        text(addBar).setText("移动地图，让中心红点对准要标记的位置");
        LinearLayout addButtons = new LinearLayout(this);
        button(addButtons, "取消", v -> exitAddMode());
        button(addButtons, "完成", new AddDoneListener(this));
        addBar.addView(addButtons);

        previewPanel = card(Gravity.BOTTOM);
        previewText = text(previewPanel);
        LinearLayout previewButtons = new LinearLayout(this);
        button(previewButtons, "取消", v -> previewPanel.setVisibility(View.GONE));
        // No listener is set yet. openRoutePreview sets a new one for each planned route.
        previewStart = button(previewButtons, "开始导航", null);
        previewPanel.addView(previewButtons);

        // A null parent means button() does not add the view, so it is added to root here with its
        // own top-right layout.
        exitNavButton = button(null, "退出导航", new ExitNavButtonListener(this));
        exitNavButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams ep = frame(-2, -2, Gravity.TOP | Gravity.END, dp(8));
        ep.topMargin = dp(120);
        root.addView(exitNavButton, ep);
        // refreshList needs listTitle and listRows, so it can only run once they are built.
        refreshList();
    }

    private LinearLayout card(int gravity) {
        LinearLayout c = new LinearLayout(this);
        c.setOrientation(LinearLayout.VERTICAL);
        c.setPadding(dp(14), dp(10), dp(14), dp(10));
        c.setBackground(rounded(Color.WHITE));
        c.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = frame(-1, -2, gravity, dp(12));
        if (gravity == Gravity.BOTTOM) {
            // Bottom cards sit 76dp up from the bottom edge, above anything placed along the
            // screen's bottom.
            lp.bottomMargin = dp(76);
        }
        root.addView(c, lp);
        return c;
    }

    private TextView text(LinearLayout parent) {
        TextView t = new TextView(this);
        t.setTextSize(14);
        t.setTextColor(Color.BLACK);
        parent.addView(t);
        return t;
    }

    private Button button(LinearLayout parent, String label, View.OnClickListener l) {
        Button b = new Button(this);
        b.setText(label);
        b.setOnClickListener(l);
        if (parent != null) {
            parent.addView(b);
        }
        return b;
    }

    private static FrameLayout.LayoutParams frame(int w, int h, int gravity, int margin) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h, gravity);
        // The same margin goes on all four sides. Callers then override single sides, such as
        // topMargin, afterwards.
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(12));
        return d;
    }

    private GradientDrawable circle(int color, int size) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        d.setStroke(dp(2), Color.WHITE);
        d.setSize(size, size);
        return d;
    }

    int dp(int v) {
        // The result is rounded to whole pixels. For example, at density 2.75, dp(16) gives 44,
        // and dp(8) rounds 22.0 to 22.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public TencentMap getAMap() {
        return aMap;
    }

    /** A new red pin view: the centre pin's image, and the picked point's. */
    View makeCenterPicker() {
        // Each call returns a new view, because the centre pin and the picker marker's icon each
        // need their own.
        View v = new View(this);
        v.setBackground(circle(0xFFE5484D, dp(22)));
        return v;
    }

    LatLng getPinTarget() {
        // The pin is drawn at the screen centre, so its target is the camera's target.
        return aMap.getCameraPosition().target;
    }

    public void updateCenterHint() {
        LatLng t = getPinTarget();
        String what = addingMode ? "移动地图选择标记位置" : "拖动地图选择新目标点";
        // Locale.US keeps a dot as the decimal separator, and five decimals are shown, as in
        // "31.23040, 121.47370".
        centerHint.setText(String.format(Locale.US, "%s %.5f, %.5f", what, t.latitude, t.longitude));
    }

    void appendDiag(String line) {
        Log.i("MainActivity", line);
        // appendDiag can be called from any thread. The list and the view change only inside this
        // UI-thread task, so diagLines has one writer.
        runOnUiThread(() -> {
            diagLines.add(line);
            // When a fifth line is added, the oldest line is dropped, leaving the newest four.
            if (diagLines.size() > 4) {
                diagLines.removeFirst();
            }
            diagView.setText(String.join("\n", diagLines));
        });
    }

    // ───── location ─────

    private void startLocation() {
        locationManager = TencentLocationManager.getInstance(this);
        locationListener = new LocationFixListener(this);
        // Fixes are asked for every 2000 ms. Any result other than ERROR_OK is only reported in
        // the diagnostic lines.
        int err = locationManager.requestLocationUpdates(TencentLocationRequest.create().setInterval(2000), locationListener);
        if (err != TencentLocationManager.ERROR_OK) {
            appendDiag("定位启动失败: " + err);
        }
    }

    void onLoc(double lat, double lng, double accuracy) {
        // lastLoc is refreshed on every fix, so route requests always start from the latest one.
        lastLoc = new LatLng(lat, lng);
        // The first fix draws an 18dp blue dot bitmap once. Later fixes only move that marker.
        if (myLocationMarker == null) {
            appendDiag("定位成功 精度" + Math.round(accuracy) + "米");
            Bitmap b = Bitmap.createBitmap(dp(18), dp(18), Bitmap.Config.ARGB_8888);
            GradientDrawable dot = circle(0xFF1677FF, dp(18));
            dot.setBounds(0, 0, dp(18), dp(18));
            dot.draw(new Canvas(b));
            myLocationMarker = aMap.addMarker(new MarkerOptions().position(lastLoc).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(b)));
        } else {
            myLocationMarker.setPosition(lastLoc);
        }
        // Fixes reach RiderNav only while it reports itself active.
        if (RiderNav.isActive()) {
            RiderNav.onLocation(lat, lng);
        }
    }

    // ───── marks ─────

    private void enterAddMode() {
        addingMode = true;
        addBar.setVisibility(View.VISIBLE);
        updateCenterHint();
    }

    private void exitAddMode() {
        addingMode = false;
        addBar.setVisibility(View.GONE);
        updateCenterHint();
    }

    void finishAdd() {
        // The target is read before exitAddMode changes the hint. The new mark only joins the list
        // if the dialog is saved, so Cancel drops it.
        LatLng t = getPinTarget();
        exitAddMode();
        MarkData md = new MarkData();
        md.lat = t.latitude;
        md.lng = t.longitude;
        showEditDialog(md, true);
    }

    void showEditDialog(MarkData md, boolean isNew) {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(dp(20), dp(8), dp(20), 0);
        EditText building = input(form, "小区/楼栋", md.building);
        EditText unit = input(form, "单元/门牌", md.unit);
        EditText password = input(form, "门禁密码", md.password);
        MarkTag.attachForm(this, form, md);
        // Save reads the three fields when the button is clicked, not when the dialog is built.
        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(isNew ? "添加标记" : "编辑标记").setView(form)
                .setPositiveButton("保存", (d, w) -> saveEdit(md, isNew, building.getText().toString(),
                        unit.getText().toString(), password.getText().toString()));
        // For a new mark the second button only dismisses the dialog. For an existing mark it
        // deletes the mark.
        if (isNew) {
            b.setNegativeButton("取消", null);
        } else {
            b.setNegativeButton("删除", (d, w) -> removeMark(md));
        }
        b.show();
    }

    private EditText input(LinearLayout form, String hint, String value) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setText(value);
        form.addView(e);
        return e;
    }

    private void saveEdit(MarkData md, boolean isNew, String building, String unit, String password) {
        // The previous building name is kept so that pushUpdate receives both the old name and the
        // new fields.
        String oldBuilding = md.building;
        md.building = building.trim();
        md.unit = unit.trim();
        md.password = password.trim();
        // MarkTag.apply runs before drawMark, which reads MarkTag's tag and colours for the
        // bubble.
        MarkTag.apply(md);
        // The label is baked into the marker's bitmap, so any edit removes the old marker and
        // draws a new one.
        if (md.marker != null) {
            md.marker.remove();
        }
        drawMark(md);
        if (isNew) {
            marks.add(md);
        }
        saveMarks();
        refreshList();
        if (isNew) {
            // A new mark is pushed as new. An edited mark is pushed as an update carrying its old
            // building name and its position.
            MarkSync.push(this, md);
        } else {
            MarkSync.pushUpdate(this, md, oldBuilding, md.lat, md.lng);
        }
    }

    /** Deletes the mark here and keeps it out of later pulls. */
    private void removeMark(MarkData md) {
        // The mark is muted before it is removed, so later pulls leave it out.
        MarkSync.mute(this, md);
        if (md.marker != null) {
            md.marker.remove();
        }
        // remove() matches by equals, which MarkData does not override, so only this exact object
        // is removed.
        marks.remove(md);
        saveMarks();
        refreshList();
    }

    MarkData findMarkByMarker(Marker marker) {
        for (MarkData md : marks) {
            // The match is by identity. Markers that belong to no mark, such as the location dot
            // or the picker, give null.
            if (md.marker == marker) {
                return md;
            }
        }
        return null;
    }

    /** Draws the mark as a bubble with its name, in the colours MarkTag gives for it. */
    private void drawMark(MarkData md) {
        // The trim drops the space when unit is empty, so building "A" gives "A" followed by the
        // tag.
        String label = (md.building + " " + md.unit).trim() + MarkTag.bubbleTag(md);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(dp(13));
        // The width is the text width plus 8dp on each side. For example, a 100 px label at
        // density 2 gives w = 132, h = 52, and a 132 x 64 bitmap including the 12 px stem.
        int w = (int) p.measureText(label) + dp(16);
        int h = dp(26);
        Bitmap b = Bitmap.createBitmap(w, h + dp(6), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        RectF r = new RectF(dp(1), dp(1), w - dp(1), h - dp(1));
        p.setColor(MarkTag.bubbleColor());
        c.drawRoundRect(r, dp(8), dp(8), p);
        p.setColor(MarkTag.strokeColor());
        // A 4dp-wide stem hangs below the bubble's centre. With anchor (0.5, 1), its tip sits on
        // the mark's position.
        c.drawRect(w / 2f - dp(2), h - dp(1), w / 2f + dp(2), h + dp(6), p);
        // The border is drawn after the fill, so it sits on top of the fill's edges.
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(dp(2));
        c.drawRoundRect(r, dp(8), dp(8), p);
        p.setStyle(Paint.Style.FILL);
        p.setColor(MarkTag.textColor());
        // The text starts 8dp in, and its baseline is 4dp below the bubble's middle.
        c.drawText(label, dp(8), h / 2f + dp(4), p);
        md.marker = aMap.addMarker(new MarkerOptions().position(new LatLng(md.lat, md.lng)).anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromBitmap(b)));
    }

    private void refreshList() {
        listTitle.setText("我的标记 (" + marks.size() + ")");
        // All rows are rebuilt on each call, so a row's listener always holds the current
        // MarkData.
        listRows.removeAllViews();
        for (MarkData md : marks) {
            TextView row = new TextView(this);
            row.setTextSize(15);
            row.setPadding(0, dp(10), 0, dp(10));
            // The password is shown only when it is non-empty.
            row.setText((md.building + " " + md.unit).trim() + (md.password.isEmpty() ? "" : "  密码 " + md.password));
            row.setOnClickListener(new MarkRowClickListener(this, md));
            listRows.addView(row);
        }
    }

    void toggleListPanel() {
        listPanel.setVisibility(listPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** The marks in their saved and exported form: the base fields plus MarkTag's extras. */
    private JSONArray marksJson() {
        JSONArray arr = new JSONArray();
        for (MarkData md : marks) {
            JSONObject jo = new JSONObject();
            try {
                // These keys are the ones addMarks reads back, with remoteId stored as "id".
                jo.put("building", md.building).put("unit", md.unit).put("password", md.password)
                        .put("lat", md.lat).put("lng", md.lng).put("id", md.remoteId);
            } catch (JSONException ignored) {
                // only non-finite numbers are refused, and lat/lng come from the map
            }
            // MarkTag adds its extra fields after the base fields, in the same object.
            MarkTag.putExtra(jo, md);
            arr.put(jo);
        }
        return arr;
    }

    void saveMarks() {
        // apply() writes in the background, and the whole list is written as one JSON string on
        // each save.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(PREF_MARKS, marksJson().toString()).apply();
    }

    /** Adds the marks of a JSON array that are not held yet (same building and place); returns how many. */
    int parseAndMergeMarks(String json) {
        // The keys of the local marks become the held set, so an imported or pulled mark with the
        // same building and place is skipped.
        return addMarks(json, MarkSync.localKeys(this));
    }

    /** Adds the marks of a JSON array but those whose key is in held (null: adds every one); returns how many. */
    private int addMarks(String json, Set<String> held) {
        int added = 0;
        try {
            // A string that is not a JSON array throws at once, and nothing is added.
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.getJSONObject(i);
                MarkData md = new MarkData();
                md.building = jo.optString("building");
                md.unit = jo.optString("unit");
                md.password = jo.optString("password");
                // lat and lng are required. A missing value throws, which stops the loop, but the
                // marks before it stay added and are saved below.
                md.lat = jo.getDouble("lat");
                md.lng = jo.getDouble("lng");
                md.remoteId = jo.optString("id");
                MarkTag.readExtra(md, jo);
                // held.add returns false for a key already held. Because each new key joins the
                // set, a second identical entry in the same input is skipped too.
                if (held == null || held.add(MarkSync.key(md.building, md.lat, md.lng))) {
                    marks.add(md);
                    drawMark(md);
                    added++;
                }
            }
        } catch (JSONException e) {
            appendDiag("标记解析失败: " + e.getMessage());
        }
        // Preferences and the list are only rewritten when something was actually added.
        if (added > 0) {
            saveMarks();
            refreshList();
        }
        return added;
    }

    private File exportFile() {
        // getExternalFilesDir returns null when shared storage is unavailable, and then the app's
        // internal files dir is used.
        File dir = getExternalFilesDir(null);
        return new File(dir != null ? dir : getFilesDir(), "marks_export.json");
    }

    void exportMarks() {
        File f = exportFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(marksJson().toString().getBytes(StandardCharsets.UTF_8));
            // The toast is posted through runOnUiThread, so the method can run on any thread.
            runOnUiThread(new ToastTask(this, "已导出 " + marks.size() + " 条标记到 " + f));
        } catch (IOException e) {
            runOnUiThread(new ToastTask(this, "导出失败: " + e.getMessage()));
        }
    }

    void importMarks() {
        File f = exportFile();
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            // The whole file is read at once into an array sized from its length. A missing file
            // surfaces as an IOException and shows a failure toast.
            byte[] data = new byte[(int) f.length()];
            in.readFully(data);
            // The data goes through the key check, so importing the same export again adds 0
            // marks.
            int n = parseAndMergeMarks(new String(data, StandardCharsets.UTF_8));
            runOnUiThread(new ToastTask(this, "已导入 " + n + " 条新标记"));
        } catch (IOException e) {
            runOnUiThread(new ToastTask(this, "导入失败: " + e.getMessage()));
        }
    }

    // ───── navigation ─────

    void showNavPick(LatLng ll) {
        navPickLatLng = ll;
        // Any earlier picker marker is removed first, so only one picked destination is shown at a
        // time.
        if (pickerMarker != null) {
            pickerMarker.remove();
        }
        pickerMarker = aMap.addMarker(new MarkerOptions().position(ll).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(makeCenterPicker())));
        pickerText.setText(String.format(Locale.US, "目的地 %.5f, %.5f", ll.latitude, ll.longitude));
        pickerPanel.setVisibility(View.VISIBLE);
    }

    void closePicker() {
        if (pickerMarker != null) {
            pickerMarker.remove();
            pickerMarker = null;
        }
        pickerPanel.setVisibility(View.GONE);
    }

    void doNav() {
        // A point picked through showNavPick takes priority over the map centre.
        LatLng to = navPickLatLng != null ? navPickLatLng : getPinTarget();
        boolean preview = navPreview;
        // The preview flag is cleared even when the request below is refused, so it never carries
        // over to a later doNav.
        navPreview = false;
        // Both the first fix and a working navigator are needed before a route can be asked for.
        if (lastLoc == null || navigator == null) {
            appendDiag("还没有定位，无法规划路线");
            Toast.makeText(this, "还没有定位，无法规划路线", Toast.LENGTH_SHORT).show();
            return;
        }
        // navDest is recorded before the request, so rerouteNav can plan to the same point later.
        navDest = to;
        plan(lastLoc, to, new RoutePlanCallback(this, to, preview));
    }

    public void rerouteNav() {
        if (lastLoc == null || navDest == null) {
            return;
        }
        // rerouting is set before the request is sent, so it is already true when
        // ReroutePlanCallback runs.
        rerouting = true;
        plan(lastLoc, navDest, new ReroutePlanCallback(this, navDest));
    }

    private void plan(LatLng from, LatLng to, RoutePlanRequestCallback<?> callback) {
        // A riding-mode request from one point to another with default ride options. The builder's
        // result is cast to RoutePlanRequester for searchRoute.
        Object requester = RoutePlanRequester.Companion.newBuilder(NavRouteReqParam.TravelMode.TravelModeRiding)
                .start(new NavSearchPoint(from.latitude, from.longitude))
                .end(new NavSearchPoint(to.latitude, to.longitude))
                .options(RideRoutePlanOptions.newBuilder().build())
                .build();
        navigator.searchRoute((RoutePlanRequester) requester, callback);
    }

    void openRoutePreview(String rid, LatLng to, int distM, int durS) {
        // Distance is shown in km to one decimal place, and time in whole minutes rounded down.
        // For example, 2500 m and 359 s show as 2.5公里 约5分钟.
        previewText.setText(String.format(Locale.US, "路线预览 %.5f, %.5f\n%.1f公里 约%d分钟",
                to.latitude, to.longitude, distM / 1000.0, durS / 60));
        // The listener is replaced on each preview, so Start always uses the latest route id.
        previewStart.setOnClickListener(v -> startRideNavigation(rid));
        previewPanel.setVisibility(View.VISIBLE);
    }

    void startRideNavigation(String rid) {
        previewPanel.setVisibility(View.GONE);
        try {
            navigator.startNavigation(rid);
        } catch (Throwable t) {
            // If starting fails, a toast reports it and the method returns before navigating is
            // set, so the screen stays as it was.
            runOnUiThread(new NavStartFailedToast(this, t));
            return;
        }
        navigating = true;
        RiderNav.setPoints(navPts);
        // Before the first fix, RiderNav starts from the destination itself.
        LatLng at = lastLoc != null ? lastLoc : navDest;
        RiderNav.start(this, at.latitude, at.longitude);
        // For the rest of the ride, PinFollow is locked to the destination.
        PinFollow.lockTo(navDest.latitude, navDest.longitude);
        controls.setVisibility(View.GONE);
        exitNavButton.setVisibility(View.VISIBLE);
        BottomBar.setVisible(false);
    }

    /** Ends navigation once; the navigator's own stop report comes back here and finds it ended. */
    public void exitNavigation() {
        // The guard makes a second call, such as the navigator's own stop report, return at once.
        if (!navigating) {
            return;
        }
        navigating = false;
        navigator.stopNavigation();
        RiderNav.stop();
        // The centre dot and hint are made visible here whether or not anything hid them during
        // navigation.
        centerDot.setVisibility(View.VISIBLE);
        centerHint.setVisibility(View.VISIBLE);
        controls.setVisibility(View.VISIBLE);
        exitNavButton.setVisibility(View.GONE);
        BottomBar.setVisible(true);
        PinFollow.sync(aMap);
    }

    void ttsSpeak(String text) {
        // QUEUE_ADD lines up each prompt behind the one being spoken instead of cutting it off,
        // and speak runs on the UI thread.
        runOnUiThread(() -> tts.speak(text, TextToSpeech.QUEUE_ADD, null, "nav"));
    }

    void onNavInfoUpdatedOnUi(NavNonMotorRouteData data) {
        // RiderNav draws the riding guidance from the location fixes itself.
    }

    void onDriveNavInfoUpdatedOnUi(NavDriveRouteData data) {
        // The app rides only; drive data has no view here.
    }
}
