/*
 * Shows a styled message as a full-width popup at the bottom of the screen and hides it on a tap
 * or after 3 seconds. The constructor inflates the layout, applies the style from
 * ToastStyleFactory and configures the window; show() then displays it and schedules the timer.
 * The showing flag is shared by show(), the tap listener, the timer and onDismiss, and the shows
 * counter ties each timer to one showing.
 */
package com.tencent.navix.ui.internal.toast;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.publish.R;

public class ToastWindow extends PopupWindow implements PopupWindow.OnDismissListener {

  private View contentView;
  /**
   * True from show() until any dismissal. It keeps show() from stacking and keeps the tap and the
   * timer from dismissing twice.
   */
  private boolean showing;
  private Context context;
  private String message;
  private boolean animated;
  private int type;
  // Counts the shows, so a timer acts only on the show that started it.
  private int shows;

  public ToastWindow(Context context, String message, int type) {
    this(context, message, type, false, NavDayNightStatus.DAY);
  }

  public ToastWindow(Context context, String message, int type, boolean animated,
      NavDayNightStatus status) {
    this.context = context;
    this.message = message;
    this.animated = animated;
    this.type = type;
    initView(status);
  }

  private void initView(NavDayNightStatus status) {
    // Inflating with a null parent drops the root's XML layout params, so the window width and
    // height set below decide the size.
    contentView = LayoutInflater.from(context).inflate(R.layout.navix_ui_toast_window_layout, null);
    // The text is set after the factory call, so even an unknown type, whose style is otherwise
    // empty, carries the message.
    ToastStyle style = ToastStyleFactory.createStyle(context, type, status).setText(message);
    contentView.findViewById(R.id.request_view_layout).setBackgroundResource(style.getBackgroundRes());
    ((NavIconWithTextView) contentView.findViewById(R.id.tips_view)).setUiStyle(style);
    contentView.findViewById(R.id.result_window_back_layout).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (showing) {
          // Clearing the flag first stops the pending timer from dismissing again.
          showing = false;
          dismiss();
        }
      }
    });
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setOutsideTouchable(false);
    setFocusable(false);
    // Any dismissal, including one not made through this class, resets showing via onDismiss.
    setOnDismissListener(this);
    if (animated) {
      setAnimationStyle(R.style.navi_report_popup_window_anim);
    }
  }

  @Override public void onDismiss() {
    showing = false;
  }

  public void show() {
    if (showing) {
      return;
    }
    showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    showing = true;
    // Example: the first show makes the counter 1 and a tap closes it at 1s, then a second show at
    // 2s makes it 2. The first timer fires at 3s, sees 1 rather than 2, and leaves the new toast
    // to its own timer at 5s.
    final int show = ++shows;
    // Handler() binds to the calling thread's Looper, so show() must run on a thread that has one.
    // The checks skip a toast already closed by a tap, and one shown again since.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if (showing && show == shows) {
          showing = false;
          dismiss();
        }
      }
    }, 3000);
  }

  /**
   * Plain style holder with public fields and chaining setters. ToastStyleFactory fills it, and
   * initView passes it to the tips view through setUiStyle.
   */
  public static class ToastStyle {
    public int backgroundRes;
    public int textColor;
    public int paddingLeft;
    public int paddingRight;
    public String text;
    public int iconRes;
    public int iconHeight;
    public int iconWidth;
    public int marginTop;

    public int getIconHeight() {
      return iconHeight;
    }

    public int getIconWidth() {
      return iconWidth;
    }

    public int getIconRes() {
      return iconRes;
    }

    public int getBackgroundRes() {
      return backgroundRes;
    }

    public int getTextColor() {
      return textColor;
    }

    public int getPaddingLeft() {
      return paddingLeft;
    }

    public int getPaddingRight() {
      return paddingRight;
    }

    public String getText() {
      return text;
    }

    public ToastStyle setMarginTop(int marginTop) {
      this.marginTop = marginTop;
      return this;
    }

    public int getMarginTop() {
      return marginTop;
    }

    public ToastStyle setIconHeight(int iconHeight) {
      this.iconHeight = iconHeight;
      return this;
    }

    public ToastStyle setIconWidth(int iconWidth) {
      this.iconWidth = iconWidth;
      return this;
    }

    public ToastStyle setIconRes(int iconRes) {
      this.iconRes = iconRes;
      return this;
    }

    public ToastStyle setBackgroundRes(int backgroundRes) {
      this.backgroundRes = backgroundRes;
      return this;
    }

    public ToastStyle setTextColor(int textColor) {
      this.textColor = textColor;
      return this;
    }

    public ToastStyle setPaddingLeft(int paddingLeft) {
      this.paddingLeft = paddingLeft;
      return this;
    }

    public ToastStyle setPaddingRight(int paddingRight) {
      this.paddingRight = paddingRight;
      return this;
    }

    public ToastStyle setText(String text) {
      this.text = text;
      return this;
    }
  }
}
