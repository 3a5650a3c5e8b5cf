package com.tencent.navix.ui.internal;

import com.tencent.navix.api.model.NavRouteDataInfo;

/**
 * A child view fed with a layer's navigation data and its start, stop, bind and unbind.
 */
public interface NavDataListener<T extends NavRouteDataInfo> {
    void onNavDataInfoUpdate(T info);

    void onNavigationStartReal();

    void onNavigationStopReal();

    void onViewBound();

    void onViewUnBound();
}
