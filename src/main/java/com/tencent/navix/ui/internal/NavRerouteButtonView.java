/*
 * Shows the reroute button, whose icon reflects a numeric change type. setChangeType maps codes 1
 * to 7 to bridge or road-switch drawables and any other value to the plain reroute icon. The
 * chosen type is kept in changeType so that a day/night change can run setChangeType again and
 * pick the themed drawable.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.core.util.DayNightUtils;
import com.tencent.navix.publish.R;

/*
 * 重算路径按钮
 * */
public class NavRerouteButtonView extends BaseNavButtonView {

    public NavRerouteButtonView(Context context) {
        super(context);
        resetIcon();
    }

    /**
     * Sets the raw reroute drawable without day/night resolution; the constructors use it before
     * any type has been set.
     */
    private void resetIcon() {
        setImageResource(R.drawable.navix_ui_icon_reroute);
    }

    /**
     * Last type passed to setChangeType; it starts at 0, which falls to the default reroute icon.
     */
    public int changeType;

    @Override
    public void onDayNightStatusChange(NavDayNightStatus status) {
        super.onDayNightStatusChange(status);
        setChangeType(changeType);
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
        int typeIcon;
        // Codes 3 and 6 share the main-road icon and codes 4 and 7 share the side-road icon. For
        // example, 6 gives road_main, while 0 or 8 fall to the default reroute drawable.
        switch (changeType) {
            case 1:
                typeIcon = R.drawable.navix_ui_icon_change_bridge_up;
                break;
            case 2:
                typeIcon = R.drawable.navix_ui_icon_change_bridge_down;
                break;
            case 3:
            case 6:
                typeIcon = R.drawable.navix_ui_icon_change_road_main;
                break;
            case 4:
            case 7:
                typeIcon = R.drawable.navix_ui_icon_change_road_slied;
                break;
            case 5:
                typeIcon = R.drawable.navix_ui_icon_change_road_opposite;
                break;
            default:
                typeIcon = R.drawable.navix_ui_icon_reroute;
                break;
        }
        setImageResource(DayNightUtils.getDayNightRes(getContext(), typeIcon));
    }

    public NavRerouteButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        resetIcon();
    }

    public NavRerouteButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetIcon();
    }
}
