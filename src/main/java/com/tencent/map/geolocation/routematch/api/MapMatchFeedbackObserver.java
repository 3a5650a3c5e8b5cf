/*
 * Listener interface that declares no callbacks.
 */
package com.tencent.map.geolocation.routematch.api;

public interface MapMatchFeedbackObserver {
}
