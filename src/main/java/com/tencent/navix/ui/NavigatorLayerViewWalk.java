package com.tencent.navix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.navix.api.navigator.NavigatorWalk;
import com.tencent.navix.publish.R;

/**
 * Non-motor layer view for NavigatorWalk that never shows the speed view.
 */
public class NavigatorLayerViewWalk extends NonMotorNavLayerView<NavigatorWalk> {

  public NavigatorLayerViewWalk(Context context) {
    super(context);
    // Must run after super, which supplies the view; every constructor repeats this.
    findViewById(R.id.navix_ui_speed_view).setVisibility(View.GONE);
  }

  public NavigatorLayerViewWalk(Context context, AttributeSet attrs) {
    super(context, attrs);
    findViewById(R.id.navix_ui_speed_view).setVisibility(View.GONE);
  }

  public NavigatorLayerViewWalk(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    findViewById(R.id.navix_ui_speed_view).setVisibility(View.GONE);
  }
}
