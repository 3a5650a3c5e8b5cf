/*
 * Android bottom bar for turn-by-turn navigation. It shows the remaining distance and duration in
 * one line whose text shrinks to fit, the arrival clock time, an exit confirmation panel, a
 * recommended-route prompt that closes itself after a countdown, and a route explanation panel.
 * Route data and day/night changes arrive through the listener methods; user choices leave only
 * through ActionCallback. The recommendation countdown runs as self-rescheduling Handler messages
 * keyed by countdownWhat, so showRecommend, the handler and hideRecommend must all use that code
 * to start, continue and cancel it.
 */
package com.tencent.navix.ui.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.api.model.NavNonMotorDataInfo;
import com.tencent.navix.api.model.NavNonMotorRouteData;
import com.tencent.navix.api.model.NavRecommendRouteInfo;
import com.tencent.navix.api.model.NavRouteDataInfo;
import com.tencent.navix.core.util.DayNightUtils;
import com.tencent.navix.core.util.DensityUtil;
import com.tencent.navix.publish.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every child view is a public field, assigned once in initViews by each constructor, so a field
 * is set only after construction.
 */
public class NavBottomView extends EnableableFrameLayout implements NavDataListener, DayNightStatusListener, NavLifecycleListener {
    public View infoArea;
    public TextView distanceView;
    public TextView timeView;
    public TextView exitButton;
    public TextView settingButton;

    public View normalGroup;
    public View exitGroup;
    /**
     * Message code that tags countdown messages, so removeMessages clears only the countdown and
     * no other traffic on the handler.
     */
    private final int countdownWhat = 1001;

    public TextView exitConfirmButton;
    public TextView exitCancelButton;
    public SimpleConfigurableLinearLayout recommendGroup;
    public TextView recommendTitle;
    public View recommendOkButton;
    public TextView recommendCancelButton;
    public View routeExplainGroup;
    public TextView routeExplainTitle;
    public TextView routeExplainContent;
    public View routeExplainIcon;

    /**
     * May stay null; every call site checks it before calling, so taps simply do nothing without a
     * callback.
     */
    public ActionCallback actionCallback;

    /**
     * Outgoing user decisions: settings tap, acceptance of a recommended route by its id, and
     * confirmed exit.
     */
    public interface ActionCallback {
        public void onSettingClicked();

        public void onRecommendRouteConfirmed(String routeId);

        public void onExitConfirmed();
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public NavBottomView(Context context) {
        super(context);

        initViews();
    }

    public NavBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public NavBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflates with this as the root, so the layout's views become children of this frame and
        // the findViewById lookups below resolve against it.
        LayoutInflater.from(getContext())
                .inflate(R.layout.navix_ui_navigation_bottom, this);
        infoArea = findViewById(R.id.navix_ui_bottom_info_area);
        distanceView = findViewById(R.id.navix_ui_bottom_distance);
        timeView = findViewById(R.id.navix_ui_bottom_time);
        exitButton = findViewById(R.id.navix_ui_bottom_exit);
        settingButton = findViewById(R.id.navix_ui_bottom_setting);

        exitButton.setOnClickListener(this::onExitClick);
        settingButton.setOnClickListener(this::onSettingClick);
        // A null listener still makes the view clickable, so taps on empty parts of the bar are
        // consumed and don't fall through to views underneath.
        setOnClickListener(null);

        normalGroup = findViewById(R.id.navix_ui_bottom_normal_group);

        exitGroup = findViewById(R.id.navix_ui_bottom_exit_group);
        exitConfirmButton = findViewById(R.id.navix_ui_bottom_exit_confirm);
        exitCancelButton = findViewById(R.id.navix_ui_bottom_exit_cancel);

        recommendGroup = findViewById(R.id.navix_ui_bottom_recommend_group);
        recommendTitle = findViewById(R.id.navix_ui_bottom_recommend_title);
        recommendOkButton = findViewById(R.id.navix_ui_bottom_recommend_ok);
        recommendCancelButton = findViewById(R.id.navix_ui_bottom_recommend_cancel);

        routeExplainGroup = findViewById(R.id.navix_ui_bottom_route_explain_group);
        routeExplainTitle = findViewById(R.id.navix_ui_bottom_route_explain_title);
        routeExplainContent = findViewById(R.id.navix_ui_bottom_route_explain_content);
        routeExplainIcon = findViewById(R.id.navix_ui_bottom_route_explain_icon);

        // The prompt starts hidden, and showRecommend is the only code that makes it visible.
        recommendGroup.setVisibility(View.GONE);
    }

    /**
     * Exit is two steps: this tap only opens the confirmation panel, and the callback fires from
     * onExitConfirmClick.
     */
    private void onExitClick(View clickView) {
        showExitConfirm();
    }

    private void onSettingClick(View clickView) {
        if (actionCallback != null) {
            actionCallback.onSettingClicked();
        }
    }

    @Override
    public void onDayNightStatusChange(NavDayNightStatus navDayNightStatus) {
        normalGroup.setBackgroundResource(DayNightUtils.getDayNightRes(getContext(), R.drawable.navix_ui_bottom));
        exitGroup.setBackgroundResource(DayNightUtils.getDayNightRes(getContext(), R.drawable.navix_ui_bottom));

        exitButton.setTextColor(getResources().getColor(DayNightUtils.getDayNightRes(getContext(), R.color.navix_ui_color_bottom_view_text_main)));
        settingButton.setTextColor(getResources().getColor(DayNightUtils.getDayNightRes(getContext(), R.color.navix_ui_color_bottom_view_text_main)));
        distanceView.setTextColor(getResources().getColor(DayNightUtils.getDayNightRes(getContext(), R.color.navix_ui_color_bottom_view_text_main)));
        timeView.setTextColor(getResources().getColor(DayNightUtils.getDayNightRes(getContext(), R.color.navix_ui_color_bottom_view_text_sub)));
        exitCancelButton.setTextColor(getResources().getColor(DayNightUtils.getDayNightRes(getContext(), R.color.navix_ui_color_bottom_view_text_main)));

        recommendGroup.setBackgroundResource(DayNightUtils.getDayNightRes(getContext(), R.drawable.navix_ui_bottom));
        recommendTitle.setTextColor(getResources().getColor(DayNightUtils.getDayNightRes(getContext(), R.color.navix_ui_color_bottom_view_text_main)));

        routeExplainGroup.setBackgroundResource(DayNightUtils.getDayNightRes(getContext(), R.drawable.navix_ui_bottom));

        routeExplainTitle.setTextColor(getResources().getColor(DayNightUtils.getDayNightRes(getContext(), R.color.navix_ui_color_bottom_view_text_main)));
        routeExplainContent.setTextColor(getResources().getColor(DayNightUtils.getDayNightRes(getContext(), R.color.navix_ui_color_bottom_view_text_main)));
    }

    @Override
    public void onNavModeChange(NavMode navMode, boolean followed) {
        if (followed) {
            routeExplainGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNavDataInfoUpdate(NavRouteDataInfo navRouteDataInfo) {
        if (navRouteDataInfo instanceof NavDriveDataInfo) {
            NavDriveRouteData routeData = ((NavDriveDataInfo) navRouteDataInfo).getMainRouteData();
            if (routeData == null) {
                return;
            }
            int distance = routeData.getRemainingDist();
            int time = routeData.getRemainingTime();

            updateDistanceAndTime(distance, time);
        } else if (navRouteDataInfo instanceof NavNonMotorDataInfo) {
            NavNonMotorRouteData routeData = ((NavNonMotorDataInfo) navRouteDataInfo).getMainRouteData();
            if (routeData == null) {
                return;
            }
            int distance = routeData.getRemainingDist();
            int time = routeData.getRemainingTime();

            updateDistanceAndTime(distance, time);
        }
    }

    private void updateDistanceAndTime(int distance, int time) {
        // Builds one string from the formatted distance and duration, and buildDistanceSpan then
        // splits it at its unit words.
        String distanceAndTime = String.format(Locale.getDefault(),
                "%s %s",
                NavTextFormatter.formatDistance(distance),
                NavTextFormatter.formatDuration(time));

        // If infoArea hasn't been laid out yet, its width is 0, maxWidth goes negative, and the
        // loop below runs down to the smallest size.
        int maxWidth = infoArea.getWidth() - DensityUtil.dp2px(20.0F);
        int textSize = 22;
        distanceView.setTextSize(textSize);
        int unitTextSize = 20;
        SpannableString distanceString = buildDistanceSpan(distanceAndTime, textSize, unitTextSize);
        // Paint.measureText ignores the spans, so the width follows the view's own text size,
        // which is why setTextSize is called before every measurement.
        float measureTextWidth = distanceView.getPaint().measureText(distanceString, 0, distanceString.length());
        // Shrink the text step by step until it fits the info area
        while (measureTextWidth >= maxWidth && textSize >= 16) {
            // Number and unit sizes drop by 2 together, from 22/20 through 20/18, 18/16 and 16/14
            // to 14/12; a size of 16 still passes the check, so 14 is the floor.
            textSize -= 2;
            unitTextSize -= 2;
            distanceString = buildDistanceSpan(distanceAndTime, textSize, unitTextSize);
            distanceView.setTextSize(textSize);
            measureTextWidth = distanceView.getPaint().measureText(distanceString, 0, distanceString.length());
        }

        distanceView.setText(distanceString);

        // The remaining time is taken as minutes: 75 becomes now plus 75 × 60 × 1000 = 4,500,000
        // ms.
        long etaTime = System.currentTimeMillis() + time * 60L * 1000L;
        SpannableString timeString = buildEtaSpan(formatEta(etaTime));
        timeView.setText(timeString);
    }

    /**
     * Called at both navigation start and stop so values from an earlier session never stay
     * visible.
     */
    private void clearNavInfo() {
        distanceView.setText("");
        timeView.setText("");
    }

    @Override
    public void onNavigationStartReal() {
        clearNavInfo();
    }

    @Override
    public void onNavigationStopReal() {
        clearNavInfo();
    }

    private void showExitConfirm() {
        exitGroup.setVisibility(View.VISIBLE);
        // Listeners are set each time the panel opens; the panel stays visible until confirm or
        // cancel hides it.
        exitConfirmButton.setOnClickListener(this::onExitConfirmClick);
        exitCancelButton.setOnClickListener(this::onExitCancelClick);
    }

    private void hideExitGroup() {
        exitGroup.setVisibility(View.GONE);
    }

    private void onExitCancelClick(View view) {
        hideExitGroup();
    }

    private void onExitConfirmClick(View view) {
        // The panel is hidden before the callback runs, so it is already gone whatever the
        // callback goes on to do.
        hideExitGroup();
        if (actionCallback != null) {
            actionCallback.onExitConfirmed();
        }
    }

    public void showRecommend(NavRecommendRouteInfo navRecommendRouteInfo) {
        // When the group's enabled flag is false the call does nothing: no prompt, listeners or
        // countdown.
        if (recommendGroup != null && recommendGroup.enabled) {
            recommendGroup.setVisibility(View.VISIBLE);
            recommendTitle.setText(navRecommendRouteInfo.getRecommendText());
            // The lambda captures this route info, so the OK button reports the id of the most
            // recently shown recommendation.
            recommendOkButton.setOnClickListener(v -> {
                onRecommendOkClick(navRecommendRouteInfo, v);
            });
            recommendCancelButton.setOnClickListener(this::onRecommendCancelClick);
            // Any running countdown is dropped first, so a second recommendation restarts at 10
            // instead of running two countdowns at once.
            countdownHandler.removeMessages(countdownWhat);
            // Queued without delay, so the first pass shows 10 right away; the count travels as a
            // boxed Integer in obj.
            countdownHandler.obtainMessage(countdownWhat, 10).sendToTarget();
        }
    }

    // Counts the cancel button down once a second and hides the recommendation at zero
    @SuppressLint("HandlerLeak")
    private final Handler countdownHandler = new Handler() {
        // Trace: 10 shows the label with 10 and schedules 9 a second later, and so on down to 1,
        // which schedules 0; 0 hides the prompt, about ten seconds after it appears.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == countdownWhat) {
                int countSecond = (int) msg.obj;
                // The visibility check also ends the countdown quietly if the prompt was hidden
                // some other way.
                if (countSecond > 0 && recommendGroup.getVisibility() == View.VISIBLE) {
                    recommendCancelButton.setText("取消(" + countSecond + ")");
                    countSecond = countSecond - 1;
                    Message newMessage = obtainMessage(countdownWhat, countSecond);
                    sendMessageDelayed(newMessage, 1000L);
                } else {
                    hideRecommend();
                }
            }
        }
    };

    /**
     * Cancel only hides the prompt; no callback is sent.
     */
    private void onRecommendCancelClick(View view) {
        hideRecommend();
    }

    private void hideRecommend() {
        // Clearing the listeners releases the captured route info, and removing the messages stops
        // a pending tick from relabeling or hiding a later prompt.
        recommendGroup.setVisibility(View.GONE);
        recommendOkButton.setOnClickListener(null);
        recommendCancelButton.setOnClickListener(null);
        countdownHandler.removeMessages(countdownWhat);
    }

    private void onRecommendOkClick(NavRecommendRouteInfo navRecommendRouteInfo, View view) {
        // The callback runs before hiding, while the route info captured for this prompt is still
        // in use.
        if (actionCallback != null) {
            actionCallback.onRecommendRouteConfirmed(navRecommendRouteInfo.getRecommendRouteId());
        }
        hideRecommend();
    }

    public void showRouteExplain(NavRouteRouteExplainView.ExplainInfo explainInfo) {
        // The panel stays up until onNavModeChange gets a true followed flag.
        routeExplainGroup.setVisibility(View.VISIBLE);

        routeExplainTitle.setText(explainInfo.title);
        routeExplainContent.setText(explainInfo.content);
        routeExplainIcon.setBackgroundResource(explainInfo.iconRes);
    }

    private SpannableString buildDistanceSpan(String text, int textSize, int unitTextSize) {
        // The minute span starts after the hour unit if there is one, otherwise after the distance
        // unit. For a text like "800米 5分钟" this gives [0,3) large, [3,4) small, [4,6) large and
        // [6,8) small, the last running to the end of the text.
        SpannableString spannableString = new SpannableString(text);
        // Span bounds come from unit markers in the text. Either "公里" or "米" must be present;
        // otherwise distanceUnitIndex is -1 and setSpan throws. For text like "3.2公里 1小时5分钟" the spans
        // are [0,3) large, [3,5) small, [5,7) large, [7,9) small, [9,10) large and [10,12) small.
        int distanceUnitIndex = text.contains("公里") ? text.indexOf("公里") : text.indexOf("米");
        int distanceUnitEnd = text.contains("公里") ? distanceUnitIndex + 2 : distanceUnitIndex + 1;
        int hourUnitIndex = text.contains("小时") ? text.indexOf("小时") : -1;
        int hourUnitEnd = hourUnitIndex != -1 ? hourUnitIndex + 2 : -1;
        int minuteUnitIndex = text.contains("分") ? text.indexOf("分") : -1;
        applySpan(spannableString, 0, distanceUnitIndex, textSize);
        applySpan(spannableString, distanceUnitIndex, distanceUnitEnd, unitTextSize);
        if (text.contains("小时")) {
            applySpan(spannableString, distanceUnitEnd, hourUnitIndex, textSize);
            applySpan(spannableString, hourUnitIndex, hourUnitIndex + 2, unitTextSize);
        }
        if (text.contains("分")) {
            applySpan(spannableString, hourUnitIndex != -1 ? hourUnitEnd : distanceUnitEnd, minuteUnitIndex, textSize);
            applySpan(spannableString, minuteUnitIndex, text.length(), unitTextSize);
        }
        return spannableString;
    }

    private SpannableString buildEtaSpan(String text) {
        // Expects the markers produced by formatEta. For "预计 9:05 到达" the spans are [0,2) at 16,
        // [2,8) at 18 and [8,10) at 16, so the clock time stands out.
        SpannableString spannableString = new SpannableString(text);
        int firstEndIndex = text.indexOf("预计") + 2;
        int secondEndIndex = text.indexOf("到达");
        applySpan(spannableString, 0, firstEndIndex, 16);
        applySpan(spannableString, firstEndIndex, secondEndIndex, 18);
        applySpan(spannableString, secondEndIndex, text.length(), 16);
        return spannableString;
    }

    private void applySpan(SpannableString spannableString, int start, int end, int textSize) {
        // The true flag makes the size dp, scaled by screen density; every span is also bold, so
        // the whole text is bold.
        spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private String formatEta(long eta) {
        // Uses the default time zone with a 24-hour clock. The hour is not padded and the minute
        // is padded to two digits, so 9:05 and 14:30 come out as written.
        String time;
        String minuteText;
        Date etaDate = new Date(eta);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(etaDate);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (minute < 10) {
            minuteText = "0" + minute;
        } else {
            minuteText = minute + "";
        }

        time = hour + ":" + minuteText;

        return (String.format("预计 %1$s 到达", time));
    }

    /**
     * Binding and unbinding need no work here; data and theme arrive through the other listener
     * methods.
     */
    @Override
    public void onViewBound() {}

    @Override
    public void onViewUnBound() {}
}
