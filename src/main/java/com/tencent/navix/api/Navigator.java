package com.tencent.navix.api;

import android.os.Looper;

import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.observer.BaseNavigatorObserver;
import com.tencent.navix.api.tts.NavigatorTTSPlayer;

/**
 * What a navigation layer needs of any navigator: observers called on a given looper, rerouting,
 * the navigation state and the prompt player.
 */
public interface Navigator {
    boolean registerObserver(BaseNavigatorObserver observer, Looper looper);

    boolean unregisterObserver(BaseNavigatorObserver observer);

    void reroute(NavRerouteReqParam param);

    boolean isNavigating();

    void stopNavigation();

    NavigatorTTSPlayer getTTSPlayer();
}
