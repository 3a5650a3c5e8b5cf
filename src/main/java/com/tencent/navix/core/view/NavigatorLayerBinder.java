package com.tencent.navix.core.view;

import com.tencent.navix.api.Navigator;
import com.tencent.navix.core.map.NavMapApi;

/**
 * A navigation layer as its layer root sees it: it gets the root and the map, then a navigator
 * to show.
 */
public interface NavigatorLayerBinder<T extends Navigator> {
    void onLayerRootInjected(LayerRootController<T> rootController);

    void onMapApiInjected(NavMapApi mapApi);

    void onViewBound(T navigator);

    void onViewUnBound();
}
