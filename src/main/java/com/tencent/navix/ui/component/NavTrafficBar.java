package com.tencent.navix.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.tencent.navix.api.model.NavDriveDataInfoEx;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavRouteTrafficItem;
import com.tencent.navix.ui.api.NavUIComponent;
import com.tencent.navix.ui.internal.BaseNavView;

import java.util.List;

/**
 * The main route's traffic as a vertical colour bar, from the start at the bottom to the end at
 * the top: each traffic segment in its status colour, the part already driven in grey.
 */
public class NavTrafficBar extends BaseNavView implements NavUIComponent {
    static final int COLOR_PASSED = 0xFFC8C8C8;
    static final int COLOR_SMOOTH = 0xFF2BBF6A;
    static final int COLOR_SLOW = 0xFFFFC53D;
    static final int COLOR_VERY_SLOW = 0xFFF5483B;
    static final int COLOR_JAM = 0xFFA8191E;
    static final int COLOR_UNKNOWN = 0xFF4D8CFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mainRouteId;
    private int totalDistance;
    private int remainingDistance;
    private List<NavRouteTrafficItem> traffic;

    public NavTrafficBar(Context context) {
        this(context, null);
    }

    public NavTrafficBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavTrafficBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Forgets the route, its progress and its traffic. */
    public void reset() {
        mainRouteId = null;
        totalDistance = 0;
        remainingDistance = 0;
        traffic = null;
        invalidate();
    }

    /** Takes the main route, its length, what is left of it, and its traffic where the data has it. */
    public void updateNavDataInfo(NavDriveDataInfoEx info) {
        if (info.getMainRoute() != null) {
            mainRouteId = info.getMainRoute().getRouteId();
            totalDistance = info.getMainRoute().getDistance();
        }
        NavDriveRouteData data = info.getMainRouteData();
        if (data != null) {
            remainingDistance = data.getRemainingDist();
            if (data.getTrafficItems() != null) {
                traffic = data.getTrafficItems();
            }
        }
        invalidate();
    }

    /** Takes the main route's traffic, and what is left of it, from the routes' traffic. */
    public void updateRouteTraffic(List<NavDriveRouteData> routes) {
        if (routes == null) {
            return;
        }
        for (NavDriveRouteData route : routes) {
            if (route.getRouteId() != null && route.getRouteId().equals(mainRouteId)) {
                traffic = route.getTrafficItems();
                remainingDistance = route.getRemainingDist();
                invalidate();
            }
        }
    }

    /** The colour the bar shows at this distance from the route's start. */
    int colorAt(int distance) {
        if (distance < totalDistance - remainingDistance) {
            return COLOR_PASSED;
        }
        int end = 0;
        if (traffic != null) {
            for (NavRouteTrafficItem item : traffic) {
                end += item.getDistance();
                if (distance < end) {
                    return statusColor(item.getTrafficStatus());
                }
            }
        }
        return COLOR_UNKNOWN;
    }

    private static int statusColor(NavRouteTrafficItem.TrafficStatus status) {
        switch (status) {
            case TRAFFIC_SMOOTH:
                return COLOR_SMOOTH;
            case TRAFFIC_SLOW:
                return COLOR_SLOW;
            case TRAFFIC_VERY_SLOW:
                return COLOR_VERY_SLOW;
            case TRAFFIC_JAM:
                return COLOR_JAM;
            default:
                return COLOR_UNKNOWN;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        if (totalDistance <= 0 || h <= 0) {
            return;
        }
        // one band per pixel row, bottom row first
        for (int y = 0; y < h; y++) {
            paint.setColor(colorAt((int) ((long) totalDistance * y / h)));
            canvas.drawRect(0, h - y - 1, getWidth(), h - y, paint);
        }
    }
}
