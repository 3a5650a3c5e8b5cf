/*
 * Builds a toast style from a numeric type and the day or night status. Types 1, 2, 3 and 7 get a
 * failure icon on red, types 4, 5 and 6 get a success icon on green, and type 0 gets no icon on
 * blue. The NIGHT status picks the night variant of each background.
 */
package com.tencent.navix.ui.internal.toast;

import android.content.Context;
import android.graphics.Color;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.core.util.DensityUtil;
import com.tencent.navix.publish.R;

public class ToastStyleFactory {
  public static ToastWindow.ToastStyle createStyle(Context context, int type, NavDayNightStatus status) {
    ToastWindow.ToastStyle style = new ToastWindow.ToastStyle();
    switch (type) {
      case 1:
      case 2:
      case 3:
      case 7: {
        // The icon is set to 18dp square, with 16dp side padding, white text and an 8dp top
        // margin.
        style.setMarginTop(DensityUtil.dp2px(8))
            .setIconRes(R.drawable.navix_ui_toast_window_fail)
            .setIconWidth(DensityUtil.dp2px(18))
            .setIconHeight(DensityUtil.dp2px(18))
            .setPaddingLeft(DensityUtil.dp2px(16))
            .setTextColor(0xFFFFFFFF)
            .setPaddingRight(DensityUtil.dp2px(16))
            .setBackgroundRes(status == NavDayNightStatus.NIGHT ? R.drawable.navix_toast_window_bg_red_night : R.drawable.navix_toast_window_bg_red);
        break;
      }
      case 4:
      case 5:
      case 6: {
        style.setMarginTop(DensityUtil.dp2px(8))
            .setIconRes(R.drawable.navix_ui_toast_window_suc_white)
            .setIconWidth(DensityUtil.dp2px(18))
            .setIconHeight(DensityUtil.dp2px(18))
            .setPaddingLeft(DensityUtil.dp2px(16))
            .setTextColor(0xFFFFFFFF)
            .setPaddingRight(DensityUtil.dp2px(16))
            .setBackgroundRes(status == NavDayNightStatus.NIGHT ? R.drawable.navix_toast_window_bg_green_night
                : R.drawable.navix_toast_window_bg_green);
        break;
      }
      case 0: {
        // No icon for this style
        style
            .setMarginTop(0)
            .setIconRes(-1)
            .setPaddingLeft(DensityUtil.dp2px(16))
            .setTextColor(Color.WHITE)
            .setPaddingRight(DensityUtil.dp2px(16))
            .setBackgroundRes(status == NavDayNightStatus.NIGHT ? R.drawable.navix_toast_window_bg_bule_night
                : R.drawable.navix_toast_window_bg_bule);
        break;
      }
      // Other types return a style left at Java defaults: every int field is 0, including
      // backgroundRes, and text stays null until the caller sets it.
      default: {
        break;
      }
    }
    return style;
  }
}
