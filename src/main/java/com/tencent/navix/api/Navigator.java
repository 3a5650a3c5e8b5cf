package com.tencent.navix.api;

import android.os.Looper;

import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.observer.BaseNavigatorObserver;

/**
 * What a navigation layer needs of any navigator: observers called on a given looper, rerouting,
 * and the navigation state.
 */
public interface Navigator {
    boolean registerObserver(BaseNavigatorObserver observer, Looper looper);

    boolean unregisterObserver(BaseNavigatorObserver observer);

    void reroute(NavRerouteReqParam param);

    boolean isNavigating();

    void stopNavigation();
}
