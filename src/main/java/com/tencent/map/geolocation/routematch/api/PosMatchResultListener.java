package com.tencent.map.geolocation.routematch.api;

/**
 * Declares no methods, so listeners need implement nothing.
 */
public interface PosMatchResultListener {
}
