package com.tencent.navix.core.view;

import android.os.Looper;

import com.tencent.navix.api.Navigator;
import com.tencent.navix.api.layer.NavigatorLayerRoot;
import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavEnlargedMapInfo;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.api.navigator.NavigatorDrive;
import com.tencent.navix.api.observer.SimpleNavigatorDriveObserver;
import com.tencent.navix.core.config.LayerSharedOptions;
import com.tencent.navix.core.enlarged.model.EnlargedImageInfo;
import com.tencent.navix.core.enlarged.model.EnlargedMapInfo;
import com.tencent.navix.core.enlarged.model.EnlargedOverlayInfo;
import com.tencent.navix.core.map.NavMapApi;
import com.tencent.navix.core.map.TencentNavMapApi;
import com.tencent.navix.core.mapbiz.MapBizHelper;
import com.tencent.tencentmap.mapsdk.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The layer root of one map. It hands each added layer itself, the map and the bound navigator,
 * and keeps the nav mode and follow state: overview stops following, and following again leaves
 * overview for the last following (or preferred) mode. A drive layer also gets the map-biz helper
 * and, from a drive navigator's data, the enlarged intersection map as it shows and hides.
 */
public class LayerRootController<T extends Navigator> implements NavigatorLayerRoot<T> {
    private final NavMapApi mapApi;
    private final List<NavigatorLayerBinder<T>> layers = new ArrayList<>();
    private final List<NavModeChangeCallback> callbacks = new CopyOnWriteArrayList<>();
    private final LayerSharedOptions layerSharedOptions = new LayerSharedOptions();
    private final MapBizHelper mapBizHelper = new MapBizHelper();
    private final EnlargedMapWatcher enlargedMapWatcher = new EnlargedMapWatcher();
    private T navigator;
    private NavMode navMode = NavMode.MODE_3D_TOWARDS_UP;
    private NavMode followMode = NavMode.MODE_3D_TOWARDS_UP;
    private boolean followed = true;

    public LayerRootController(MapView mapView) {
        this.mapApi = new TencentNavMapApi(mapView);
    }

    public void addLayerView(NavigatorLayerBinder<T> layer) {
        layers.add(layer);
        layer.onLayerRootInjected(this);
        layer.onMapApiInjected(mapApi);
        if (layer instanceof LayerViewCallback) {
            ((LayerViewCallback) layer).onMapBizApiInjected(mapBizHelper);
        }
        if (navigator != null) {
            layer.onViewBound(navigator);
        }
    }

    /**
     * Binds every layer to this navigator, after unbinding them from the previous one; null only
     * unbinds.
     */
    public void bindNavigator(T navigator) {
        for (NavigatorLayerBinder<T> layer : layers) {
            if (this.navigator != null) {
                layer.onViewUnBound();
            }
            if (navigator != null) {
                layer.onViewBound(navigator);
            }
        }
        if (this.navigator instanceof NavigatorDrive) {
            this.navigator.unregisterObserver(enlargedMapWatcher);
        }
        if (navigator instanceof NavigatorDrive) {
            enlargedMapWatcher.showing = false;
            navigator.registerObserver(enlargedMapWatcher, Looper.getMainLooper());
        }
        this.navigator = navigator;
    }

    public LayerSharedOptions getLayerSharedOptions() {
        return layerSharedOptions;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        layerSharedOptions.setTrafficEnabled(enabled);
    }

    @Override
    public void setFollowed(boolean followed) {
        setNavFollowed(followed, false);
    }

    /**
     * As setFollowed; with force the callbacks hear it even when nothing changes.
     */
    public void setNavFollowed(boolean followed, boolean force) {
        apply(followed && navMode == NavMode.MODE_OVERVIEW ? followMode : navMode, followed, force);
    }

    @Override
    public void setNavMode(NavMode mode) {
        setNavMode(mode, false);
    }

    /**
     * As setNavMode; with force the callbacks hear it even when nothing changes.
     */
    public void setNavMode(NavMode mode, boolean force) {
        apply(mode, mode != NavMode.MODE_OVERVIEW, force);
    }

    /**
     * The following mode that following again returns to from overview.
     */
    public void setPreferNavMode(NavMode mode) {
        if (mode != NavMode.MODE_OVERVIEW) {
            followMode = mode;
        }
    }

    @Override
    public void addNavModeChangeCallback(NavModeChangeCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeNavModeChangeCallback(NavModeChangeCallback callback) {
        callbacks.remove(callback);
    }

    private void apply(NavMode mode, boolean followed, boolean force) {
        if (!force && mode == navMode && followed == this.followed) {
            return;
        }
        navMode = mode;
        this.followed = followed;
        if (mode != NavMode.MODE_OVERVIEW) {
            followMode = mode;
        }
        for (NavModeChangeCallback callback : callbacks) {
            callback.onNavModeChange(mode, followed);
        }
    }

    /**
     * Tells the drive layers when the main route's enlarged intersection map starts and stops
     * showing: as a picture where the navigator gives one, else as the map's overlay.
     */
    private final class EnlargedMapWatcher extends SimpleNavigatorDriveObserver {
        private boolean showing;

        @Override
        public void onNavDataInfoUpdate(NavDriveDataInfo info) {
            NavEnlargedMapInfo map = info.getNavEnlargedMapInfo();
            boolean show = map != null && map.isShowing();
            for (NavigatorLayerBinder<T> layer : layers) {
                if (!(layer instanceof LayerViewCallback) || show == showing) {
                    continue;
                }
                LayerViewCallback callback = (LayerViewCallback) layer;
                if (!show) {
                    callback.onHideEnlargedMap();
                } else if (map.getImage() != null) {
                    callback.onShowEnlargedMap(new EnlargedImageInfo(new EnlargedMapInfo(map.getDistanceToMap()),
                            map.getImage()));
                } else {
                    callback.onShowEnlargedMap(new EnlargedOverlayInfo(new EnlargedMapInfo(map.getDistanceToMap()),
                            map.getOverlayData()));
                }
            }
            showing = show;
        }

        @Override
        public void onDidStopNavigation() {
            showing = false;
        }
    }
}
