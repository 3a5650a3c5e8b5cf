package com.tencent.navix.core.view;

import com.tencent.navix.api.Navigator;
import com.tencent.navix.api.layer.NavigatorLayerRoot;
import com.tencent.navix.api.model.NavMode;
import com.tencent.navix.core.config.LayerSharedOptions;
import com.tencent.navix.core.map.NavMapApi;
import com.tencent.navix.core.map.TencentNavMapApi;
import com.tencent.tencentmap.mapsdk.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The layer root of one map. It hands each added layer itself, the map and the bound navigator,
 * and keeps the nav mode and follow state: overview stops following, and following again leaves
 * overview for the last following mode.
 */
public class LayerRootController<T extends Navigator> implements NavigatorLayerRoot<T> {
    private final NavMapApi mapApi;
    private final List<NavigatorLayerBinder<T>> layers = new ArrayList<>();
    private final List<NavModeChangeCallback> callbacks = new CopyOnWriteArrayList<>();
    private final LayerSharedOptions layerSharedOptions = new LayerSharedOptions();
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
        if (navigator != null) {
            layer.onViewBound(navigator);
        }
    }

    public void removeLayerView(NavigatorLayerBinder<T> layer) {
        if (layers.remove(layer)) {
            layer.onViewUnBound();
            layer.onLayerRootInjected(null);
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
        apply(followed && navMode == NavMode.MODE_OVERVIEW ? followMode : navMode, followed);
    }

    @Override
    public void setNavMode(NavMode mode) {
        apply(mode, mode != NavMode.MODE_OVERVIEW);
    }

    @Override
    public void addNavModeChangeCallback(NavModeChangeCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeNavModeChangeCallback(NavModeChangeCallback callback) {
        callbacks.remove(callback);
    }

    private void apply(NavMode mode, boolean followed) {
        if (mode == navMode && followed == this.followed) {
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
}
