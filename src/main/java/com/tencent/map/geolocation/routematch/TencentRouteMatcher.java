/*
 * Matches the method set of IRouteMatch plus a few extra setters, but no method keeps state or
 * does work. Getters return fixed values (null, 0, or a zeroed array), add and remove calls have
 * no effect, and getInstance builds a new object per call, so a caller cannot depend on registered
 * listeners or earlier settings.
 */
package com.tencent.map.geolocation.routematch;

import android.content.Context;
import android.os.Looper;

import com.tencent.map.fusionlocation.GuideArea;
import com.tencent.map.fusionlocation.HighFreqLocInfoListener;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.routematch.api.MapMatchFeedbackObserver;
import com.tencent.map.geolocation.routematch.api.PosMatchResultListener;
import com.tencent.map.geolocation.routematch.bean.callback.MatchLocation;
import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;

public class TencentRouteMatcher {
    public void addHighFreqLocInfoListener(HighFreqLocInfoListener highFreqLocInfoListener, Looper looper) {
    }

    public void addMapMatchFeedbackObserver(MapMatchFeedbackObserver mapMatchFeedbackObserver, Looper looper) {
    }

    public void addMatchResultListener(PosMatchResultListener posMatchResultListener, Looper looper) {
    }

    public void destroy() {
    }

    /**
     * Returns null on every call, so callers must handle null.
     */
    public String getCachedLocationStream() {
        return null;
    }

    /**
     * Returns 0 on every call, whatever init returned.
     */
    public long getNPDHandler() {
        return 0;
    }

    /**
     * Returns null on every call, even after setTencentGeoLocation.
     */
    public MatchLocation getLastMatchLocation() {
        return null;
    }

    public void removeHighFreqLocInfoListener(HighFreqLocInfoListener highFreqLocInfoListener) {
    }

    public void removeMapMatchFeedbackObserver(MapMatchFeedbackObserver mapMatchFeedbackObserver) {
    }

    public void removeMatchResultListener(PosMatchResultListener posMatchResultListener) {
    }

    public void resetIRouteMatch() {
    }

    public void setDebuggable(boolean debuggable, int routeMode) {
    }

    public void setGuideArea(GuideArea guideArea) {
    }

    public void setIfNpdUseNetwork(boolean useNetwork) {
    }

    public void setLogSwitch(boolean enabled, int mapMatchLogLevel, int logType) {
    }

    public void setNaviType(int naviType) {
    }

    public void setRouteMode(int mode) {
    }

    public void setTencentGeoLocation(TencentGeoLocation tencentGeoLocation) {
    }

    public void updateAppStatus(int status) {
    }

    /**
     * Returns a new two-element array of zeros, whatever context and config are passed.
     */
    public long[] init(Context context, LocationConfig locationConfig) {
        return new long[]{0, 0};
    }

    /**
     * Returns a new matcher on each call; separate instances share no fields.
     */
    public static TencentRouteMatcher getInstance() {
        return new TencentRouteMatcher();
    }
}
