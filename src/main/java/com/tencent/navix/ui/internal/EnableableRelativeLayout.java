/*
 * A RelativeLayout with the same enable logic: disabling forces GONE through the overridden
 * setVisibility, and enabling reapplies the last requested visibility, which the visibility field
 * keeps throughout.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class EnableableRelativeLayout extends RelativeLayout implements Toggleable {

  private boolean enabled = true;
  private int visibility = View.VISIBLE;

  public EnableableRelativeLayout(Context context) {
    super(context);
  }

  @Override
  public void enable(boolean enable) {
    enabled = enable;
    // Example: with VISIBLE stored, enable(false) gives GONE and enable(true) gives VISIBLE again.
    setVisibility(visibility);
  }

  @Override
  public void setVisibility(int visibility) {
    this.visibility = visibility;
    // Every visibility change, including the one made by enable, passes this check, so no call can
    // show a disabled view.
    if (!enabled) {
      super.setVisibility(View.GONE);
    } else {
      super.setVisibility(visibility);
    }
  }

  public EnableableRelativeLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public EnableableRelativeLayout(Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public EnableableRelativeLayout(Context context, @Nullable AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
