package com.tencent.gaya.foundation.api.comps.service.net;

/**
 * Carries out net requests.
 */
public interface NetAdapter {
    /**
     * Sends the request and returns when its response is in; the response's error code tells how
     * it went.
     */
    NetResponse doConnect(NetRequest request);

    /**
     * Stops the request with this id while it runs; false when none runs under it.
     */
    boolean cancel(long requestId);
}
