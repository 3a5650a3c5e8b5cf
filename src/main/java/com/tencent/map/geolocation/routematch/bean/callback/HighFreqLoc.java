package com.tencent.map.geolocation.routematch.bean.callback;

/**
 * Declares no members; implementations need supply nothing.
 */
public interface HighFreqLoc {
}
