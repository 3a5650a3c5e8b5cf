package com.tencent.gaya.foundation.api.comps.monitor;

/**
 * Watches an SDK for crashes.
 */
public interface SDKCrashMonitor {
}
