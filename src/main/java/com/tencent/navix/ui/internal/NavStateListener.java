package com.tencent.navix.ui.internal;

import com.tencent.navix.api.model.NavDriveDataInfo;

/**
 * A child view of the drive layer fed with its data and its start, stop, bind and unbind; the
 * drive layer reaches it as a NavDataListener of drive data.
 */
public interface NavStateListener extends NavDataListener<NavDriveDataInfo> {
    void onNavDataInfoUpdate(NavDriveDataInfo info);

    void onNavigationStartReal();

    void onNavigationStopReal();

    void onViewBound();

    void onViewUnBound();
}
