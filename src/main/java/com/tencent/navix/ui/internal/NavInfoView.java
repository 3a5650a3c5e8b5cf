/*
 * Shows the main guidance card for drive and non-motor navigation: distance and next road with its
 * turn icon, an optional next-next road row, a highway exit or entrance label with a blinking
 * highlight, and a GPS strength icon. Each onNavDataInfoUpdate first picks the compact or full
 * layout from whether a next-next road exists, then fills the rows. Only the drive branch fills
 * the next-next row and the exit label. Navigation start and stop clear the texts and stop the
 * blink, and unbinding cancels the animator.
 */
package com.tencent.navix.ui.internal;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavNonMotorDataInfo;
import com.tencent.navix.api.model.NavNonMotorRouteData;
import com.tencent.navix.api.model.NavRouteDataInfo;
import com.tencent.navix.publish.R;

import java.util.Locale;

public class NavInfoView extends ConstraintInfoLayout implements NavDataListener {
    /**
     * Pixel sizes are computed once at class load from the application context's display metrics,
     * so NavigatorZygote.applicationContext must be set before this class is first used; the
     * larger icon and group height belong to the compact layout without the sub row.
     */
    private static final int TURN_ICON_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, NavigatorZygote.applicationContext.getResources().getDisplayMetrics());
    private static final int TURN_ICON_SUB_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, NavigatorZygote.applicationContext.getResources().getDisplayMetrics());
    private static final int GROUP_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, NavigatorZygote.applicationContext.getResources().getDisplayMetrics());
    private static final int GROUP_HEIGHT_WITH_SUB = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 91, NavigatorZygote.applicationContext.getResources().getDisplayMetrics());

    private View nextTurnContainer;
    private ImageView nextTurnIcon;
    private TextView guideText;
    private TextView nextRoadText;
    private TextView exitText;
    private View exitHighlight;
    private ImageView subNextTurnIcon;
    private TextView subNextRoadText;
    private ImageView gpsIcon;
    private View group;
    private View subGroup;

    /**
     * Read only on the next data update, so setGpsWeak alone does not change the icon.
     */
    private boolean gpsWeak = false;

    /**
     * Created on the first approach within 1000 m and then reused; cancel stops it but keeps the
     * instance.
     */
    private ObjectAnimator exitAnimator = null;

    public NavInfoView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void onNavigationStartReal() {
        resetViews();
    }

    @Override
    public void onNavigationStopReal() {
        resetViews();
    }

    @Override
    public void onViewBound() {

    }

    @Override
    public void onViewUnBound() {
        // No more updates come to stop the exit blink. The next start's updates begin it again.
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
    }


    @Override
    public void onNavDataInfoUpdate(NavRouteDataInfo navDataInfo) {
        if (navDataInfo instanceof NavDriveDataInfo) {
            NavDriveDataInfo driveInfo = (NavDriveDataInfo) navDataInfo;
            NavDriveRouteData data = driveInfo.getMainRouteData();

            // The next-next row is shown when either its road name or its icon is present.
            boolean hasNextNext = !TextUtils.isEmpty(data.getNextNextRoadName())
                    || data.getNextNextIntersectionBitmap() != null;
            applyLayoutMode(hasNextNext);

            updateNextRoad(data.getNextRoadName(),
                    data.getNextIntersectionRemainingDistance(),
                    data.getNextIntersectionBitmap());

            updateNextNextRoad(data.getNextNextRoadName(),
                    data.getNextNextIntersectionBitmap());

            updateHighwayExit(driveInfo);

            if (!gpsWeak) {
                gpsIcon.setImageResource(R.drawable.navix_ui_icon_gps_strong);
            } else {
                gpsIcon.setImageResource(R.drawable.navix_ui_icon_gps_weak);
            }
        } else if (navDataInfo instanceof NavNonMotorDataInfo) {
            NavNonMotorDataInfo nonMotorInfo = (NavNonMotorDataInfo) navDataInfo;
            NavNonMotorRouteData data = nonMotorInfo.getMainRouteData();

            // The non-motor branch always uses the compact layout and hides the exit label.
            applyLayoutMode(false);
            updateNextRoad(data.getNextRoadName(),
                    data.getNextIntersectionRemainingDistance(),
                    data.getNextIntersectionBitmap());

            exitText.setVisibility(GONE);
            exitHighlight.setBackgroundColor(Color.TRANSPARENT);

            if (!gpsWeak) {
                gpsIcon.setImageResource(R.drawable.navix_ui_icon_gps_strong);
            } else {
                gpsIcon.setImageResource(R.drawable.navix_ui_icon_gps_weak);
            }
        }
    }

    public void setGpsWeak(boolean gpsWeak) {
        this.gpsWeak = gpsWeak;
    }

    /**
     * Runs on navigation start and stop. It leaves the layout mode as it is and stops the exit blink.
     */
    private void resetViews() {
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        guideText.setText("");
        nextRoadText.setText("");
        nextTurnIcon.setImageBitmap(null);

        subNextRoadText.setText("");
        subNextTurnIcon.setImageBitmap(null);

        exitText.setVisibility(GONE);
        exitHighlight.setBackgroundColor(Color.TRANSPARENT);

        gpsIcon.setImageResource(R.drawable.navix_ui_icon_gps_strong);
    }

    /**
     * Both modes keep the main group visible; full mode adds the sub row and shrinks the turn icon
     * and group height to 70 and 91 dp, against 80 and 106 dp in compact mode.
     */
    private void applyLayoutMode(boolean isFull) {
        if (!isFull) {
            group.setVisibility(VISIBLE);
            subGroup.setVisibility(GONE);

            ViewGroup.LayoutParams params = nextTurnContainer.getLayoutParams();
            params.height = params.width = TURN_ICON_SIZE;
            nextTurnContainer.setLayoutParams(params);

            params = group.getLayoutParams();
            params.height = GROUP_HEIGHT;
            group.setLayoutParams(params);
        } else {
            group.setVisibility(VISIBLE);
            subGroup.setVisibility(VISIBLE);

            ViewGroup.LayoutParams params = nextTurnContainer.getLayoutParams();
            params.height = params.width = TURN_ICON_SUB_SIZE;
            nextTurnContainer.setLayoutParams(params);

            params = group.getLayoutParams();
            params.height = GROUP_HEIGHT_WITH_SUB;
            group.setLayoutParams(params);
        }
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.navix_ui_navigation_info, this);
        nextTurnContainer = findViewById(R.id.navix_ui_info_next_turn_container);
        nextTurnIcon = findViewById(R.id.navix_ui_info_next_turn);
        guideText = findViewById(R.id.navix_ui_info_guide);
        nextRoadText = findViewById(R.id.navix_ui_info_next_road);
        exitText = findViewById(R.id.navix_ui_info_exit);
        exitHighlight = findViewById(R.id.navix_ui_info_exit_highlight);
        subNextTurnIcon = findViewById(R.id.navix_ui_info_sub_next_next_turn);
        subNextRoadText = findViewById(R.id.navix_ui_info_sub_next_next_road);
        gpsIcon = findViewById(R.id.navix_ui_info_gps);
        group = findViewById(R.id.navix_ui_info_group);
        subGroup = findViewById(R.id.navix_ui_info_sub_group);
    }

    /**
     * Builds one line such as "2.5公里 进入": the number gets the 40 size up to the unit and the rest
     * the 23 size, and everything before the trailing word is white while that word is white at
     * alpha 0x99 (60%). For 2500 the unit starts at index 3 and the trailing word at 6; for 0 the
     * text is "现在 进入" with indexes 2 and 3.
     */
    private void updateNextRoad(final String road, int distance, Bitmap bitmap) {
        String distanceStr;
        int distanceNumberEndIndex;
        int enterIndex;
        if (distance > 1000) {
            distanceStr = String.format(Locale.getDefault(),
                    "%.1f公里 进入", distance / 1000f);
            distanceNumberEndIndex = distanceStr.indexOf("公里");
        } else if(distance > 0){
            distanceStr = String.format(Locale.getDefault(),
                    "%d米 进入", distance);
            distanceNumberEndIndex = distanceStr.indexOf("米");
        } else {
            distanceStr = "现在 进入";
            distanceNumberEndIndex = 2;
        }
        enterIndex = distanceStr.indexOf("进入");

        SpannableString spannable = new SpannableString(distanceStr);
        spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.text_size_40)),
                0, distanceNumberEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.text_size_23)),
                distanceNumberEndIndex, distanceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                0, enterIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")),
                enterIndex, distanceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        guideText.setText(spannable);

        nextRoadText.setText(road);

        nextTurnIcon.setImageBitmap(bitmap);
    }

    /**
     * When both name and icon are empty the sub row keeps its old content; applyLayoutMode has
     * already hidden it in that case.
     */
    private void updateNextNextRoad(final String road, Bitmap bitmap) {
        if (TextUtils.isEmpty(road) && bitmap == null) {
            return;
        }
        subNextRoadText.setText(road);
        subNextTurnIcon.setImageBitmap(bitmap);
    }

    /**
     * An exit name is preferred, and the entrance name and label are used only when no exit name
     * is given; with neither, the label and highlight are hidden and a running blink is cancelled.
     */
    private void updateHighwayExit(NavDriveDataInfo driveInfo) {
        NavDriveRouteData data = driveInfo.getMainRouteData();
        String name;
        String label = "出口 ";
        name = driveInfo.getHighwayExitName();
        if (TextUtils.isEmpty(name)) {
            name = driveInfo.getHighwayEntranceName();
            label = "入口 ";
        }

        if (TextUtils.isEmpty(name)) {
            exitText.setVisibility(GONE);
            exitHighlight.setBackgroundColor(Color.TRANSPARENT);

            if (exitAnimator != null && exitAnimator.isRunning()) {
                exitAnimator.cancel();
            }
        } else {
            exitText.setVisibility(VISIBLE);
            label += name;
            // Text is set only when it changes, so repeated updates with the same name leave the
            // label as it is.
            if (!label.equals(exitText.getText().toString())) {
                exitText.setText(label);
                exitText.setSelected(true);
            }


            // Under 1000 m to the next intersection the label drops its own background and the
            // highlight blinks, alpha going from 1 to 0 over 1000 ms and back, repeating without
            // end; at 1000 m or more the name background returns and the blink stops.
            int dis = data.getNextIntersectionRemainingDistance();
            if (dis < 1000) {
                exitText.setBackgroundColor(Color.TRANSPARENT);
                exitHighlight.setBackgroundResource(R.drawable.navix_ui_bg_exit_highlight);
                if (exitAnimator == null) {
                    exitAnimator = ObjectAnimator.ofFloat(exitHighlight, "alpha", 1f, 0f)
                            .setDuration(1000);
                    exitAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    exitAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                }
                // isStarted keeps each update from restarting a blink already in progress.
                if (!exitAnimator.isStarted()) {
                    exitAnimator.start();
                }
            } else {
                exitText.setBackgroundResource(R.drawable.navix_ui_bg_exit_name);
                exitHighlight.setBackgroundColor(Color.TRANSPARENT);
                if (exitAnimator != null && exitAnimator.isRunning()) {
                    exitAnimator.cancel();
                }
            }
        }

    }

    public NavInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NavInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
