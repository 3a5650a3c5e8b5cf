/*
 * Shows a route-explanation bubble for the first explanation of a route and can place a matching
 * marker on the map. showRouteExplain converts that explanation with ExplainInfo.fromExplain,
 * fills in the title and content, wires the close and detail buttons, and schedules a hide after 5
 * seconds through hideHandler. showMarker reuses the last ExplainInfo, needs a NavMapApi delivered
 * by onMapApiInjected, and replaces any previous marker before moving the camera to the new one. A
 * followed navigation mode removes the marker, and stopping navigation hides the bubble.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRoute;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.api.model.NavRouteExplain;
import com.tencent.navix.core.map.NavMapApi;
import com.tencent.navix.publish.R;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 道路气泡view.
 * */
public class NavRouteRouteExplainView extends EnableableRelativeLayout implements NavStateListener, NavLifecycleListener, MapBindingListener {

    /**
     * Null until onMapApiInjected runs; while it is null, showMarker adds nothing to the map.
     */
    public NavMapApi mapApi;
    /**
     * The one marker this view owns; removeMarker takes it off the map and clears the reference.
     */
    public Marker marker;

    /**
     * Message code for the delayed hide; hideHandler ignores messages with any other code.
     */
    public final int MSG_HIDE_EXPLAIN = 1001;
    public ExplainActionListener actionCallback;

    /**
     * Bound to the main looper, so hideExplain changes visibility on the UI thread.
     */
    public Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE_EXPLAIN) {
                hideExplain();
            }
        }
    };

    public NavRouteRouteExplainView(Context context) {
        super(context);
        initLayout();
    }

    public NavRouteRouteExplainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public NavRouteRouteExplainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * The bubble starts hidden until a valid explanation is shown.
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.navix_ui_navigation_route_explain, this);
        setVisibility(GONE);
    }

    /**
     * Shared by showRouteExplain, showMarker and onDetailClick; it is null until the first call
     * with a non-empty explanation list.
     */
    public ExplainInfo explain;

    public void showRouteExplain(NavDriveRoute route) {
        if (route == null) {
            return;
        }

        List<NavRouteExplain> explains = route.getRouteExplains();
        // A null route or an empty explanation list leaves the current bubble and the stored
        // explanation untouched.
        if (explains == null || explains.size() <= 0) {
            return;
        }

        // Only the first explanation is used. An invalid result stops here but has already
        // replaced explain, so a later showMarker or detail tap sees it as invalid.
        explain = ExplainInfo.fromExplain(explains.get(0));
        if (!explain.valid) {
            return;
        }

        setVisibility(VISIBLE);
        ((TextView) findViewById(R.id.navix_ui_route_explain_title)).setText(explain.title);
        ((TextView) findViewById(R.id.navix_ui_route_explain_content)).setText(explain.content);
        // Listeners are set again on every show, and each set replaces the previous one.
        findViewById(R.id.navix_ui_route_explain_close).setOnClickListener(v -> onCloseClick(v));
        findViewById(R.id.navix_ui_route_explain_go_detail).setOnClickListener(v -> onDetailClick(v));

        // Clearing any pending hide first restarts the 5000 ms timer, so two shows in a row keep
        // the bubble up for 5 seconds after the latest one.
        hideHandler.removeMessages(MSG_HIDE_EXPLAIN);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_EXPLAIN, 5000);
    }

    public void hideExplain() {
        setVisibility(GONE);
    }

    public void showMarker() {
        if (explain == null || !explain.valid) {
            return;
        }
        // Removing first keeps at most one marker from this view on the map.
        removeMarker();
        if (mapApi != null) {
            marker = mapApi.addMarker(new MarkerOptions(explain.position)
                    .icon(BitmapDescriptorFactory.fromResource(explain.iconRes))
                    .anchor(explain.anchorX, explain.anchorY));
            // Moves the camera to the marker position without animation.
            mapApi.moveCamera(CameraUpdateFactory.newLatLng(explain.position));
        }
    }

    @Override
    public void onMapApiInjected(NavMapApi mapApi) {
        this.mapApi = mapApi;
    }

    @Override
    public void onNavigationStartReal() {

    }

    @Override
    public void onNavigationStopReal() {
        // Stopping hides only the bubble; a marker already on the map stays there.
        setVisibility(GONE);
    }

    @Override
    public void onViewBound() {

    }

    @Override
    public void onViewUnBound() {

    }

    @Override
    public void onNavModeChange(NavMode mode, boolean followed) {
        // Returning to followed mode removes the marker, and the bubble is left as it is.
        if (followed) {
            removeMarker();
        }
    }

    @Override
    public void onNavDataInfoUpdate(NavDriveDataInfo navDriveDataInfo) {

    }

    public void setActionCallback(ExplainActionListener callback) {
        this.actionCallback = callback;
    }

    /**
     * Closing only hides the view; a pending timed hide still fires later and just sets GONE
     * again.
     */
    private void onCloseClick(View v) {
        hideExplain();
    }


    /**
     * Listeners are attached only after a valid explanation, so explain is non-null here; the
     * valid check covers a later call that stored an invalid one.
     */
    private void onDetailClick(View v) {
        if (actionCallback != null && explain.valid) {
            actionCallback.onExplainClick(explain);
        }
    }

    private void removeMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    /**
     * Display data derived from one NavRouteExplain: the icon, anchor and position for the marker,
     * plus the title, the content and a copy of the points. valid is true only for the types
     * handled in fromExplain when at least one point exists.
     */
    public static class ExplainInfo {
        public String title;
        public String content;
        public boolean valid = false;
        public int iconRes;
        public float anchorX;
        public float anchorY;
        public LatLng position;
        public List<LatLng> points;


        /**
         * Returns an invalid, empty info when there are no points or the type is not listed. Only
         * recognised types reach the code that sets valid and copies the title, content and
         * points.
         */
        public static ExplainInfo fromExplain(NavRouteExplain explain) {
            ExplainInfo info = new ExplainInfo();
            List<LatLng> points = explain.getPoints();
            if (points == null || points.size() == 0) {
                return info;
            }
            // Set before the switch, so an unlisted type returns with iconRes -1 and valid false.
            info.iconRes = -1;

            // Types 0x0005, 0x0007, 0x0002, 0x0003, 0x0011, 0x0012 and 0x0013 centre the icon on
            // the first point. Types 0x0014 to 0x0017 anchor the icon's bottom-left corner on the
            // last point; with three points, 0x0015 uses points.get(2) and anchor (0, 1).
            switch (explain.getType().asValue()) {
                case 0x0005:
                    info.iconRes = R.drawable.navix_ui_icon_explain_avoid_narrow_road_type;
                    info.anchorX =0.5f;
                    info.anchorY =0.5f;
                    info.position =points.get(0);
                    break;
                case 0x0007:
                    info.iconRes = R.drawable.navix_ui_icon_explain_avoid_mountain_road;
                    info.anchorX =0.5f;
                    info.anchorY =0.5f;
                    info.position =points.get(0);
                    break;
                case 0x0002:
                    info.iconRes = R.drawable.navix_ui_icon_explain_avoid_jam_type;
                    info.anchorX =0.5f;
                    info.anchorY =0.5f;
                    info.position =points.get(0);
                    break;
                case 0x0003:
                case 0x0011:
                    info.iconRes = R.drawable.navix_ui_icon_explain_avoid_new_closing_road;
                    info.anchorX =0.5f;
                    info.anchorY =0.5f;
                    info.position =points.get(0);
                    break;
                case 0x0012:
                	info.iconRes = R.drawable.navix_ui_icon_explain_avoid_limit_road;
                	info.anchorX =0.5f;
                	info.anchorY =0.5f;
                	info.position =points.get(0);
                	break;
                case 0x0013:
                  info.iconRes = R.drawable.navix_ui_icon_explain_avoid_prohibited_enter;
                  info.anchorX =0.5f;
                  info.anchorY =0.5f;
                  info.position =points.get(0);
                  break;
                case 0x0014:
                  info.iconRes = R.drawable.navix_ui_icon_explain_avoid_no_turning_bigger;
                  info.anchorX =0f;
                  info.anchorY =1f;
                  info.position =points.get(points.size() - 1);
                  break;
                case 0x0015:
                  info.iconRes = R.drawable.navix_ui_icon_explain_avoid_no_right_turning_bigger;
                  info.anchorX =0f;
                  info.anchorY =1f;
                  info.position =points.get(points.size() - 1);
                  break;
                case 0x0016:
                  info.iconRes = R.drawable.navix_ui_icon_explain_avoid_no_left_turning_bigger;
                  info.anchorX =0f;
                  info.anchorY =1f;
                  info.position =points.get(points.size() - 1);
                  break;
                case 0x0017:
                  info.iconRes = R.drawable.navix_ui_icon_explain_avoid_no_straight_ahead_bigger;
                  info.anchorX =0f;
                  info.anchorY =1f;
                  info.position =points.get(points.size() - 1);
                  break;
                default:
                  return info;
            }

            info.valid = true;
            info.title = explain.getTitle();
            info.content = explain.getContent();
            // The points go into a new list owned by this info instead of sharing the source's
            // list object.
            info.points = new ArrayList<>();
            info.points.addAll(explain.getPoints());
            return info;
        }
    }

    public interface ExplainActionListener {
        void onExplainClick(ExplainInfo info);
    }
}
