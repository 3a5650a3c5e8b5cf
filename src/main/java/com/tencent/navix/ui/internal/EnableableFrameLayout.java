/*
 * A FrameLayout whose enable flag overrides visibility. While disabled it stays GONE, yet it keeps
 * the visibility callers last asked for and restores it once enabled again.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class EnableableFrameLayout extends FrameLayout implements Toggleable {
  private boolean enabled = true;
  /**
   * Last requested visibility. It is recorded even while disabled, so setVisibility(VISIBLE)
   * followed by enable(true) shows the view.
   */
  private int visibility = View.VISIBLE;

  public EnableableFrameLayout(Context context) {
    super(context);
  }

  @Override
  public void enable(boolean enable) {
    enabled = enable;
    // Reapplying the stored value makes the new flag take effect at once.
    setVisibility(visibility);
  }

  @Override
  public void setVisibility(int visibility) {
    this.visibility = visibility;
    if (!enabled) {
      super.setVisibility(View.GONE);
    } else {
      super.setVisibility(visibility);
    }
  }

  public EnableableFrameLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public EnableableFrameLayout(Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public EnableableFrameLayout(Context context, @Nullable AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
