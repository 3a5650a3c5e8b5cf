package com.tencent.navix.ui.internal;

import com.tencent.navix.core.map.NavMapApi;

/**
 * A child view that draws on the map; it gets the layer's map API.
 */
public interface MapBindingListener {
    void onMapApiInjected(NavMapApi mapApi);
}
