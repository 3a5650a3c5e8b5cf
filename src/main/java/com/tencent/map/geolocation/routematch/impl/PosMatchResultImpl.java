/*
 * Exposes add and remove pairs for feedback observers, match-result listeners and high-frequency
 * location listeners, with each add taking an Android Looper, plus a last-location setter and two
 * getters. No method body stores anything, so registrations are not kept and no listener is called
 * from here.
 */
package com.tencent.map.geolocation.routematch.impl;

import android.os.Looper;

import com.tencent.map.fusionlocation.HighFreqLocInfoListener;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.routematch.api.MapMatchFeedbackObserver;
import com.tencent.map.geolocation.routematch.api.PosMatchResultListener;

public class PosMatchResultImpl {


    public void addMapMatchFeedbackObserver(MapMatchFeedbackObserver observer, Looper looper) {

    }

    public void removeMapMatchFeedbackObserver(MapMatchFeedbackObserver observer) {

    }

    public void addMatchResultListener(PosMatchResultListener resultListener, Looper looper) {

    }

    public void removeMatchResultListener(PosMatchResultListener resultListener) {

    }

    public void addHighFreqLocInfoListener(HighFreqLocInfoListener highFreqLocInfoListener, Looper looper) {

    }

    public void removeHighFreqLocInfoListener(HighFreqLocInfoListener highFreqLocInfoListener) {

    }

    public void setLastTencentGeoLocation(TencentGeoLocation lastTencentGeoLocation) {

    }

    /**
     * Returns null even after setLastTencentGeoLocation, since that setter keeps nothing; callers
     * must handle null.
     */
    public TencentGeoLocation getLastTencentGeoLocation() {
        return null;
    }

    public String getCachedLocationStream() {
        return null;
    }


}
