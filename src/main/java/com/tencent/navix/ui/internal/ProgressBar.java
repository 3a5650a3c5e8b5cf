/*
 * Draws a horizontal gradient bar whose filled width is the view width times the stored progress,
 * the inverse of what setProgress receives. onDraw creates the paint and path on first use. It
 * then paints the top-left rounded corner as a quarter pie and the rest as a polygon, adding a
 * top-right quarter pie when the fill is near full width. obtainRect hands out one shared RectF
 * for these shapes.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.navix.core.util.DensityUtil;

public class ProgressBar extends View {
  private float progress = 0.0f;
  private Paint paint;
  /**
   * Shapes are drawn to this fixed height, not to the measured view height.
   */
  private int barHeight = DensityUtil.dp2px(60);
  private int cornerRadius = DensityUtil.dp2px(20);
  private Path path;
  private RectF rect;

  public ProgressBar(Context context) {
    super(context);
  }

  private void initPaint() {
    if (paint != null) {
      return;
    }
    paint = new Paint();
    // The gradient runs from x 0 to the width at the first draw minus 20dp, and it is never
    // rebuilt afterwards.
    paint.setShader(new LinearGradient(
        0,
        0,
        getWidth() - DensityUtil.dp2px(20),
        0,
        new int[]{0xFF122EB8, 0xFF0B6EFF}, null,
        Shader.TileMode.CLAMP));
    if (path == null) {
      path = new Path();
    }
  }

  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    initPaint();
    float roundedRight = getWidth() * progress;
    // Example with width 1000px and cornerRadius 40px: progress 0.3 gives 300, a plain bar; 0.005
    // gives 5, under 10, so nothing is drawn; 0.03 gives 30, which is raised to 40.
    if (roundedRight < cornerRadius * 0.25) {
      return;
    }
    if (roundedRight <= cornerRadius) {
      roundedRight = cornerRadius;
    } else if (roundedRight > getWidth() - cornerRadius) {
      // Past width minus radius, the right edge gets its own rounded top corner and the polygon
      // stops at width minus radius.
      canvas.drawArc(obtainRect(getWidth() - cornerRadius * 2, 0, getWidth(), cornerRadius * 2), -90, 90, true, paint);
      canvas.drawRect(obtainRect(getWidth() - cornerRadius, cornerRadius, getWidth(), barHeight), paint);
      roundedRight = getWidth() - cornerRadius;
    }
    canvas.drawArc(obtainRect(0, 0, cornerRadius * 2, cornerRadius * 2), 180, 90, true, paint);
    path.reset();
    path.moveTo(0, barHeight);
    path.lineTo(0, cornerRadius);
    path.lineTo(cornerRadius, cornerRadius);
    path.lineTo(cornerRadius, 0);
    path.lineTo(roundedRight, 0);
    path.lineTo(roundedRight, barHeight);
    path.close();
    canvas.drawPath(path, paint);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setProgress(float progress) {
    if (progress >= 0 && progress <= 1) {
      // Stores one minus the argument. Values outside 0 to 1 are ignored and trigger no redraw.
      this.progress = 1 - progress;
      this.invalidate();
    }
  }

  /**
   * Each call overwrites the shared rect, so each result must be drawn before the next call.
   */
  private RectF obtainRect(int left, int top, int right, int bottom) {
    if (rect == null) {
      rect = new RectF(left, top, right, bottom);
    } else {
      rect.left = left;
      rect.top = top;
      rect.right = right;
      rect.bottom = bottom;
    }
    return rect;
  }

  public ProgressBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
