package com.tencent.gaya.foundation.api.comps.service.net.processor;

import com.tencent.gaya.foundation.api.comps.service.net.NetRequest;

/**
 * Runs before the request is sent, and may change it.
 */
public interface RequestProcessor extends HttpProcessor {
    void onRequest(NetRequest request) throws Exception;
}
