/*
 * Draws a speed badge: a white circle with a gradient ring over a white rounded bar, with the
 * current speed and a km/h label. Inside a speed-monitoring zone the badge grows taller to add
 * average speed and remaining kilometers. onNavDataInfoUpdate maps drive or non-motor data into
 * updateSpeed, which stores the values, using -1 as "no value". setAvgSpeedVisible then switches
 * height between the two sizes, resizes the layout params and invalidates. onDraw reads those
 * fields. The sizes and shaders are static and recomputed in every constructor, so all instances
 * share the latest values.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavNonMotorDataInfo;
import com.tencent.navix.api.model.NavRouteDataInfo;
import com.tencent.navix.api.model.NavSpeedMonitorZoneInfo;
import com.tencent.navix.core.util.DensityUtil;

import java.util.Locale;

public class NavSpeedView extends BaseNavView implements NavDataListener<NavRouteDataInfo> {

    private static final int normalColor = -14790403;
    private static final int redColor = -52429;
    private static int collapsedHeight;
    private static int expandedHeight;
    private static int gradientCenter;
    /**
     * Sweep gradients for the ring, centered at gradientCenter; highlightShader is used while over
     * speed.
     */
    private static Shader highlightShader;
    private static Shader normalShader;
    private static int rectWidth;
    private RectF barRect;
    private RectF circleRect;
    private int height;
    /**
     * Last height pushed into the layout params. It starts at -1, so the first setAvgSpeedVisible
     * call always applies a height.
     */
    private int lastHeight;
    private boolean avgSpeedVisible;
    private int width;
    private int currSpeed;
    private int avgSpeed;
    private int limitSpeed;
    private boolean overSpeed;
    /**
     * Kilometers, not meters, once stored; -1f means unknown.
     */
    private float remainDistance;
    private Paint paint;
    private Rect textBounds;

    public NavSpeedView(Context context) {
        this(context, null);
    }

    private boolean isOverSpeed() {
        return this.overSpeed;
    }

    private boolean isOverSpeedAlert() {
        return this.overSpeed;
    }

    /**
     * -1 is the "no value" marker and shows as "--".
     */
    private String getAvgSpeed() {
        String text;
        if(this.avgSpeed == -1) {
            text = "--";
        }
        else {
            text = "" + this.avgSpeed;
        }

        return text;
    }

    private String getCurrSpeed() {
        String text;
        if(this.currSpeed == -1) {
            text = "--";
        }
        else {
            text = "" + this.currSpeed;
        }

        return text;
    }

    /**
     * Shows one decimal in the default locale. For example, a stored 2.5f prints "2.5", and -1f
     * prints "--".
     */
    private String getRemainDistance() {
        String text;
        if(this.remainDistance == -1f) {
            text = "--";
        }
        else {
            text = String.format(Locale.getDefault(), "%.1f", this.remainDistance);
        }

        return text;
    }

    /**
     * A -1 argument keeps the previous current speed and limit. Average speed and distance,
     * however, are shown only when both are given in the same call. Otherwise
     * setAvgSpeedVisible(false) clears both. Example: (60, 80, 62, 1800f, false) stores distance
     * 1.8 and expands. A later call with avg -1 collapses and resets avg and distance to -1.
     */
    public void updateSpeed(int currSpeed, int limitSpeed, int avgSpeed, float remainDistance, boolean overSpeed) {
        float unset = -1f;
        this.overSpeed = overSpeed;
        if(currSpeed != -1) {
            this.currSpeed = currSpeed;
        }

        if(avgSpeed != -1) {
            this.avgSpeed = avgSpeed;
        }

        // Distance arrives in meters and is shown in kilometers
        if(remainDistance != unset) {
            this.remainDistance = remainDistance / 1000f;
        }

        if(limitSpeed != -1) {
            this.limitSpeed = limitSpeed;
        }

        boolean visible = avgSpeed != -1 && remainDistance != unset;
        this.setAvgSpeedVisible(visible);
    }

    public boolean isAvgSpeedVisible() {
        return this.avgSpeedVisible;
    }

    /**
     * Reports the height the badge takes in the current state, expanded while the average section
     * is shown.
     */
    public int getCurrSpeedHeight() {
        int speedHeight;
        if(this.avgSpeedVisible) {
            speedHeight = expandedHeight;
        }
        else {
            speedHeight = collapsedHeight;
        }

        return speedHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both rects are built once, and afterwards only their bottom follows height, so a width
        // change after the first draw is not picked up.
        if(this.circleRect == null) {
            this.circleRect = new RectF(0f, 0f, this.width, this.height);
        }
        else {
            this.circleRect.bottom = this.height;
        }

        if(this.barRect == null) {
            // Centers a rectWidth-wide bar in a collapsedHeight-wide strip. For example, with 64
            // and 50 px the bar spans x 7 to 57.
            this.barRect = new RectF((NavSpeedView.collapsedHeight - NavSpeedView.rectWidth)
                    / 2f, 0f, (NavSpeedView.collapsedHeight - NavSpeedView.rectWidth) / 2f + NavSpeedView.rectWidth,
                    this.height);
        }
        else {
            this.barRect.bottom = this.height;
        }

        int circleRadius = DensityUtil.dp2px(32f);
        // The shader is cleared first, because a set shader overrides the paint color and the fill
        // must be plain white.
        this.paint.setShader(null);
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(this.barRect, DensityUtil.dp2px(25f), DensityUtil.dp2px(25f), this.paint);
        canvas.drawCircle(this.width * 0.5f, this.width * 0.5f, circleRadius, this.paint);
        float strokeWidth = DensityUtil.dp2px(3f);
        if(!this.isOverSpeedAlert()) {
            this.paint.setShader(NavSpeedView.normalShader);
        }
        else {
            this.paint.setShader(NavSpeedView.highlightShader);
        }

        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        // The radius is reduced by half the stroke because a stroke is centered on the path. This
        // keeps the ring's outer edge at the view edge, width / 2.
        canvas.drawCircle(this.width * 0.5f, this.width * 0.5f, this.width * 0.5f - strokeWidth
                * 0.5f, this.paint);
        this.drawSpeedTexts(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onNavDataInfoUpdate(NavRouteDataInfo data) {
        this.setVisibility(View.VISIBLE);
        if(data instanceof NavDriveDataInfo) {
            NavDriveDataInfo driveInfo = (NavDriveDataInfo)data;
            NavSpeedMonitorZoneInfo zoneInfo = driveInfo.getNavSpeedMonitorZoneInfo();
            if(zoneInfo != null && zoneInfo.isInMonitorZone()) {
                this.updateSpeed(driveInfo.getSpeedKMH(), zoneInfo.getLimitSpeed(), zoneInfo.getAverageSpeed(),
                        zoneInfo.getDistanceToZoneEnd(), driveInfo.isOverSpeed());
                return;
            }
            else {
                this.updateSpeed(driveInfo.getSpeedKMH(), -1, -1, -1f, driveInfo.isOverSpeed());
                return;
            }
        }
        else if(data instanceof NavNonMotorDataInfo) {
            this.updateSpeed(((NavNonMotorDataInfo)data).getSpeedKMH(), -1, -1, -1f, false);
            return;
        }
    }

    @Override
    public void onNavigationStartReal() {
    }

    @Override
    public void onNavigationStopReal() {
        this.setVisibility(View.GONE);
    }

    @Override
    public void onViewBound() {
    }

    @Override
    public void onViewUnBound() {
    }

    /**
     * The layout params are touched only when the height actually changes, and only if the view
     * already has params. invalidate always runs so that new texts get drawn.
     */
    public void setAvgSpeedVisible(boolean visible) {
        this.avgSpeedVisible = visible;
        if(this.avgSpeedVisible) {
            this.height = NavSpeedView.expandedHeight;
        }
        else {
            this.height = NavSpeedView.collapsedHeight;
            this.avgSpeed = -1;
            this.remainDistance = -1f;
        }

        if(this.lastHeight != this.height) {
            this.lastHeight = this.height;
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if(layoutParams != null) {
                layoutParams.height = this.height;
                this.setLayoutParams(layoutParams);
            }
        }

        this.invalidate();
    }

    public NavSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The shared static sizes and shaders are overwritten on each
     * construction, before initPaint reads collapsedHeight.
     */
    public NavSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.width = 0;
        this.height = 0;
        this.lastHeight = -1;
        this.currSpeed = -1;
        this.avgSpeed = -1;
        this.limitSpeed = -1;
        this.remainDistance = -1f;
        this.avgSpeedVisible = false;
        NavSpeedView.expandedHeight = DensityUtil.dp2px(160f);
        NavSpeedView.collapsedHeight = DensityUtil.dp2px(64f);
        NavSpeedView.rectWidth = DensityUtil.dp2px(50f);
        NavSpeedView.gradientCenter = DensityUtil.dp2px(32f);
        NavSpeedView.normalShader = new SweepGradient(NavSpeedView.gradientCenter, NavSpeedView
                .gradientCenter, new int[]{-14246917, -11312129, -14246917}, null);
        NavSpeedView.highlightShader = new SweepGradient(NavSpeedView.gradientCenter, NavSpeedView
                .gradientCenter, new int[]{-697777, -578273, -35225, -697777}, null);
        this.initPaint();
    }

    /**
     * Width and height both start at collapsedHeight, replacing the zeros set in the constructor.
     * The badge is as wide as its collapsed height and never changes width.
     */
    private void initPaint() {
        this.width = NavSpeedView.collapsedHeight;
        this.height = NavSpeedView.collapsedHeight;
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
    }

    /**
     * Draws from top to bottom: speed, unit, then, when the average section is shown, average
     * speed, its label, distance and its label. textY and distanceY each carry on from the
     * baseline above. The shader is cleared first because the ring's shader is still set on the
     * shared paint.
     */
    private void drawSpeedTexts(Canvas canvas) {
        int avgColor;
        int distanceY;
        int textY;
        if(this.textBounds == null) {
            this.textBounds = new Rect();
        }

        boolean overSpeedAlert = this.isOverSpeedAlert();
        String unitText = "km/h";
        int speedColor = overSpeedAlert ? redColor : normalColor;
        this.paint.setShader(null);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(speedColor);
        this.paint.setTextSize(DensityUtil.dp2px(28f));
        String text = this.getCurrSpeed();
        this.paint.getTextBounds(text, 0, text.length(), this.textBounds);
        // Centers horizontally by the measured advance width, while the later texts center by
        // their bounds width.
        int textX = (this.width - ((int)this.paint.measureText(text))) / 2;
        // A "--" placeholder gets a fixed baseline, since its bounds are much shorter than digits
        // and would place it too high. Digits use their bounds height plus an offset.
        if(text.contains("--")) {
            textY = DensityUtil.dp2px(38f);
        }
        else {
            textY = DensityUtil.dp2px(17f) + this.textBounds.height();
        }

        this.drawText(text, textX, textY, this.paint, canvas);
        this.paint.setTextSize(DensityUtil.dp2px(10f));
        // The range 0 to 4 covers all of "km/h". Bounds are measured at the 10 size set just
        // above.
        this.paint.getTextBounds(unitText, 0, 4, this.textBounds);
        int unitX = (this.width - this.textBounds.width()) / 2;
        textY += this.textBounds.height() + DensityUtil.dp2px(5f);
        this.drawText(unitText, unitX, textY, this.paint, canvas);
        if(!this.avgSpeedVisible) {
            return;
        }
        else {
            String avgLabel = "\u5E73\u5747\u8F66\u901F";
            // The average turns red, like the current speed, while over speed. Otherwise it uses a
            // fixed dark color.
            if(!this.isOverSpeed()) {
                avgColor = -13421773;
            }
            else {
                avgColor = redColor;
            }

            this.paint.setColor(avgColor);
            this.paint.setTextSize(DensityUtil.dp2px(26f));
            text = this.getAvgSpeed();
            this.paint.getTextBounds(text, 0, text.length(), this.textBounds);
            textX = (this.width - this.textBounds.width()) / 2;
            if(text.contains("--")) {
                textY = textY + DensityUtil.dp2px(41f);
            }
            else {
                textY = textY + (this.textBounds.height() + DensityUtil.dp2px(20f));
            }

            this.drawText(text, textX, textY, this.paint, canvas);
            this.paint.setTextSize(DensityUtil.dp2px(9f));
            this.paint.getTextBounds(avgLabel, 0, 4, this.textBounds);
            textX = (this.width - this.textBounds.width()) / 2;
            textY += this.textBounds.height() + DensityUtil.dp2px(5f);
            this.drawText(avgLabel, textX, textY, this.paint, canvas);
            text = this.getRemainDistance();
            this.paint.setColor(-13421773);
            this.paint.setTextSize(DensityUtil.dp2px(20f));
            this.paint.getTextBounds(text, 0, text.length(), this.textBounds);
            textX = (this.width - this.textBounds.width()) / 2;
            // Same placeholder rule as above, with its own offsets. Distance baselines are kept in
            // distanceY, which starts from the label's baseline.
            if(text.contains("--")) {
                distanceY = textY + DensityUtil.dp2px(25f);
            }
            else {
                distanceY = textY + (this.textBounds.height() + DensityUtil.dp2px(10f));
            }

            this.drawText(text, textX, distanceY, this.paint, canvas);
            this.paint.setTextSize(DensityUtil.dp2px(9f));
            this.paint.getTextBounds("\u5269\u4F59\u516C\u91CC", 0, 4, this.textBounds);
            textX = (this.width - this.textBounds.width()) / 2;
            distanceY += this.textBounds.height() + DensityUtil.dp2px(4f);
            this.drawText("\u5269\u4F59\u516C\u91CC", textX, distanceY, this.paint, canvas);
            return;
        }
    }

    /**
     * Draws at baseline y with whatever color, size and typeface the shared paint currently holds.
     */
    private void drawText(String text, int x, int y, Paint paint, Canvas canvas) {
        canvas.drawText(text, x, y, paint);
    }
}
