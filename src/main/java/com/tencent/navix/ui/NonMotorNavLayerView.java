/*
 * A map overlay for non-motor navigation: it inflates its child views into itself and stays hidden
 * until a bound navigator reports that navigation has started or sends its first data update. A
 * ride observer, registered on the main looper in onViewBound, shows or hides the layer and
 * forwards each update to the NavDataListener observers. Mode changes from the preview button and
 * the settings panel go to the injected layer root. The root answers through
 * navModeChangeCallback, which records the mode and then posts the camera-proportion and
 * follow-group updates. Until onLayerRootInjected supplies a root, mode and follow requests do
 * nothing.
 */
package com.tencent.navix.ui;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.navix.api.Navigator;
import com.tencent.navix.api.layer.NavigatorLayerRoot;
import com.tencent.navix.api.model.NavDayNightMode;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.api.model.NavNonMotorDataInfo;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavTTSMode;
import com.tencent.navix.core.view.LayerRootController;
import com.tencent.navix.core.view.NavigatorLayerBinder;
import com.tencent.navix.internal.NavigatorRideObserver;
import com.tencent.navix.publish.R;
import com.tencent.navix.ui.api.NavigatorLayerViewApi;
import com.tencent.navix.ui.api.config.NavMapVisionConfig;
import com.tencent.navix.ui.api.config.UIComponentConfig;
import com.tencent.navix.ui.api.config.ViewMarginConfig;
import com.tencent.navix.ui.internal.ComponentViewIds;
import com.tencent.navix.ui.internal.NavBottomView;
import com.tencent.navix.ui.internal.NavContinueNavView;
import com.tencent.navix.ui.internal.NavDataListener;
import com.tencent.navix.ui.internal.NavInfoView;
import com.tencent.navix.ui.internal.NavLifecycleListener;
import com.tencent.navix.ui.internal.NavPreviewButtonView;
import com.tencent.navix.ui.internal.NavRerouteButtonView;
import com.tencent.navix.ui.internal.NavSeekZoomController;
import com.tencent.navix.ui.internal.NavSettingView;
import com.tencent.navix.ui.internal.NavSpeedView;
import com.tencent.navix.ui.internal.Toggleable;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

/**
 * Acts as the view-side binder: the layer root is injected through onLayerRootInjected, and the
 * navigator arrives through onViewBound.
 */
public class NonMotorNavLayerView<T extends Navigator> extends NavigatorLayerView<T> implements NavigatorLayerBinder<T>,
        NavigatorLayerViewApi<T> {

    private ViewGroup topInfoGroup;
    private NavInfoView navInfoView;
    private NavBottomView navBottomView;
    private NavSpeedView navSpeedView;
    private View followedGroup;
    private View noneFollowedGroup;
    private NavContinueNavView continueNavView;
    private NavPreviewButtonView previewView;
    private NavSeekZoomController zoomController;
    private NavSettingView settingView;
    private NavRerouteButtonView rerouteButtonView;

    /**
     * Set and cleared only by the real start and stop handlers; the first data update checks it so
     * the layer is shown even if the start callback has not arrived yet.
     */
    private boolean isNavigating;


    /**
     * Written only from the layer root's mode callback, so it holds the last mode the root
     * confirmed; the 3D default is what gets re-requested on the first start.
     */
    private NavMode currentNavMode = NavMode.MODE_3D_TOWARDS_UP;
    private NavigatorLayerRoot<T> layerRoot;

    private NavMapVisionConfig mapVisionConfig = NavMapVisionConfig.builder().build();

    private UIComponentConfig uiComponentConfig = UIComponentConfig.builder().build();

    /**
     * Zero means no extra top margin has been set; resetTopInfoGroupMargin writes only positive
     * values.
     */
    private int topInfoGroupMarginTop = 0;

    public NonMotorNavLayerView(Context context) {
        super(context);
        init();
    }

    public NonMotorNavLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NonMotorNavLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each found child is passed to registerView, and the click, zoom, setting and bottom-bar
     * callbacks are wired to the fields declared further down.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.navix_ui_navigation_non_motor, this);

        topInfoGroup = findViewById(R.id.navix_ui_top_info_group);
        registerView(topInfoGroup);

        navInfoView = findViewById(R.id.navix_ui_info);
        registerView(navInfoView);

        navBottomView = findViewById(R.id.navix_ui_bottom_view);
        registerView(navBottomView);
        navBottomView.setActionCallback(bottomAction);

        navSpeedView = findViewById(R.id.navix_ui_speed_view);
        registerView(navSpeedView);

        followedGroup = findViewById(R.id.navix_ui_followed_group);
        registerView(followedGroup);

        noneFollowedGroup = findViewById(R.id.navix_ui_none_followed_group);
        registerView(noneFollowedGroup);

        previewView = findViewById(R.id.navix_ui_preview);
        registerView(previewView);
        previewView.setOnClickListener(onClickListener);

        rerouteButtonView = findViewById(R.id.navix_ui_reroute);
        registerView(rerouteButtonView);
        rerouteButtonView.setOnClickListener(onClickListener);

        continueNavView = findViewById(R.id.navix_ui_continue_nav);
        registerView(continueNavView);
        continueNavView.setOnClickListener(onClickListener);
        continueNavView.setVisibility(View.GONE);

        zoomController = findViewById(R.id.navix_ui_zoom_controller);
        registerView(zoomController);
        zoomController.setOnZoomChangeListener(zoomChangeListener);

        settingView = findViewById(R.id.navix_ui_setting_view);
        registerView(settingView);
        settingView.setSettingCallback(settingListener);

        // Day/night and TTS groups are hidden, matching the empty handlers for those two settings
        // below.
        settingView.setViewVisible(NavSettingView.dayNightGroupId, false);
        settingView.setViewVisible(NavSettingView.ttsGroupId, false);

        // The whole layer starts hidden; onDidStartNavigationReal makes it visible.
        setVisibility(View.GONE);
    }

    /**
     * May run more than once per session (from onViewBound, the start callback and a first data
     * update), and each run dispatches onNavigationStartReal again.
     */
    private void onDidStartNavigationReal() {
        isNavigating = true;
        setVisibility(VISIBLE);
        // Re-requests the stored mode so the layer root calls back and the camera proportion and
        // follow groups are applied again.
        setNavMode(this.currentNavMode);
        setNavMapVisionConfig(this.mapVisionConfig);
        navEventObservers.dispatch(NavDataListener.class, NavDataListener::onNavigationStartReal);
    }

    private void onDidStopNavigationReal() {
        isNavigating = false;
        setVisibility(GONE);
        navEventObservers.dispatch(NavDataListener.class, NavDataListener::onNavigationStopReal);
    }

    /**
     * With a margin of 24, the top info group's topMargin becomes 24; a value of 0 or less skips
     * the write, and so do null layout params.
     */
    private void resetTopInfoGroupMargin() {
        if (topInfoGroupMarginTop > 0) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) topInfoGroup.getLayoutParams();
            if (marginLayoutParams != null) {
                marginLayoutParams.topMargin = topInfoGroupMarginTop;
            }
        }
    }

    /**
     * Preview toggles between overview and the settings panel's preferred mode, judged by the last
     * mode the root confirmed. Continue asks the root to resume following, and reroute requests a
     * refresh-type reroute.
     */
    private final View.OnClickListener onClickListener = view -> {
        if (view.getId() == R.id.navix_ui_preview) {
            if (currentNavMode == NavMode.MODE_OVERVIEW) {
                setNavMode(settingView.getPreferredNavMode());
            } else {
                setNavMode(NavMode.MODE_OVERVIEW);
            }
        } else if (view.getId() == R.id.navix_ui_continue_nav) {
            setNavFollowed(true);
        } else if (view.getId() == R.id.navix_ui_reroute) {
            this.navigator.reroute(NavRerouteReqParam.newBuilder(NavRerouteReqParam.RefreshParamBuilder.class).build());
        }
    };


    /**
     * Does nothing until a layer root has been injected; the follow-group visibility changes only
     * when the root calls back.
     */
    private void setNavFollowed(boolean isFollowed) {
        if (layerRoot == null) return;
        layerRoot.setFollowed(isFollowed);
    }

    private void setNavMode(NavMode navMode) {
        if (layerRoot == null) return;
        layerRoot.setNavMode(navMode);
    }

    @Override
    public NavMapVisionConfig getNavMapVisionConfig() {
        return mapVisionConfig;
    }

    @Override
    public UIComponentConfig getUIComponentConfig() {
        return uiComponentConfig;
    }


    private final NavigatorRideObserver simpleNavigatorRideObserver = new NavigatorRideObserver() {
        @Override
        public void onNavDataInfoUpdate(NavNonMotorDataInfo info) {
            // Data can arrive before the start callback; show the layer on the first update
            if (!isNavigating) {
                onDidStartNavigationReal();
            }
            // Each registered NavDataListener receives the same info object.
            navEventObservers.dispatch(NavDataListener.class, listener -> dispatchDataInfo(info, listener));

        }

        @Override
        public void onDidStartNavigation() {
            super.onDidStartNavigation();
            onDidStartNavigationReal();
        }

        @Override
        public void onDidStopNavigation() {
            super.onDidStopNavigation();
            onDidStopNavigationReal();
        }


        private static void dispatchDataInfo(NavNonMotorDataInfo info, NavDataListener listener) {
            listener.onNavDataInfoUpdate(info);
        }


    };


    /**
     * Only the mode selection and close actions have effects; the day/night and TTS handlers are
     * empty.
     */
    private final NavSettingView.SettingCallback settingListener = new NavSettingView.SettingCallback() {

        @Override
        public void onDayNightModeChange(NavDayNightMode mode) {

        }

        @Override
        public void onNavModeSelected(NavMode mode) {
            setNavMode(mode);
        }

        @Override
        public void onTtsModeChange(NavTTSMode mode) {

        }

        @Override
        public void onClose() {
            settingView.setVisibility(View.GONE);
        }
    };

    /**
     * The route id from a confirmed recommended route is ignored here.
     */
    private final NavBottomView.ActionCallback bottomAction = new NavBottomView.ActionCallback() {
        @Override
        public void onSettingClicked() {
            settingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onExitConfirmed() {
            navigator.stopNavigation();
        }

        @Override
        public void onRecommendRouteConfirmed(String routeId) {

        }
    };


    private final NavigatorLayerRoot.NavModeChangeCallback navModeChangeCallback = new NavigatorLayerRoot.NavModeChangeCallback() {

        // Looks up the camera-center proportion pair for the mode in the current vision config,
        // then shows exactly one of the followed and not-followed groups, and finally notifies
        // each mode observer.
        private void applyNavMode(NavMode navMode, boolean isFollowed) {
            Pair<Float, Float> proportion = mapVisionConfig.getProportions().get(navMode);
            mapPrivateApi.setCameraCenterProportion(proportion.first, proportion.second, true);
            if (isFollowed) {
                noneFollowedGroup.setVisibility(GONE);
                followedGroup.setVisibility(VISIBLE);
            } else {
                noneFollowedGroup.setVisibility(VISIBLE);
                followedGroup.setVisibility(GONE);
            }
            for (NavLifecycleListener listener : navModeObservers) {
                listener.onNavModeChange(navMode, isFollowed);
            }
        }

        @Override
        public void onNavModeChange(NavMode navMode, boolean isFollowed) {
            // The mode is stored right away, so a preview click that comes before the posted apply
            // runs already sees it; the view work is deferred to the view's message queue.
            currentNavMode = navMode;
            post(() -> applyNavMode(navMode, isFollowed));
        }

    };


    /**
     * The delta is relative: at zoom 16 with delta -1 the camera moves to zoom 15; it returns
     * early when the map API or camera position is missing.
     */
    private final NavSeekZoomController.ZoomListener zoomChangeListener = new NavSeekZoomController.ZoomListener() {
        @Override
        public void onZoomChanged(float delta) {
            if (mapPrivateApi == null) return;
            CameraPosition cameraPosition = mapPrivateApi.getCameraPosition();
            if (cameraPosition == null) return;
            mapPrivateApi.moveCamera(CameraUpdateFactory.zoomTo(cameraPosition.zoom + delta));
        }
    };

    /**
     * Moves the mode callback from the old root to the new one; reinjecting the same root leaves
     * the registration alone, so the callback is never added twice, and a null root just drops it
     * from the old one.
     */
    @Override
    public void onLayerRootInjected(LayerRootController<T> rootController) {
        if (layerRoot != rootController) {
            if (layerRoot != null) {
                layerRoot.removeNavModeChangeCallback(navModeChangeCallback);
            }
            if (rootController != null) {
                rootController.addNavModeChangeCallback(navModeChangeCallback);
            }
        }
        this.layerRoot = rootController;
    }

    /**
     * Held as a plain Navigator and set to null on unbind.
     */
    private Navigator navigator;

    /**
     * Observer callbacks are delivered on the main looper so they can touch views. If the
     * navigator is already navigating, the start handler runs now because its start callback has
     * already passed.
     */
    @Override
    public void onViewBound(T navigator) {
        this.navigator = navigator;
        if (navigator != null) {
            navigator.registerObserver(simpleNavigatorRideObserver, Looper.getMainLooper());
            if (navigator.isNavigating()) {
                onDidStartNavigationReal();
            }
        }
        super.navEventObservers.dispatch(NavDataListener.class, NavDataListener::onViewBound);
    }

    @Override
    public void onViewUnBound() {
        if (navigator != null) {
            navigator.unregisterObserver(simpleNavigatorRideObserver);
            navigator = null;
        }
        // Listeners are told about the unbind even when no navigator was bound.
        super.navEventObservers.dispatch(NavDataListener.class, NavDataListener::onViewUnBound);
    }


    /**
     * The config is stored even when null, but only a non-null one is applied; the apply is posted
     * and skipped if the map API is still missing.
     */
    @Override
    public void setNavMapVisionConfig(NavMapVisionConfig navMapVisionConfig) {
        this.mapVisionConfig = navMapVisionConfig;
        if (this.mapVisionConfig == null) return;
        post(() -> {
            if (mapPrivateApi == null) return;
            // Uses the last confirmed mode, so a new config shifts the camera without changing the
            // mode.
            Pair<Float, Float> proportion = mapVisionConfig.getProportions().get(currentNavMode);
            mapPrivateApi.setCameraCenterProportion(proportion.first, proportion.second, true);
            requestLayout();
        });
    }

    /**
     * Every component key is mapped to a view id; ids of 0 or less are skipped, and only views
     * that implement Toggleable are enabled or disabled from the config's value.
     */
    @Override
    public void setUIComponentConfig(UIComponentConfig uiComponentConfig) {
        this.uiComponentConfig = uiComponentConfig;
        for (UIComponentConfig.UIComponent type : uiComponentConfig.getConfig().keySet()) {
            int viewId = ComponentViewIds.getViewId(type);
            if (viewId > 0) {
                View view = findViewById(viewId);
                if (view instanceof Toggleable) {
                    ((Toggleable) view).enable(uiComponentConfig.getConfig().get(type));
                }
            }
        }
    }

    @Override
    public void setViewMarginConfig(ViewMarginConfig viewMarginConfig) {
        // Only the extra top margin is read from the margin config.
        topInfoGroupMarginTop = viewMarginConfig.getExtraMarginTop();
        resetTopInfoGroupMargin();
        topInfoGroup.requestLayout();
    }
}
