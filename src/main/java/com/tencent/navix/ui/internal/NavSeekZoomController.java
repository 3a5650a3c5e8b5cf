/*
 * Turns vertical drags on a zoom knob into incremental zoom deltas for a listener. A touch-down
 * must land inside a band around the vertical centre. Each move then clamps the finger position,
 * converts its distance from the centre into an absolute zoom value, and reports only the change
 * since the last report through ZoomListener. During a drag the knob is laid out at the finger and
 * the guide line is visible; lifting or cancelling hides the line and resets the baseline to zero.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.core.util.DensityUtil;
import com.tencent.navix.core.util.DayNightUtils;
import com.tencent.navix.publish.R;

public class NavSeekZoomController extends EnableableRelativeLayout implements DayNightStatusListener {
    private static String TAG = "SeekZoomController";

    private Context context;
    private ImageView zoomButton;

    /**
     * Static; each instance's initViews recomputes it as 5 dp.
     */
    private static int zoomMargin;
    /**
     * Pixels per zoom step, recomputed from the current heights on every touch event.
     */
    private int zoomStep;
    private int touchDownY, lastY;
    private View controlLine;
    /**
     * Zoom value last reported in the current drag; it is reset to 0 on up or cancel, so each drag
     * starts from the centre baseline.
     */
    private float lastZoom = 0.0f;

    private ZoomListener zoomListener;

    public NavSeekZoomController(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NavSeekZoomController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NavSeekZoomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Shared by all constructors; the context field must already be set because inflate uses it.
     */
    private void initViews() {
        inflate(context, R.layout.navix_ui_zoom_layout, this);
        this.controlLine = findViewById(R.id.zoom_controllor_line);
        this.zoomButton = findViewById(R.id.zoom_button);
        zoomMargin = DensityUtil.dp2px(5.0F);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts every touch, so child views, including the knob, never receive events and
        // onTouchEvent handles them all.
        return true;
    }

    public void applyTheme() {
        zoomButton.setImageResource(DayNightUtils.getDayNightRes(getContext(),R.drawable.navix_ui_icon_zoom));
        // The line colour is fixed for both day and night; only the knob drawable is themed.
        controlLine.setBackgroundColor(Color.parseColor("#111111"));
    }

    @Override
    public void onDayNightStatusChange(NavDayNightStatus status) {
        applyTheme();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        int height = getHeight();
        float zoom = 0.0f;
        // Knob height minus 5 dp at each end; it serves both as the half-width of the touch-down
        // band around the centre and as the clamp margin for moves.
        int marginHeight = zoomButton.getHeight() - 2 * zoomMargin;
        // Integer division: height 600 and marginHeight 80 give 520 / 200 = 2. If height minus
        // marginHeight is under 200, the result is 0 and moves then keep zoom at 0, so nothing is
        // reported.
        zoomStep = (height - marginHeight) / 200;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a down outside centre ± marginHeight means this view
                // receives no further events of that gesture; with height 600 and margin 80, only
                // y from 220 to 380 is accepted.
                if (y < height / 2 - marginHeight || y > height / 2 + marginHeight) {
                    return false;
                }
                touchDownY = y;
                controlLine.setVisibility(VISIBLE);
                zoomButton.setPressed(true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastZoom = 0.0f;
                controlLine.setVisibility(GONE);
                zoomButton.setPressed(false);
                break;

            case MotionEvent.ACTION_MOVE:
                // Clamps y to the range from marginHeight / 2 to height - marginHeight / 2, which
                // is 40 to 560 for the numbers above.
                if (y > height - marginHeight / 2) {
                    y = height - marginHeight / 2;
                }
                if (y < marginHeight / 2) {
                    y = marginHeight / 2;
                }
                // Dragging above the centre gives a positive zoom. With zoomStep 2 and y 200, the
                // offset is 300 - 200 = 100, so zoom is 100 / 2 / 20 = 2.5.
                float offset = height / 2 - y;
                if (zoomStep != 0) {
                    zoom = offset / zoomStep / 20.0f;
                }
                // Reports the delta: moving from zoom 2.5 to 3.0 sends 0.5, and returning to the
                // centre sends the negative of lastZoom.
                if (zoomListener != null && zoom != lastZoom) {
                    zoomListener.onZoomChanged(zoom - lastZoom);
                }
                Log.d(TAG, "zoom : " + zoom + " zoomBy : " + (zoom - lastZoom));
                lastZoom = zoom;
                // Lays the knob out directly as a square whose side is its height, starting at x 0
                // and centred on y.
                zoomButton.layout(0, y - zoomButton.getHeight() / 2, zoomButton.getHeight(), y +
                    zoomButton.getHeight() / 2);
                lastY = y;
                break;
            default:
                break;
        }
        // Consumes every event that passes the touch-down check, including actions that are not
        // handled above.
        return true;
    }

    /**
     * zoom变化的回调
     */
    public interface ZoomListener {
        /**
         * delta is the change since the previous report, not an absolute level.
         */
        void onZoomChanged(float delta);
    }

    /**
     * 设置回调
     */
    public void setOnZoomChangeListener(ZoomListener zoomlistener) {
        // Only one listener is kept: a new one replaces the old, and null stops reports.
        zoomListener = zoomlistener;
    }
}
