package com.tencent.navix.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.navix.api.navigator.NavigatorWalk;
import com.tencent.navix.publish.R;
import com.tencent.navix.ui.internal.Toggleable;

/**
 * Non-motor layer view for NavigatorWalk that never shows the speed view.
 */
public class NavigatorLayerViewWalk extends NonMotorNavLayerView<NavigatorWalk> {

  public NavigatorLayerViewWalk(Context context) {
    super(context);
    // Must run after super, which supplies the view; every constructor repeats this. Disabled,
    // the speed view stays hidden when data updates show it.
    ((Toggleable) findViewById(R.id.navix_ui_speed_view)).enable(false);
  }

  public NavigatorLayerViewWalk(Context context, AttributeSet attrs) {
    super(context, attrs);
    ((Toggleable) findViewById(R.id.navix_ui_speed_view)).enable(false);
  }

  public NavigatorLayerViewWalk(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    ((Toggleable) findViewById(R.id.navix_ui_speed_view)).enable(false);
  }
}
