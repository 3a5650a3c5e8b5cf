package com.tencent.navix.ui.internal.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.navix.core.util.DensityUtil;

/**
 * A toast's text with its icon on the left, styled by a ToastStyle.
 */
public class NavIconWithTextView extends TextView {
    public NavIconWithTextView(Context context) {
        super(context);
    }

    public NavIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavIconWithTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Text, its colour, the side paddings and the top margin come from the style; an icon resource
     * of 0 or less shows no icon.
     */
    public void setUiStyle(ToastWindow.ToastStyle style) {
        setText(style.getText());
        setTextColor(style.getTextColor());
        setPadding(style.getPaddingLeft(), getPaddingTop(), style.getPaddingRight(), getPaddingBottom());
        Drawable icon = null;
        if (style.getIconRes() > 0) {
            icon = getResources().getDrawable(style.getIconRes(), null);
            icon.setBounds(0, 0, style.getIconWidth(), style.getIconHeight());
        }
        setCompoundDrawables(icon, null, null, null);
        setCompoundDrawablePadding(DensityUtil.dp2px(6));
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = style.getMarginTop();
        }
    }
}
