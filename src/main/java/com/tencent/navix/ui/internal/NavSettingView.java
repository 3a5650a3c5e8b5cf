/*
 * A settings panel with three radio groups, for day/night theme, map orientation and broadcast
 * level, plus a close icon. User picks leave through the SettingCallback set by
 * setSettingCallback. The group listeners return early when no callback is set, so nothing is
 * reported, stored or restyled then. Outside state arrives through setDayNightMode, setTtsMode and
 * onNavModeChange, which check the matching button and so run the same listeners. updateTheme
 * re-resolves every color and drawable through DayNightUtils.getDayNightRes, and initViews must
 * fill all view fields in the constructor before any of this works.
 */
package com.tencent.navix.ui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.navix.api.model.NavDayNightMode;
import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.api.model.NavTTSMode;
import com.tencent.navix.core.util.DayNightUtils;
import com.tencent.navix.publish.R;

public class NavSettingView extends RelativeLayout implements DayNightStatusListener, NavLifecycleListener {

    /**
     * Public ids a caller can pass to setViewVisible to show or hide whole sections of the
     * inflated layout.
     */
    public static final int ttsGroupId = R.id.nav_setting_tts_group;
    public static final int dayNightGroupId = R.id.nav_setting_day_night_mode_group;
    public static final int navModeGroupId = R.id.nav_setting_nav_mode_group;
    private TextView titleText;
    // 关闭设置面板
    private ImageView closeButton;
    // 昼夜模式设置单选控件
    private RadioButton dayModeButton;
    private RadioButton nightModeButton;
    private RadioButton autoModeButton;
    // 昼夜模式单选控件分组
    private RadioGroup dayNightRadioGroup;
    // 昼夜模式分组
    private View dayNightGroup;
    // 导航状态下主界面转向设置单选控件
    private RadioButton mode3dButton;
    private RadioButton modeNorthButton;
    // 导航状态下主界面转向设置单选控件分组
    private RadioGroup navModeGroup;
    private TextView dayNightText;
    private TextView navModeText;
    private LinearLayout ttsGroup;
    // 导航播报设置单选控件
    private RadioGroup ttsModeGroup;
    private RadioButton silentButton;
    private RadioButton conciseButton;
    private RadioButton normalButton;
    private TextView ttsText;
    private Context context;
    private SettingCallback callback;
    // 导航状态下播报模式：静音、简洁、详细
    private NavTTSMode ttsMode = NavTTSMode.MODE_TTS_NORMAL;
    // 导航状态下视图模式：MODE_3D_TOWARDS_UP：3D 车头朝上模式，MODE_2D_TOWARDS_NORTH：2D 正北朝上模式。
    private NavMode navMode = NavMode.MODE_3D_TOWARDS_UP;
    private LinearLayout modeLayout;

    /**
     * Styles one button by its checked state: the text color comes from the checked or unchecked
     * color resolved for the current theme. Unchecked buttons get the plain trans_bg drawable, and
     * only checked ones get the themed radio_bg.
     */
    private void setRadioBtnBg (RadioButton button) {
        int colorRes = button.isChecked() ? R.color.tencent_car_navi_setting_text_color_ratio_checked :
                R.color.tencent_car_navi_setting_text_color_ratio_unchecked;
        button.setTextColor(this.getResources().getColor(DayNightUtils.getDayNightRes(this.context, colorRes)));
        if (!button.isChecked()) {
            button.setBackgroundResource(R.drawable.trans_bg);
        }
        else {
            button.setBackgroundResource(DayNightUtils.getDayNightRes(this.context, R.drawable.radio_bg));
        }
    }

    /**
     * Holds the last orientation chosen through the orientation group, which is stored only while
     * a callback is set.
     */
    public NavMode getPreferredNavMode() {
        return this.navMode;
    }

    @Override
    public void onDayNightStatusChange(NavDayNightStatus status) {
        this.updateTheme();
    }

    @Override
    public void onNavModeChange(NavMode mode, boolean followed) {
        if(mode == NavMode.MODE_3D_TOWARDS_UP) {
            this.mode3dButton.setChecked(true);
        }
        else if(mode == NavMode.MODE_2D_TOWARDS_NORTH) {
            this.modeNorthButton.setChecked(true);
        }

        this.updateTheme();
    }

    public void setSettingCallback(SettingCallback callback) {
        this.callback = callback;
    }

    /**
     * The tts section is looked up once in initViews, so this is a no-op if the layout lacks it.
     */
    public void setTtsGroupHidden(boolean hidden) {
        if(this.ttsGroup != null) {
            this.ttsGroup.setVisibility((hidden ? View.GONE : View.VISIBLE));
        }
    }

    /**
     * Looks the id up on each call, so any descendant id works, and an id not found is ignored.
     */
    public void setViewVisible(int viewId, boolean visible) {
        View view = this.findViewById(viewId);
        if(view != null) {
            view.setVisibility((visible ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * Must run after initViews, since it touches every view field without null checks. It is
     * called after each selection and on day/night change so that checked and unchecked buttons
     * swap colors.
     */
    public void updateTheme() {
        this.titleText.setTextColor(this.getResources().getColor(DayNightUtils.getDayNightRes(this.context, R.color.tencent_car_navi_setting_text_color_main)));
        this.closeButton.setImageDrawable(this.getResources().getDrawable(DayNightUtils.getDayNightRes(this.context, R.drawable.navix_ui_icon_setting_close)));
        this.dayNightText.setTextColor(this.getResources().getColor(DayNightUtils.getDayNightRes(this.context, R.color.tencent_car_navi_setting_text_color_main)));
        this.dayNightRadioGroup.setBackgroundResource(DayNightUtils.getDayNightRes(this.context, R.drawable.navi_modle_type_bg));
        this.setRadioBtnBg(this.dayModeButton);
        this.setRadioBtnBg(this.nightModeButton);
        this.setRadioBtnBg(this.autoModeButton);
        this.navModeText.setTextColor(this.getResources().getColor(DayNightUtils.getDayNightRes(this.context, R.color.tencent_car_navi_setting_text_color_main)));
        this.navModeGroup.setBackgroundResource(DayNightUtils.getDayNightRes(this.context, R.drawable.navi_modle_type_bg));
        this.setRadioBtnBg(this.mode3dButton);
        this.setRadioBtnBg(this.modeNorthButton);
        this.ttsText.setTextColor(this.getResources().getColor(DayNightUtils.getDayNightRes(this.context, R.color.tencent_car_navi_setting_text_color_main)));
        this.ttsModeGroup.setBackgroundResource(DayNightUtils.getDayNightRes(this.context, R.drawable.navi_modle_type_bg));
        this.setRadioBtnBg(this.silentButton);
        this.setRadioBtnBg(this.conciseButton);
        this.setRadioBtnBg(this.normalButton);
        this.modeLayout.setBackground(this.getResources().getDrawable(DayNightUtils.getDayNightRes(this.context, R.drawable.navi_setting_content_bg)));
        this.setBackground(this.getResources().getDrawable(DayNightUtils.getDayNightRes(this.context, R.drawable.navi_setting_panel_bg)));
    }

    /**
     * Inflates the layout into this view first, so every findViewById below searches the new
     * children. modeLayout is looked up last, after the listeners, and updateTheme needs it too.
     */
    private void initViews() {
        RelativeLayout.inflate(this.context, R.layout.navi_setting_layout, this);
        this.titleText = this.findViewById(R.id.navi_common_settings_text);
        this.closeButton = this.findViewById(R.id.navi_common_settings_close);
        this.dayModeButton = this.findViewById(R.id.day_mode);
        this.nightModeButton = this.findViewById(R.id.night_mode);
        this.autoModeButton = this.findViewById(R.id.auto_mode);
        this.dayNightRadioGroup = this.findViewById(R.id.day_night_radio);
        this.dayNightGroup = this.findViewById(R.id.nav_setting_day_night_mode_group);
        this.mode3dButton = this.findViewById(R.id.navi_mode_3d);
        this.modeNorthButton = this.findViewById(R.id.navi_mode_north);
        this.navModeGroup = this.findViewById(R.id.navi_mode_view_group);
        this.dayNightText = this.findViewById(R.id.day_night_mode_text);
        this.navModeText = this.findViewById(R.id.navi_mode_text);
        this.ttsGroup = this.findViewById(R.id.nav_setting_tts_group);
        this.ttsModeGroup = this.findViewById(R.id.navi_tts_mode_view_group);
        this.silentButton = this.findViewById(R.id.navi_tts_mode_silent);
        this.conciseButton = this.findViewById(R.id.navi_tts_mode_concise);
        this.normalButton = this.findViewById(R.id.navi_tts_mode_normal);
        this.ttsText = this.findViewById(R.id.navi_tts_mode_text);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null) {
                    callback.onClose();
                }
            }
        });
        // Nothing happens unless a callback is set. The callback receives the new mode before
        // navMode is stored, and the panel restyles after, since the checked button changed.
        this.navModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(callback == null) {
                    return;
                }

                if(checkedId == R.id.navi_mode_3d) {
                    callback.onNavModeSelected(NavMode.MODE_3D_TOWARDS_UP);
                    navMode = NavMode.MODE_3D_TOWARDS_UP;
                }
                else if(checkedId == R.id.navi_mode_north) {
                    callback.onNavModeSelected(NavMode.MODE_2D_TOWARDS_NORTH);
                    navMode = NavMode.MODE_2D_TOWARDS_NORTH;
                }
                NavSettingView.this.updateTheme();
            }
        });
        this.dayNightRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With no callback, a pick on this group is neither reported nor restyled.
                if(callback == null) {
                    return;
                }

                // Any id other than day or night, including none checked, is reported as AUTO.
                if(checkedId == R.id.day_mode) {
                    callback.onDayNightModeChange(NavDayNightMode.DAY);
                }
                else if(checkedId == R.id.night_mode) {
                    callback.onDayNightModeChange(NavDayNightMode.NIGHT);
                }
                else {
                    callback.onDayNightModeChange(NavDayNightMode.AUTO);
                }

                NavSettingView.this.updateTheme();
            }
        });
        // The callback fires only when the mode differs from the stored ttsMode. Because
        // setTtsMode stores the mode first, it does not echo back as onTtsModeChange. The panel
        // restyles either way, since the checked button changed.
        this.ttsModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(callback == null) {
                    return;
                }

                NavTTSMode mode;
                if(checkedId == R.id.navi_tts_mode_silent) {
                    mode = NavTTSMode.MODE_TTS_SILENT;
                }
                else if(checkedId == R.id.navi_tts_mode_concise) {
                    mode = NavTTSMode.MODE_TTS_CONCISE;
                }
                else {
                    mode = NavTTSMode.MODE_TTS_NORMAL;
                }

                if(ttsMode != mode) {
                    ttsMode = mode;
                    callback.onTtsModeChange(mode);
                }
                NavSettingView.this.updateTheme();
            }
        });
        this.modeLayout = this.findViewById(R.id.setting_mode_layout);
    }

    public NavSettingView(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    /**
     * Used when the view is inflated from XML; like the others, it keeps the context for resource
     * lookups and builds the children at once.
     */
    public NavSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    public NavSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initViews();
    }

    /**
     * Only checks a button. Reporting and restyling happen in dayNightRadioGroup's listener, which
     * reacts only when the checked button actually changes and a callback is set.
     */
    public void setDayNightMode(NavDayNightMode mode) {
        if(mode == NavDayNightMode.DAY) {
            this.dayModeButton.setChecked(true);
        }
        else if(mode == NavDayNightMode.NIGHT) {
            this.nightModeButton.setChecked(true);
        }
        else {
            this.autoModeButton.setChecked(true);
        }
    }

    /**
     * Storing the mode before checking the button is what keeps the tts listener from calling
     * onTtsModeChange for this change. The restyle is done here directly, so it happens even
     * without a callback.
     */
    public void setTtsMode(NavTTSMode ttsMode) {
        this.ttsMode = ttsMode;
        if(ttsMode == NavTTSMode.MODE_TTS_SILENT) {
            this.silentButton.setChecked(true);
        }
        else if(ttsMode == NavTTSMode.MODE_TTS_CONCISE) {
            this.conciseButton.setChecked(true);
        }
        else {
            this.normalButton.setChecked(true);
        }

        this.updateTheme();
    }

    /**
     * routeFirst hides the whole day/night section and gives the 3D button one of two labels. The
     * north button gets the same label in both branches.
     */
    public void setRouteTextMode(boolean routeFirst) {
        int visibility = View.GONE;
        View group = this.dayNightGroup;
        if(!routeFirst) {
            visibility = View.VISIBLE;
        }

        group.setVisibility(visibility);
        if(routeFirst) {
            this.mode3dButton.setText("\u8DEF\u7EBF\u671D\u524D");
            this.modeNorthButton.setText("\u6B63\u5317\u671D\u4E0A");
        }
        else {
            this.mode3dButton.setText("\u8DDF\u968F\u8F66\u5934");
            this.modeNorthButton.setText("\u6B63\u5317\u671D\u4E0A");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * The way out for everything the user does in the panel. Each method is called from a listener
     * set in initViews, on the UI thread that dispatches the clicks.
     */
    public interface SettingCallback {
        void onClose();

        void onDayNightModeChange(NavDayNightMode mode);

        void onNavModeSelected(NavMode mode);

        void onTtsModeChange(NavTTSMode mode);
    }
}
