package com.tencent.navix.ui.internal;

import com.tencent.navix.api.model.NavDriveDataInfo;

/**
 * A child view of the drive layer fed with its data and its start, stop, bind and unbind.
 */
public interface NavStateListener {
    void onNavDataInfoUpdate(NavDriveDataInfo info);

    void onNavigationStartReal();

    void onNavigationStopReal();

    void onViewBound();

    void onViewUnBound();
}
