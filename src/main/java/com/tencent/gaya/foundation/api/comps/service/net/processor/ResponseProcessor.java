package com.tencent.gaya.foundation.api.comps.service.net.processor;

import com.tencent.gaya.foundation.api.comps.service.net.NetResponse;

/**
 * Runs after each attempt of a request, on its response.
 */
public interface ResponseProcessor extends HttpProcessor {
    void onResponse(NetResponse response) throws Exception;
}
