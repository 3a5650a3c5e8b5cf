/*
 * Drive-navigation overlay that inflates the guidance layout, connects its child widgets to a
 * bound drive navigator and a layer root controller, and turns navigator events into widget
 * updates. onViewBound registers an observer on the main looper, and the navigator's start event,
 * or its first data update, runs onDidStartNavigationReal, which shows the view and pushes the
 * stored traffic, mode, TTS and day/night state; the stop event hides it again. Injecting a layer
 * root subscribes to its mode changes and shared switch options. Mode changes are stored at once
 * but applied to the views on a posted task. While attached, a global-layout listener turns
 * overlay heights into map padding, skipping repeats through a size signature.
 */
package com.tencent.navix.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tencent.navix.api.Navigator;
import com.tencent.navix.api.layer.NavigatorLayerRoot;
import com.tencent.navix.api.map.MapApi;
import com.tencent.navix.api.model.NavDayNightMode;
import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveDataInfoEx;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavDriveRoutePlan;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavGpsStatusInfo;
import com.tencent.navix.api.model.NavLaneInfo;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.api.model.NavParallelRoadStatus;
import com.tencent.navix.api.model.NavRecommendRouteInfo;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavTTSMode;
import com.tencent.navix.api.navigator.NavigatorDrive;
import com.tencent.navix.api.observer.SimpleNavigatorDriveObserver;
import com.tencent.navix.api.tts.NavigatorTTSPlayer;
import com.tencent.navix.core.config.LayerSharedOptions;
import com.tencent.navix.core.enlarged.model.EnlargedImageInfo;
import com.tencent.navix.core.enlarged.model.EnlargedOverlayInfo;
import com.tencent.navix.core.map.NavMapApi;
import com.tencent.navix.core.mapbiz.MapBizHelper;
import com.tencent.navix.core.util.BitmapRoundUtils;
import com.tencent.navix.core.util.DayNightUtils;
import com.tencent.navix.core.util.DensityUtil;
import com.tencent.navix.core.view.LayerRootController;
import com.tencent.navix.core.view.LayerViewCallback;
import com.tencent.navix.publish.R;
import com.tencent.navix.ui.api.NavUIComponent;
import com.tencent.navix.ui.api.NavigatorLayerViewDriveApi;
import com.tencent.navix.ui.api.config.EnlargedMapUIConfig;
import com.tencent.navix.ui.api.config.NavMapVisionConfig;
import com.tencent.navix.ui.api.config.UIComponentConfig;
import com.tencent.navix.ui.api.config.ViewMarginConfig;
import com.tencent.navix.ui.component.NavTrafficBar;
import com.tencent.navix.ui.internal.ComponentViewIds;
import com.tencent.navix.ui.internal.DayNightStatusListener;
import com.tencent.navix.ui.internal.NavBottomView;
import com.tencent.navix.ui.internal.NavContinueNavView;
import com.tencent.navix.ui.internal.NavDataListener;
import com.tencent.navix.ui.internal.NavEnlargedInfoView;
import com.tencent.navix.ui.internal.NavInfoView;
import com.tencent.navix.ui.internal.NavLifecycleListener;
import com.tencent.navix.ui.internal.NavPreviewButtonView;
import com.tencent.navix.ui.internal.NavRerouteButtonView;
import com.tencent.navix.ui.internal.NavRestAreaView;
import com.tencent.navix.ui.internal.NavRoadLimitView;
import com.tencent.navix.ui.internal.NavRouteRouteExplainView;
import com.tencent.navix.ui.internal.NavSeekZoomController;
import com.tencent.navix.ui.internal.NavSettingView;
import com.tencent.navix.ui.internal.NavSpeedView;
import com.tencent.navix.ui.internal.NavTrafficButtonView;
import com.tencent.navix.ui.internal.NavTtsButtonView;
import com.tencent.navix.ui.internal.Toggleable;
import com.tencent.navix.ui.internal.toast.ToastTipsManager;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Root view of the drive guidance UI; it serves both as the callback the layer root talks to and
 * as the public API handed to host code through getView.
 */
public class NavigatorLayerViewDrive extends NavigatorLayerView<NavigatorDrive>
        implements LayerViewCallback, NavigatorLayerViewDriveApi
{
    private NavBottomView bottomView;
    private ConstraintLayout constraintLayout;
    private NavContinueNavView continueNavView;
    private NavEnlargedInfoView enlargedInfoView;
    private NavRouteRouteExplainView explainView;
    private View followedGroup;
    private NavInfoView infoView;
    private ImageView laneView;
    private LayerRootController<NavigatorDrive> layerRoot;
    private MapBizHelper mapBizHelper;
    /**
     * Set by onViewBound and cleared by onViewUnBound; every navigator call in this class first
     * copies it to a local and checks for null, so the calls do nothing while no navigator is
     * bound.
     */
    public NavigatorDrive navigator;
    private View noneFollowedGroup;
    private NavPreviewButtonView previewView;
    private NavRerouteButtonView rerouteButtonView;
    private NavRerouteButtonView rerouteExt1ButtonView;
    private NavRerouteButtonView rerouteExt2ButtonView;
    private NavRestAreaView restAreaView;
    private NavRoadLimitView roadLimitView;
    private NavSettingView settingView;
    private NavSpeedView speedView;
    private ViewGroup topInfoGroup;
    private NavTrafficButtonView trafficButtonView;
    private NavTrafficBar trafficColorBar;
    private NavTtsButtonView ttsButtonView;
    private NavSeekZoomController zoomController;
    /**
     * Keeps the last non-null main route id seen in a data update; a null id in an update leaves
     * the previous value in place.
     */
    private String mainRouteId = "";
    /**
     * Mode last reported by the layer root; onDidStartNavigationReal re-applies it with force, and
     * onShowEnlargedMap reads it to refuse enlarged maps in the overview modes.
     */
    private NavMode currentNavMode = NavMode.MODE_3D_TOWARDS_UP;
    /**
     * Follow state last reported by the layer root, re-applied with force when navigation starts.
     */
    private boolean currentFollowed = true;
    /**
     * Traffic-layer state; it is seeded from the shared options when a root is injected and then
     * kept in step by the switch observer, and the traffic button toggles its negation.
     */
    private boolean mapTrafficOn = true;
    /**
     * Desired voice state; it changes only after a TTS player was found, so it tracks what the
     * player was last told.
     */
    private boolean ttsEnable = true;
    /**
     * Set when the navigator asks for an enlarged map outside overview mode and cleared by
     * onHideEnlargedMap; it survives mode and follow changes so the panel can come back.
     */
    private boolean enlargedMapShouldShow = false;
    /**
     * Set only from the enlarged view's own visibility callback, so it reflects what is on screen
     * rather than what was requested.
     */
    private boolean enlargedMapIsShow = false;
    /**
     * Extra top margin for the top info group; zero or a negative value leaves the layout's own
     * margin untouched.
     */
    private int topInfoGroupMarginTop = 0;
    private NavMapVisionConfig mapVisionConfig = NavMapVisionConfig.builder().build();
    private UIComponentConfig uiComponentConfig = UIComponentConfig.builder().build();
    /**
     * Passed to each toast so the tip is styled for the current day or night state.
     */
    private NavDayNightStatus dayNightStatus = NavDayNightStatus.DAY;
    private ToastTipsManager toastTipsManager = new ToastTipsManager();
    /**
     * Host listeners told when the enlarged panel appears or disappears; duplicates are kept and
     * each copy is called.
     */
    private List<NavigatorLayerViewDriveApi.ViewCallback> viewCallbacks = new ArrayList<>();
    /**
     * Guards against running the start routine twice when both a data update and the start event
     * arrive.
     */
    private boolean isNavigating = false;
    /**
     * Shared click handler for the preview, continue, traffic, TTS and reroute buttons, told apart
     * by view id.
     */
    private final View.OnClickListener onClickListener;
    private final LayerSharedOptions.SwitchConfigObserver switchConfigChangeObserver;
    private final NavigatorLayerRoot.NavModeChangeCallback navModeChangeCallback;
    private final SimpleNavigatorDriveObserver simpleCarNavigatorObserver;
    private final NavSeekZoomController.ZoomListener zoomChangeListener;
    private final NavRouteRouteExplainView.ExplainActionListener explainAction;
    private final NavBottomView.ActionCallback bottomAction;
    private final NavSettingView.SettingCallback settingListener;
    // Last applied "width,height,top,bottom,left,right"; avoids re-applying unchanged map padding
    private String sizeSignature;
    /**
     * Registered on attach and removed on detach, so layout passes are only watched while the view
     * is in a window.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private final View.OnClickListener infoViewOnClick;
    private final View.OnClickListener enlargedMapOnClick;
    private final NavEnlargedInfoView.VisibilityCallback enlargedVisibilityCallback;

    /**
     * Every constructor builds the same handlers before init, because the fields are final and
     * init hands them to the child views.
     */
    public NavigatorLayerViewDrive(Context context)
    {
        super(context);
        this.onClickListener = view -> {
            // Preview acts as a toggle: from overview it returns to the setting view's preferred
            // mode, otherwise it switches to overview; both are unforced requests to the root.
            if (view.getId() == R.id.navix_ui_preview) {
                if (currentNavMode == NavMode.MODE_OVERVIEW) {
                    setNavMode(settingView.getPreferredNavMode(), false);
                } else {
                    setNavMode(NavMode.MODE_OVERVIEW, false);
                }
            } else if (view.getId() == R.id.navix_ui_continue_nav) {
                // Continue resumes camera following after the user panned the map away.
                setNavFollowed(true, false);
            } else if (view.getId() == R.id.navix_ui_traffic_switch) {
                setTrafficEnable(!mapTrafficOn);
            } else if (view.getId() == R.id.navix_ui_tts_switch) {
                setTtsEnableAndNotify(!ttsEnable);
            } else if (view.getId() == R.id.navix_ui_reroute) {
                Navigator currentNavigator = navigator;
                if (currentNavigator != null) {
                    // Manual reroute asks the navigator for a refreshed route using the refresh
                    // builder with default values.
                    currentNavigator.reroute(NavRerouteReqParam.newBuilder(NavRerouteReqParam.RefreshParamBuilder.class)
                            .build());
                }
            }
        };
        // Only the traffic switch of the shared options is handled; other attributes fall through
        // unused.
        this.switchConfigChangeObserver = (attribute, enabled) -> {
            switch (attribute) {
                case TRAFFIC_ENABLE:
                    onMapTrafficChange(enabled);
                    break;
                default:
                    break;
            }
        };
        this.navModeChangeCallback = new NavModeChangeHandler();
        this.simpleCarNavigatorObserver = new DriveNavigatorObserver();
        // Zoom buttons report a relative step: at zoom 16 a delta of -1 moves the camera to 15;
        // nothing happens without a map API or camera position.
        this.zoomChangeListener = delta -> {
            MapApi mapApi = mapPrivateApi;
            if (mapApi == null) {
                return;
            }
            CameraPosition cameraPosition = mapApi.getCameraPosition();
            if (cameraPosition != null) {
                mapPrivateApi.moveCamera(CameraUpdateFactory.zoomTo(cameraPosition.zoom + delta));
            }
        };
        this.explainAction = new RouteExplainHandler();
        this.bottomAction = new BottomActionHandler();
        this.settingListener = new SettingChangeHandler();
        // An empty signature cannot match a formatted one, so the first real layout always applies
        // padding.
        this.sizeSignature = "";
        this.globalLayoutListener = new LayoutSizeWatcher();
        // Tapping the guidance panel asks the navigator to repeat the last voice prompt.
        this.infoViewOnClick = view -> {
            Navigator currentNavigator = navigator;
            if (currentNavigator != null) {
                currentNavigator.repeatTTS();
            }
        };
        this.enlargedMapOnClick = view -> onHideEnlargedMap();
        this.enlargedVisibilityCallback = new EnlargedVisibilityHandler();
        // Runs last so the children receive listeners that already exist.
        this.init();
    }

    /**
     * Same wiring as the single-argument constructor; used when the view is inflated from XML.
     */
    public NavigatorLayerViewDrive(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.onClickListener = view -> {
            if (view.getId() == R.id.navix_ui_preview) {
                if (currentNavMode == NavMode.MODE_OVERVIEW) {
                    setNavMode(settingView.getPreferredNavMode(), false);
                } else {
                    setNavMode(NavMode.MODE_OVERVIEW, false);
                }
            } else if (view.getId() == R.id.navix_ui_continue_nav) {
                setNavFollowed(true, false);
            } else if (view.getId() == R.id.navix_ui_traffic_switch) {
                setTrafficEnable(!mapTrafficOn);
            } else if (view.getId() == R.id.navix_ui_tts_switch) {
                setTtsEnableAndNotify(!ttsEnable);
            } else if (view.getId() == R.id.navix_ui_reroute) {
                Navigator currentNavigator = navigator;
                if (currentNavigator != null) {
                    currentNavigator.reroute(NavRerouteReqParam.newBuilder(NavRerouteReqParam.RefreshParamBuilder.class)
                            .build());
                }
            }
        };
        this.switchConfigChangeObserver = (attribute, enabled) -> {
            switch (attribute) {
                case TRAFFIC_ENABLE:
                    onMapTrafficChange(enabled);
                    break;
                default:
                    break;
            }
        };
        this.navModeChangeCallback = new NavModeChangeHandler();
        this.simpleCarNavigatorObserver = new DriveNavigatorObserver();
        this.zoomChangeListener = delta -> {
            MapApi mapApi = mapPrivateApi;
            if (mapApi == null) {
                return;
            }
            CameraPosition cameraPosition = mapApi.getCameraPosition();
            if (cameraPosition != null) {
                mapPrivateApi.moveCamera(CameraUpdateFactory.zoomTo(cameraPosition.zoom + delta));
            }
        };
        this.explainAction = new RouteExplainHandler();
        this.bottomAction = new BottomActionHandler();
        this.settingListener = new SettingChangeHandler();
        this.sizeSignature = "";
        this.globalLayoutListener = new LayoutSizeWatcher();
        this.infoViewOnClick = view -> {
            Navigator currentNavigator = navigator;
            if (currentNavigator != null) {
                currentNavigator.repeatTTS();
            }
        };
        this.enlargedMapOnClick = view -> onHideEnlargedMap();
        this.enlargedVisibilityCallback = new EnlargedVisibilityHandler();
        this.init();
    }

    /**
     * Same wiring again, for inflation with a default style attribute.
     */
    public NavigatorLayerViewDrive(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.onClickListener = view -> {
            if (view.getId() == R.id.navix_ui_preview) {
                if (currentNavMode == NavMode.MODE_OVERVIEW) {
                    setNavMode(settingView.getPreferredNavMode(), false);
                } else {
                    setNavMode(NavMode.MODE_OVERVIEW, false);
                }
            } else if (view.getId() == R.id.navix_ui_continue_nav) {
                setNavFollowed(true, false);
            } else if (view.getId() == R.id.navix_ui_traffic_switch) {
                setTrafficEnable(!mapTrafficOn);
            } else if (view.getId() == R.id.navix_ui_tts_switch) {
                setTtsEnableAndNotify(!ttsEnable);
            } else if (view.getId() == R.id.navix_ui_reroute) {
                Navigator currentNavigator = navigator;
                if (currentNavigator != null) {
                    currentNavigator.reroute(NavRerouteReqParam.newBuilder(NavRerouteReqParam.RefreshParamBuilder.class)
                            .build());
                }
            }
        };
        this.switchConfigChangeObserver = (attribute, enabled) -> {
            switch (attribute) {
                case TRAFFIC_ENABLE:
                    onMapTrafficChange(enabled);
                    break;
                default:
                    break;
            }
        };
        this.navModeChangeCallback = new NavModeChangeHandler();
        this.simpleCarNavigatorObserver = new DriveNavigatorObserver();
        this.zoomChangeListener = delta -> {
            MapApi mapApi = mapPrivateApi;
            if (mapApi == null) {
                return;
            }
            CameraPosition cameraPosition = mapApi.getCameraPosition();
            if (cameraPosition != null) {
                mapPrivateApi.moveCamera(CameraUpdateFactory.zoomTo(cameraPosition.zoom + delta));
            }
        };
        this.explainAction = new RouteExplainHandler();
        this.bottomAction = new BottomActionHandler();
        this.settingListener = new SettingChangeHandler();
        this.sizeSignature = "";
        this.globalLayoutListener = new LayoutSizeWatcher();
        this.infoViewOnClick = view -> {
            Navigator currentNavigator = navigator;
            if (currentNavigator != null) {
                currentNavigator.repeatTTS();
            }
        };
        this.enlargedMapOnClick = view -> onHideEnlargedMap();
        this.enlargedVisibilityCallback = new EnlargedVisibilityHandler();
        this.init();
    }

    // Lane guide sits below the top info group; while the enlarged map is shown it is
    // attached to the group's bottom edge without side padding.
    private void applyGuideLaneConstraint()
    {
        // The lane image docks to the bottom of the top group only when an enlarged map was both
        // requested and reported visible; a request the panel did not act on keeps the normal
        // placement.
        if (enlargedMapIsShow && enlargedMapShouldShow) {
            laneView.setPadding(0, 0, 0, 0);
            // Cloning the live constraints keeps every other child's placement; all four sides of
            // the lane view are cleared first so old anchors from the other branch cannot linger.
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            set.clear(R.id.navix_ui_guide_lane, ConstraintSet.TOP);
            set.clear(R.id.navix_ui_guide_lane, ConstraintSet.BOTTOM);
            set.clear(R.id.navix_ui_guide_lane, ConstraintSet.START);
            set.clear(R.id.navix_ui_guide_lane, ConstraintSet.END);
            set.connect(R.id.navix_ui_guide_lane, ConstraintSet.BOTTOM, R.id.navix_ui_top_info_group, ConstraintSet.BOTTOM);
            set.connect(R.id.navix_ui_guide_lane, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(R.id.navix_ui_guide_lane, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.applyTo(constraintLayout);
        } else {
            // Normal placement: the lane view spans the parent below the top group with a 6dp gap,
            // and its image is inset by 84dp on the left and 60dp on the right.
            laneView.setPadding(DensityUtil.dp2px(84.0F), 0, DensityUtil.dp2px(60.0F), 0);
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            set.clear(R.id.navix_ui_guide_lane, ConstraintSet.TOP);
            set.clear(R.id.navix_ui_guide_lane, ConstraintSet.BOTTOM);
            set.clear(R.id.navix_ui_guide_lane, ConstraintSet.START);
            set.clear(R.id.navix_ui_guide_lane, ConstraintSet.END);
            set.connect(R.id.navix_ui_guide_lane, ConstraintSet.TOP, R.id.navix_ui_top_info_group, ConstraintSet.BOTTOM,
                    DensityUtil.dp2px(6.0F));
            set.connect(R.id.navix_ui_guide_lane, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
                    DensityUtil.dp2px(0.0F));
            set.connect(R.id.navix_ui_guide_lane, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END,
                    DensityUtil.dp2px(0.0F));
            set.applyTo(constraintLayout);
        }
    }

    private void init()
    {
        // Inflates into this view, so findViewById below searches the inflated children; each
        // found view is also passed to the inherited registerView.
        LayoutInflater.from(getContext()).inflate(R.layout.navix_ui_navigation, this);
        constraintLayout = findViewById(R.id.navix_ui_constraint_root);
        // Assignment inside the call stores the field and registers the same view in one step.
        registerView(topInfoGroup = findViewById(R.id.navix_ui_top_info_group));
        registerView(infoView = findViewById(R.id.navix_ui_info));
        infoView.setOnClickListener(infoViewOnClick);
        registerView(enlargedInfoView = findViewById(R.id.navix_ui_enlarged));
        enlargedInfoView.setVisibilityCallback(enlargedVisibilityCallback);
        registerView(explainView = findViewById(R.id.navix_ui_route_explain));
        explainView.setActionCallback(explainAction);
        registerView(bottomView = findViewById(R.id.navix_ui_bottom_view));
        bottomView.setActionCallback(bottomAction);
        registerView(laneView = findViewById(R.id.navix_ui_guide_lane));
        registerView(speedView = findViewById(R.id.navix_ui_speed_view));
        registerView(trafficColorBar = findViewById(R.id.navix_ui_traffic_bar));
        registerView(roadLimitView = findViewById(R.id.navix_ui_road_limit));
        registerView(followedGroup = findViewById(R.id.navix_ui_followed_group));
        registerView(noneFollowedGroup = findViewById(R.id.navix_ui_none_followed_group));
        registerView(continueNavView = findViewById(R.id.navix_ui_continue_nav));
        continueNavView.setOnClickListener(onClickListener);
        registerView(previewView = findViewById(R.id.navix_ui_preview));
        previewView.setOnClickListener(onClickListener);
        registerView(rerouteButtonView = findViewById(R.id.navix_ui_reroute));
        rerouteButtonView.setOnClickListener(onClickListener);
        registerView(trafficButtonView = findViewById(R.id.navix_ui_traffic_switch));
        trafficButtonView.setOnClickListener(onClickListener);
        registerView(ttsButtonView = findViewById(R.id.navix_ui_tts_switch));
        ttsButtonView.setOnClickListener(onClickListener);
        registerView(rerouteExt1ButtonView = findViewById(R.id.navix_ui_reroute_ext_1));
        registerView(rerouteExt2ButtonView = findViewById(R.id.navix_ui_reroute_ext_2));
        registerView(restAreaView = findViewById(R.id.navix_ui_rest_area));
        registerView(zoomController = findViewById(R.id.navix_ui_zoom_controller));
        zoomController.setOnZoomChangeListener(zoomChangeListener);
        registerView(settingView = findViewById(R.id.navix_ui_setting_view));
        settingView.setSettingCallback(settingListener);
        // Hidden until navigation starts; onDidStartNavigationReal makes it visible.
        setVisibility(View.GONE);
    }

    /**
     * Shows the UI and pushes the stored state back into the root and navigator, since changes
     * made while stopped or unbound may never have reached them.
     */
    private void onDidStartNavigationReal()
    {
        isNavigating = true;
        setVisibility(View.VISIBLE);
        setTrafficEnable(mapTrafficOn);
        // Forced so the root applies the stored mode even if it thinks nothing changed.
        setNavMode(currentNavMode, true);
        Navigator currentNavigator = this.navigator;
        if (currentNavigator != null) {
            // TTS and day/night modes are read from the navigator and written back, which also
            // brings the setting view in line.
            setTtsMode(currentNavigator.getTTSMode());
            setDayNightMode(currentNavigator.getNavDayNightMode());
        }
        setTtsEnableAndNotify(ttsEnable);
        setNavFollowed(currentFollowed, true);
        // A new session starts with the GPS warning cleared; the GPS callback sets it again if the
        // signal is weak.
        infoView.setGpsWeak(false);
        NavigatorDrive driveNavigator = this.navigator;
        if (driveNavigator != null) {
            NavDriveDataInfoEx navRouteDataInfo = driveNavigator.getNavRouteDataInfo();
            if (navRouteDataInfo != null) {
                // The bar is cleared before it takes the new route data so segments from an
                // earlier route do not remain.
                trafficColorBar.reset();
                trafficColorBar.updateNavDataInfo(navRouteDataInfo);
                explainView.showRouteExplain(navRouteDataInfo.getMainRoute());
            }
        }
        // Parallel-road buttons stay hidden until the next parallel-road update says a switch is
        // offered.
        rerouteExt1ButtonView.setVisibility(View.GONE);
        rerouteExt2ButtonView.setVisibility(View.GONE);
        // Re-applying the vision config pushes extra points and the camera center for the current
        // mode.
        setNavMapVisionConfig(mapVisionConfig);
        // Dispatched last, so listeners see the UI already prepared.
        navEventObservers.dispatch(NavDataListener.class, NavDataListener::onNavigationStartReal);
    }

    private void onDidStopNavigationReal()
    {
        // Clearing the flag lets the next data update start the UI again.
        isNavigating = false;
        setVisibility(View.GONE);
        // Drops any pending enlarged map so it cannot reappear in the next session.
        onHideEnlargedMap();
        navEventObservers.dispatch(NavDataListener.class, NavDataListener::onNavigationStopReal);
    }

    private void onMapTrafficChange(boolean mapTrafficOn)
    {
        // Ignored while no map API is present, leaving both the flag and the button as they were.
        if (mapPrivateApi == null) {
            return;
        }
        this.mapTrafficOn = mapTrafficOn;
        trafficButtonView.setTrafficOn(mapTrafficOn);
    }

    private void resetTopInfoGroupMargin()
    {
        // Only positive margins are written; the caller is responsible for requesting layout
        // afterwards.
        if (topInfoGroupMarginTop > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topInfoGroup.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = topInfoGroupMarginTop;
            }
        }
    }

    private void setDayNightMode(NavDayNightMode mode)
    {
        // The navigator and the setting view are updated independently, and each is skipped when
        // null.
        Navigator currentNavigator = this.navigator;
        if (currentNavigator != null) {
            currentNavigator.setDayNightMode(mode);
        }
        NavSettingView currentSettingView = this.settingView;
        if (currentSettingView != null) {
            currentSettingView.setDayNightMode(mode);
        }
    }

    private void setNavFollowed(boolean followed, boolean force)
    {
        // Mode, follow and traffic requests are all delegated to the layer root and do nothing
        // before a root is injected; the view's own state changes when the root calls back.
        LayerRootController<NavigatorDrive> root = this.layerRoot;
        if (root == null) {
            return;
        }
        root.setNavFollowed(followed, force);
    }

    private void setNavMode(NavMode mode, boolean force)
    {
        LayerRootController<NavigatorDrive> root = this.layerRoot;
        if (root == null) {
            return;
        }
        root.setNavMode(mode, force);
    }

    private void setTrafficEnable(boolean enabled)
    {
        // mapTrafficOn is not touched here; it changes in onMapTrafficChange and on root
        // injection.
        NavigatorLayerRoot root = this.layerRoot;
        if (root == null) {
            return;
        }
        root.setTrafficEnabled(enabled);
    }

    private void setTtsEnableAndNotify(boolean ttsEnable)
    {
        // Returns early without a navigator or player, so the flag and button are left unchanged,
        // e.g. a TTS click before binding does nothing.
        Navigator currentNavigator = this.navigator;
        if (currentNavigator == null) {
            return;
        }
        NavigatorTTSPlayer ttsPlayer = currentNavigator.getTTSPlayer();
        if (ttsPlayer == null) {
            return;
        }
        this.ttsEnable = ttsEnable;
        // Enabling voice means un-muting the player.
        ttsPlayer.setMuted(!ttsEnable);
        ttsButtonView.setTtsOn(ttsEnable);
    }

    private void setTtsMode(NavTTSMode mode)
    {
        Navigator currentNavigator = this.navigator;
        if (currentNavigator != null) {
            currentNavigator.setTTSMode(mode);
        }
    }

    private void setupResizeObserver()
    {
        // Called on attach; onDetachedFromWindow removes the same listener instance.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    // The layout watcher is on the window's observer only while this view is in the window.
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        setupResizeObserver();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Removed before the superclass detaches, while this observer is still the window's.
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void addViewCallback(NavigatorLayerViewDriveApi.ViewCallback callback)
    {
        viewCallbacks.add(callback);
    }

    @Override
    public void closeEnlargedMap()
    {
        onHideEnlargedMap();
    }

    @Override
    public EnlargedMapUIConfig getEnlargedMapUIConfig()
    {
        return enlargedInfoView.getEnlargedMapUIConfig();
    }

    @Override
    public NavMapVisionConfig getNavMapVisionConfig()
    {
        return mapVisionConfig;
    }

    @Override
    public <T extends NavUIComponent> T getUIComponent(Class<T> componentClass)
    {
        // Only NavTrafficBar or its subclasses resolve to the shared traffic bar; any other class
        // yields null.
        if (NavTrafficBar.class.isAssignableFrom(componentClass)) {
            return (T) trafficColorBar;
        }
        return null;
    }

    @Override
    public UIComponentConfig getUIComponentConfig()
    {
        return uiComponentConfig;
    }

    @Override
    public boolean isEnlargedMapUIShowing()
    {
        // Reports the panel's actual visibility, which can be false while an enlarged map is still
        // requested but hidden, e.g. when the camera is not following.
        return enlargedMapIsShow;
    }

    @Override
    public void onHideEnlargedMap()
    {
        // Clears the request and puts the guidance panel back; the click handler is removed so a
        // reset panel does not react to taps.
        enlargedMapShouldShow = false;
        infoView.setVisibility(View.VISIBLE);
        enlargedInfoView.reset();
        enlargedInfoView.setOnClickListener(null);
    }

    @Override
    public void onLayerRootInjected(LayerRootController<NavigatorDrive> layerRoot)
    {
        // Subscriptions move from the old root to the new one only when the root changes;
        // injecting null drops them, and injecting the same root again changes nothing.
        NavigatorLayerRoot currentRoot = this.layerRoot;
        if (currentRoot != layerRoot) {
            if (currentRoot != null) {
                currentRoot.removeNavModeChangeCallback(navModeChangeCallback);
                this.layerRoot.getLayerSharedOptions().removeSwitchConfigObserver(switchConfigChangeObserver);
            }
            if (layerRoot != null) {
                layerRoot.addNavModeChangeCallback(navModeChangeCallback);
                LayerSharedOptions layerSharedOptions = layerRoot.getLayerSharedOptions();
                layerSharedOptions.addSwitchConfigObserver(switchConfigChangeObserver);
                // The local traffic flag takes the shared option's value, so the start routine
                // re-applies the root's own setting.
                mapTrafficOn = layerSharedOptions.isTrafficEnabled();
            }
        }
        this.layerRoot = layerRoot;
    }

    @Override
    public void onMapBizApiInjected(MapBizHelper mapBizHelper)
    {
        // Stored for day/night, extra-point and visible-area updates; those calls are skipped
        // while it is null.
        this.mapBizHelper = mapBizHelper;
    }

    @Override
    public void onShowEnlargedMap(EnlargedOverlayInfo overlayInfo)
    {
        // Requests in the two overview modes are ignored outright, so leaving overview later does
        // not bring back a map the navigator sent during it.
        NavMode mode = this.currentNavMode;
        if (mode != NavMode.MODE_OVERVIEW && mode != NavMode.MODE_REMAINING_OVERVIEW) {
            enlargedMapShouldShow = true;
            infoView.setVisibility(View.INVISIBLE);
            // Overlay info and image info use different panel calls; otherwise both overloads set
            // the same state.
            enlargedInfoView.showOverlayInfo(overlayInfo);
            enlargedInfoView.setOnClickListener(enlargedMapOnClick);
        }
    }

    @Override
    public void onShowEnlargedMap(EnlargedImageInfo imageInfo)
    {
        NavMode mode = this.currentNavMode;
        if (mode != NavMode.MODE_OVERVIEW && mode != NavMode.MODE_REMAINING_OVERVIEW) {
            enlargedMapShouldShow = true;
            infoView.setVisibility(View.INVISIBLE);
            enlargedInfoView.showEnlargedImage(imageInfo);
            enlargedInfoView.setOnClickListener(enlargedMapOnClick);
        }
    }

    @Override
    public void onViewBound(NavigatorDrive navigator)
    {
        Log.d("navdev", "onViewBound ");
        // Observer callbacks are posted to the main looper so they may touch views directly.
        this.navigator = navigator;
        if (navigator != null) {
            navigator.registerObserver(simpleCarNavigatorObserver, Looper.getMainLooper());
            // When binding mid-session the start event has already passed, so the UI is brought up
            // here.
            if (navigator.isNavigating()) {
                onDidStartNavigationReal();
            }
        }
        // Listeners are told of every bind, including a null navigator.
        navEventObservers.dispatch(NavDataListener.class, listener -> listener.onViewBound());
    }

    @Override
    public void onViewUnBound()
    {
        Log.d("navdev", "onViewUnBound ");
        Navigator currentNavigator = this.navigator;
        if (currentNavigator != null) {
            // The field is cleared only after the observer is removed from the navigator it was
            // registered on.
            currentNavigator.unregisterObserver(simpleCarNavigatorObserver);
            this.navigator = null;
        }
        navEventObservers.dispatch(NavDataListener.class, listener -> listener.onViewUnBound());
    }

    @Override
    public void removeViewCallback(NavigatorLayerViewDriveApi.ViewCallback callback)
    {
        viewCallbacks.remove(callback);
    }

    @Override
    public void setEnlargedMapUIConfig(EnlargedMapUIConfig config)
    {
        enlargedInfoView.setUiConfig(config);
    }

    @Override
    public void setNavMapVisionConfig(NavMapVisionConfig mapVisionConfig)
    {
        // A null config is ignored and the previous one is kept.
        if (mapVisionConfig == null) {
            return;
        }
        this.mapVisionConfig = mapVisionConfig;
        // Extra points are pushed at once when a helper exists; without one they are not pushed
        // here, but re-applying the config later retries.
        if (mapVisionConfig.getExtraPoints() != null) {
            MapBizHelper helper = this.mapBizHelper;
            if (helper != null) {
                helper.setExtraPoints(mapVisionConfig.getExtraPoints());
            }
        }
        // The camera update is posted and reads the field when it runs, so after two quick calls
        // the later config is the one applied; the proportion pair for the current mode gives the
        // horizontal and vertical center.
        post(() -> {
            NavMapApi mapApi = mapPrivateApi;
            if (mapApi == null) {
                return;
            }
            mapApi.setCameraCenterProportion(this.mapVisionConfig.getProportions().get(currentNavMode).first,
                    this.mapVisionConfig.getProportions().get(currentNavMode).second, true);
            requestLayout();
        });
    }

    @Override
    public void setUIComponentConfig(UIComponentConfig uiComponentConfig)
    {
        // Each entry is looked up in ComponentViewIds; positive ids toggle the matching view if it
        // implements Toggleable, and non-positive ids are handled only for the toast tips. Values
        // are unboxed, so each must be non-null.
        this.uiComponentConfig = uiComponentConfig;
        for (UIComponentConfig.UIComponent component : uiComponentConfig.getConfig().keySet()) {
            int viewId = ComponentViewIds.getViewId(component);
            boolean enabled = uiComponentConfig.getConfig().get(component);
            if (viewId > 0) {
                View view = findViewById(viewId);
                if (view instanceof Toggleable) {
                    ((Toggleable) view).enable(enabled);
                }
                continue;
            }
            if (component == UIComponentConfig.UIComponent.TOAST_TIPS_VIEW) {
                toastTipsManager.setEnabled(enabled);
            }
        }
        // Toggling children can change the layout the lane view hangs from, so its constraints are
        // rebuilt while it is visible.
        if (laneView.getVisibility() == View.VISIBLE) {
            applyGuideLaneConstraint();
        }
    }

    @Override
    public void setViewMarginConfig(ViewMarginConfig config)
    {
        // The margin is stored so the layout watcher can write it again after each padding update.
        topInfoGroupMarginTop = config.getExtraMarginTop();
        resetTopInfoGroupMargin();
        topInfoGroup.requestLayout();
    }

    @Override
    public View getView()
    {
        return this;
    }

    /**
     * Stores each mode change from the root right away and applies it to the views on a later
     * main-loop turn.
     */
    class NavModeChangeHandler implements NavigatorLayerRoot.NavModeChangeCallback {

        /**
         * Applies one mode change: camera center for the mode, which button group shows, whether
         * the enlarged panel shows, then mode observers.
         */
        private void applyNavModeChange(NavMode mode, boolean followed) {
            NavMapApi mapApi = NavigatorLayerViewDrive.this.mapPrivateApi;
            if (mapApi == null) {
                return;
            }
            // Camera center proportions come from the vision config keyed by the new mode.
            mapApi.setCameraCenterProportion(NavigatorLayerViewDrive.this.mapVisionConfig.getProportions().get(mode).first,
                    NavigatorLayerViewDrive.this.mapVisionConfig.getProportions().get(mode).second, true);
            // Followed mode shows the normal controls; after a pan the group with the continue
            // button replaces them.
            if (followed) {
                NavigatorLayerViewDrive.this.noneFollowedGroup.setVisibility(View.GONE);
                NavigatorLayerViewDrive.this.followedGroup.setVisibility(View.VISIBLE);
            } else {
                NavigatorLayerViewDrive.this.noneFollowedGroup.setVisibility(View.VISIBLE);
                NavigatorLayerViewDrive.this.followedGroup.setVisibility(View.GONE);
            }
            // A requested enlarged map shows only when following outside overview. Example: while
            // following in 3D with a request pending, a pan hides the panel; pressing continue
            // makes followed true and show() brings it back, because the request flag was never
            // cleared.
            if (mode != NavMode.MODE_OVERVIEW && mode != NavMode.MODE_REMAINING_OVERVIEW) {
                if (followed) {
                    if (NavigatorLayerViewDrive.this.enlargedMapShouldShow) {
                        NavigatorLayerViewDrive.this.enlargedInfoView.show();
                    }
                } else if (NavigatorLayerViewDrive.this.enlargedMapShouldShow) {
                    NavigatorLayerViewDrive.this.enlargedInfoView.hide();
                }
            } else if (NavigatorLayerViewDrive.this.enlargedMapShouldShow) {
                NavigatorLayerViewDrive.this.enlargedInfoView.hide();
            }
            for (NavLifecycleListener observer : NavigatorLayerViewDrive.this.navModeObservers) {
                observer.onNavModeChange(mode, followed);
            }
        }

        @Override
        public void onNavModeChange(NavMode mode, boolean followed) {
            NavigatorLayerViewDrive.this.currentNavMode = mode;
            NavigatorLayerViewDrive.this.currentFollowed = followed;
            // Fields are written synchronously so code running before the post, such as
            // onShowEnlargedMap, already sees the new mode.
            NavigatorLayerViewDrive.this.post(() -> applyNavModeChange(mode, followed));
        }
    }

    /**
     * Receives navigator events on the main looper and routes them to the widgets and registered
     * listeners.
     */
    class DriveNavigatorObserver extends SimpleNavigatorDriveObserver {

        private void dispatchNavDataInfo(NavDriveDataInfo info, NavDataListener listener) {
            listener.onNavDataInfoUpdate(info);
        }

        private void rerouteSecondaryParallel(NavParallelRoadStatus status, View view) {
            Navigator currentNavigator = NavigatorLayerViewDrive.this.navigator;
            if (currentNavigator != null) {
                // Uses the status captured when the button was bound, so a click sends that
                // update's second hint type.
                currentNavigator.reroute(NavRerouteReqParam.newBuilder(NavRerouteReqParam.SwitchParallelRoadParamBuilder.class)
                        .userHintType(status.getSecHintType().asValue()).build());
            }
        }

        private void rerouteFirstParallel(NavParallelRoadStatus status, View view) {
            Navigator currentNavigator = NavigatorLayerViewDrive.this.navigator;
            if (currentNavigator != null) {
                currentNavigator.reroute(NavRerouteReqParam.newBuilder(NavRerouteReqParam.SwitchParallelRoadParamBuilder.class)
                        .userHintType(status.getFirstHintType().asValue()).build());
            }
        }

        /**
         * Adapter so the dispatch call can pass the status through a one-argument lambda.
         */
        private void notifyDayNightChanged(NavDayNightStatus status, DayNightStatusListener listener) {
            listener.onDayNightStatusChange(status);
        }

        @Override
        public void onDayNightStatusChange(NavDayNightStatus status) {
            super.onDayNightStatusChange(status);
            NavigatorLayerViewDrive.this.dayNightStatus = status;
            // The night flag is a static on DayNightUtils, so it is shared with everything else
            // that reads it, and is set before observers and resources are updated.
            DayNightUtils.isNight = status == NavDayNightStatus.NIGHT;
            if (NavigatorLayerViewDrive.this.mapBizHelper != null) {
                NavigatorLayerViewDrive.this.mapBizHelper.setNightMode(DayNightUtils.isNight);
            }
            NavigatorLayerViewDrive.this.dayNightModeObservers
                    .dispatch(DayNightStatusListener.class, listener -> notifyDayNightChanged(status, listener));
            // Resolved after the flag is updated, so the day or night variant of the continue
            // button background matches the new status.
            NavigatorLayerViewDrive.this.continueNavView.setBackgroundResource(DayNightUtils.getDayNightRes(
                    NavigatorLayerViewDrive.this.getContext(), R.drawable.navix_ui_bg_white_r22));
        }

        @Override
        public void onDidStartNavigation() {
            super.onDidStartNavigation();
            NavigatorLayerViewDrive.this.onDidStartNavigationReal();
        }

        @Override
        public void onDidStopNavigation() {
            super.onDidStopNavigation();
            NavigatorLayerViewDrive.this.onDidStopNavigationReal();
        }

        @Override
        public void onGPSStatusChanged(NavGpsStatusInfo info) {
            super.onGPSStatusChanged(info);
            // Any change status other than the two normal ones counts as weak: the panel warning
            // is turned on and a tip is shown; normal statuses clear the warning and show a
            // different tip.
            if (info.getChangeStatus() != NavGpsStatusInfo.ChangeStatus.LongTermGPSNormal
                    && info.getChangeStatus() != NavGpsStatusInfo.ChangeStatus.ShortTermGPSNormal) {
                NavigatorLayerViewDrive.this.infoView.setGpsWeak(true);
                NavigatorLayerViewDrive.this.toastTipsManager.showTips(NavigatorLayerViewDrive.this.getContext(), 1,
                        "\u624b\u673aGPS\u4fe1\u53f7\u5f31\uff0c\u4f4d\u7f6e\u66f4\u65b0\u53ef\u80fd\u4e0d\u53ca\u65f6",
                        NavigatorLayerViewDrive.this.dayNightStatus);
            } else {
                NavigatorLayerViewDrive.this.infoView.setGpsWeak(false);
                NavigatorLayerViewDrive.this.toastTipsManager.showTips(NavigatorLayerViewDrive.this.getContext(), 4,
                        "\u624b\u673aGPS\u4fe1\u53f7\u5df2\u6062\u590d",
                        NavigatorLayerViewDrive.this.dayNightStatus);
            }
        }

        @Override
        public void onHideLaneGuide() {
            super.onHideLaneGuide();
            // Only the image is cleared; the view's visibility is left as it is.
            NavigatorLayerViewDrive.this.laneView.setImageBitmap(null);
        }

        @Override
        public void onMainRouteDidChange(String routeId, int reason) {
            super.onMainRouteDidChange(routeId, reason);
            // A tip is shown only for reason value 1; other reasons change nothing here.
            if (reason == 1) {
                NavigatorLayerViewDrive.this.toastTipsManager.showTips(NavigatorLayerViewDrive.this.getContext(), 5,
                        "\u5df2\u4e3a\u60a8\u5207\u6362\u8def\u7ebf",
                        NavigatorLayerViewDrive.this.dayNightStatus);
            }
        }

        @Override
        public void onRecommendRouteInfo(NavRecommendRouteInfo info) {
            super.onRecommendRouteInfo(info);
            // The bottom bar decides how to present the recommended route; confirming it comes
            // back through onRecommendRouteConfirmed.
            NavigatorLayerViewDrive.this.bottomView.showRecommend(info);
        }

        @Override
        public void onRerouteDidFail(int type, NavError error) {
            super.onRerouteDidFail(type, error);
            // Failure and success tips are shown only for reroute type 3, the same value in both
            // callbacks.
            if (type == 3) {
                NavigatorLayerViewDrive.this.toastTipsManager.showTips(NavigatorLayerViewDrive.this.getContext(), 7,
                        "\u7f51\u7edc\u4e0d\u7545\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                        NavigatorLayerViewDrive.this.dayNightStatus);
            }
        }

        @Override
        public void onRerouteDidSucceed(int type, NavDriveRoutePlan plan) {
            super.onRerouteDidSucceed(type, plan);
            if (type == 3) {
                NavigatorLayerViewDrive.this.toastTipsManager.showTips(NavigatorLayerViewDrive.this.getContext(), 6,
                        "\u5df2\u4e3a\u60a8\u5237\u65b0\u8def\u7ebf",
                        NavigatorLayerViewDrive.this.dayNightStatus);
            }
        }

        @Override
        public void onTtsModeChange(NavTTSMode mode) {
            super.onTtsModeChange(mode);
            // Keeps the setting view in step when the mode changes outside it.
            NavigatorLayerViewDrive.this.settingView.setTtsMode(mode);
        }

        @Override
        public void onUpdateParallelRoad(NavParallelRoadStatus status) {
            super.onUpdateParallelRoad(status);
            // A positive first hint value shows the first parallel-road button with a click that
            // reroutes using this status; zero or less hides it and drops the listener. The second
            // button follows the same rule with the second hint.
            if (status.getFirstHintType().asValue().intValue() > 0) {
                NavigatorLayerViewDrive.this.rerouteExt1ButtonView.setVisibility(View.VISIBLE);
                NavigatorLayerViewDrive.this.rerouteExt1ButtonView.setChangeType(status.getFirstHintType().asValue());
                NavigatorLayerViewDrive.this.rerouteExt1ButtonView.setOnClickListener(view -> rerouteFirstParallel(status, view));
            } else {
                NavigatorLayerViewDrive.this.rerouteExt1ButtonView.setVisibility(View.GONE);
                NavigatorLayerViewDrive.this.rerouteExt1ButtonView.setOnClickListener(null);
            }
            if (status.getSecHintType().asValue().intValue() > 0) {
                NavigatorLayerViewDrive.this.rerouteExt2ButtonView.setVisibility(View.VISIBLE);
                NavigatorLayerViewDrive.this.rerouteExt2ButtonView.setChangeType(status.getSecHintType().asValue());
                NavigatorLayerViewDrive.this.rerouteExt2ButtonView.setOnClickListener(view -> rerouteSecondaryParallel(status, view));
            } else {
                NavigatorLayerViewDrive.this.rerouteExt2ButtonView.setVisibility(View.GONE);
                NavigatorLayerViewDrive.this.rerouteExt2ButtonView.setOnClickListener(null);
            }
        }

        @Override
        public void onUpdateRouteTraffic(List<NavDriveRouteData> list) {
            super.onUpdateRouteTraffic(list);
            NavigatorLayerViewDrive.this.trafficColorBar.updateRouteTraffic(list);
        }

        @Override
        public void onWillShowLaneGuide(NavLaneInfo info) {
            super.onWillShowLaneGuide(info);
            Log.d("navdev", "onWillShowLaneGuide " + info.getNum());
            // Corner radius of 16dp; the same value fills all eight slots, so every corner is
            // rounded equally.
            float radius = DensityUtil.dp2px(16.0F);
            Bitmap bitmap = BitmapRoundUtils.toRoundBitmap(info.getGuideLaneBitmap(),
                    new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            NavigatorLayerViewDrive.this.laneView.setImageBitmap(bitmap);
            // Constraints are rebuilt only while the lane view is visible, since they affect only
            // its on-screen placement.
            if (NavigatorLayerViewDrive.this.laneView.getVisibility() == View.VISIBLE) {
                NavigatorLayerViewDrive.this.applyGuideLaneConstraint();
            }
        }

        @Override
        public void onNavDataInfoUpdate(NavDriveDataInfo info) {
            super.onNavDataInfoUpdate(info);
            if (info.getMainRouteId() != null) {
                NavigatorLayerViewDrive.this.mainRouteId = info.getMainRouteId();
            }
            // Data arriving before the start event still brings the UI up
            if (!NavigatorLayerViewDrive.this.isNavigating) {
                NavigatorLayerViewDrive.this.onDidStartNavigationReal();
            }
            NavigatorLayerViewDrive.this.navEventObservers
                    .dispatch(NavDataListener.class, listener -> dispatchNavDataInfo(info, listener));
        }
    }

    class RouteExplainHandler implements NavRouteRouteExplainView.ExplainActionListener {
        @Override
        public void onExplainClick(NavRouteRouteExplainView.ExplainInfo info) {
            // Tapping the route explanation marks it on the map, stops following so the camera can
            // stay there, and shows details in the bottom bar.
            NavigatorLayerViewDrive.this.explainView.showMarker();
            if (NavigatorLayerViewDrive.this.layerRoot != null) {
                NavigatorLayerViewDrive.this.layerRoot.setFollowed(false);
            }
            NavigatorLayerViewDrive.this.bottomView.showRouteExplain(info);
        }
    }

    class BottomActionHandler implements NavBottomView.ActionCallback {
        @Override
        public void onExitConfirmed() {
            // The exit confirmation only asks the navigator to stop; the UI is hidden when the
            // stop event comes back.
            Navigator currentNavigator = NavigatorLayerViewDrive.this.navigator;
            if (currentNavigator != null) {
                currentNavigator.stopNavigation();
            }
        }

        @Override
        public void onSettingClicked() {
            NavigatorLayerViewDrive.this.settingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRecommendRouteConfirmed(String routeId) {
            // The chosen route becomes the navigator's main route; nothing happens while unbound.
            NavigatorDrive currentNavigator = NavigatorLayerViewDrive.this.navigator;
            if (currentNavigator != null) {
                currentNavigator.setMainRoute(routeId);
            }
        }
    }

    class SettingChangeHandler implements NavSettingView.SettingCallback {
        @Override
        public void onDayNightModeChange(NavDayNightMode mode) {
            NavigatorLayerViewDrive.this.setDayNightMode(mode);
        }

        @Override
        public void onNavModeSelected(NavMode mode) {
            // The preference is stored on the root before the mode is requested.
            if (NavigatorLayerViewDrive.this.layerRoot != null) {
                NavigatorLayerViewDrive.this.layerRoot.setPreferNavMode(mode);
            }
            NavigatorLayerViewDrive.this.setNavMode(mode, false);
        }

        @Override
        public void onTtsModeChange(NavTTSMode mode) {
            NavigatorLayerViewDrive.this.setTtsMode(mode);
        }

        @Override
        public void onClose() {
            NavigatorLayerViewDrive.this.settingView.setVisibility(View.GONE);
        }
    }

    // Keeps the map's visible area clear of the overlaid UI whenever the layout changes
    class LayoutSizeWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Padding is not computed until a navigator is bound.
            if (NavigatorLayerViewDrive.this.navigator == null) {
                return;
            }
            int width = NavigatorLayerViewDrive.this.getWidth();
            int height = NavigatorLayerViewDrive.this.getHeight();
            // Zero-size passes, such as before the first measure, are skipped.
            if (width > 0 && height > 0) {
                int orientation = NavigatorLayerViewDrive.this.getResources().getConfiguration().orientation;
                int topPadding = NavigatorLayerViewDrive.this.mapVisionConfig.getTopPadding();
                int bottomPadding = NavigatorLayerViewDrive.this.mapVisionConfig.getBottomPadding();
                int leftPadding = NavigatorLayerViewDrive.this.mapVisionConfig.getLeftPadding();
                int rightPadding = NavigatorLayerViewDrive.this.mapVisionConfig.getRightPadding();
                // In portrait the overlays sit above and below the map, so their heights are added
                // to the configured padding; landscape uses the configured values alone.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int topGroupHeight = NavigatorLayerViewDrive.this.topInfoGroup.getHeight();
                    topPadding = NavigatorLayerViewDrive.this.mapVisionConfig.getTopPadding() + topGroupHeight;
                    int bottomViewHeight = NavigatorLayerViewDrive.this.bottomView.getHeight();
                    bottomPadding = NavigatorLayerViewDrive.this.mapVisionConfig.getBottomPadding() + bottomViewHeight;
                    // While an enlarged map is requested the lane view docks inside the top group,
                    // so its height is not added again.
                    if (!NavigatorLayerViewDrive.this.enlargedMapShouldShow) {
                        topPadding += NavigatorLayerViewDrive.this.laneView.getHeight();
                    }
                }
                // Example: portrait at 1080 by 2000, top padding 20 with a 300 top group and a 120
                // lane view gives top 440, bottom 10 with a 200 bottom bar gives 210, so the
                // visible rect is (0, 440, 1080, 1790).
                String signature = String.format(Locale.getDefault(), "%d,%d,%d,%d,%d,%d", width, height,
                        topPadding, bottomPadding, leftPadding, rightPadding);
                // An identical signature means nothing that affects padding changed, so the map is
                // not updated on every layout pass.
                if (NavigatorLayerViewDrive.this.sizeSignature.equals(signature)) {
                    return;
                }
                NavigatorLayerViewDrive.this.sizeSignature = signature;
                Log.d("navdev",
                        "navdev onGlobalLayout " + topPadding + " | " + bottomPadding + " of " + height + " | "
                        + width);
                if (NavigatorLayerViewDrive.this.mapBizHelper != null) {
                    NavigatorLayerViewDrive.this.mapBizHelper.setVisibleRect(new RectF(leftPadding, topPadding,
                            width - rightPadding, height - bottomPadding));
                }
                NavMapApi mapApi = NavigatorLayerViewDrive.this.mapPrivateApi;
                if (mapApi != null) {
                    // Map padding takes the same values in left, top, right, bottom order.
                    mapApi.setMapPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                }
                // Re-applies the host's extra top margin after the padding is updated.
                NavigatorLayerViewDrive.this.resetTopInfoGroupMargin();
            }
        }
    }

    /**
     * Reacts to the enlarged panel actually appearing or disappearing, whatever the cause.
     */
    class EnlargedVisibilityHandler implements NavEnlargedInfoView.VisibilityCallback {
        @Override
        public void onVisibilityChanged(boolean shown, Rect rect) {
            if (shown) {
                // The enlarged panel takes the guidance panel's place; INVISIBLE keeps the space
                // it occupies.
                NavigatorLayerViewDrive.this.infoView.setVisibility(View.INVISIBLE);
            } else {
                NavigatorLayerViewDrive.this.infoView.setVisibility(View.VISIBLE);
            }
            // Stored before the lane constraints are rebuilt, because applyGuideLaneConstraint
            // reads it.
            NavigatorLayerViewDrive.this.enlargedMapIsShow = shown;
            if (NavigatorLayerViewDrive.this.laneView.getVisibility() == View.VISIBLE) {
                NavigatorLayerViewDrive.this.applyGuideLaneConstraint();
            }
            // Each host callback receives the panel's rect on show and no arguments on hide.
            for (NavigatorLayerViewDriveApi.ViewCallback callback : NavigatorLayerViewDrive.this.viewCallbacks) {
                if (shown) {
                    callback.onEnlargedMapUIShow(rect);
                    continue;
                }
                callback.onEnlargedMapUIHide();
            }
        }
    }
}
