/*
 * Defines the calls a route matcher offers: a setup and teardown pair, add and remove pairs for
 * three kinds of listener, queries for the latest match result and cached data, and setters for
 * modes, logging and app status. TencentRouteMatcher has a method for each of these signatures but
 * does not declare that it implements this interface.
 */
package com.tencent.map.geolocation.bridge;

import android.content.Context;
import android.os.Looper;

import com.tencent.map.fusionlocation.GuideArea;
import com.tencent.map.fusionlocation.HighFreqLocInfoListener;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.routematch.api.MapMatchFeedbackObserver;
import com.tencent.map.geolocation.routematch.api.PosMatchResultListener;
import com.tencent.map.geolocation.routematch.bean.callback.MatchLocation;
import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;

/**
 * The route-matching front end.
 */
public interface IRouteMatch {
    /**
     * Returns a long array; the interface fixes no length, while TencentRouteMatcher.init returns
     * two elements, both zero.
     */
    long[] init(Context context, LocationConfig config);

    void destroy();

    /**
     * Each add method takes a Looper along with the listener, but the matching remove method takes
     * only the listener.
     */
    void addHighFreqLocInfoListener(HighFreqLocInfoListener listener, Looper looper);

    void removeHighFreqLocInfoListener(HighFreqLocInfoListener listener);

    void addMapMatchFeedbackObserver(MapMatchFeedbackObserver observer, Looper looper);

    void removeMapMatchFeedbackObserver(MapMatchFeedbackObserver observer);

    void addMatchResultListener(PosMatchResultListener listener, Looper looper);

    void removeMatchResultListener(PosMatchResultListener listener);

    String getCachedLocationStream();

    MatchLocation getLastMatchLocation();

    long getNPDHandler();

    String getVersion();

    /**
     * The route mode is passed here as well as through setRouteMode.
     */
    void setDebuggable(boolean debugMode, int routeMode);

    void setGuideArea(GuideArea area);

    void setLogSwitch(boolean onOff, int level, int consolePrint);

    void setNaviType(int naviType);

    void setRouteMode(int routeMode);

    void setTencentGeoLocation(TencentGeoLocation geoLocation);

    void updateAppStatus(int appStatus);
}
