package com.tencent.gaya.foundation.api.comps.service.net;

import com.tencent.gaya.foundation.api.comps.service.net.processor.HttpProcessor;

import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A request as the caller hands it to a NetAdapter.
 */
public interface NetRequest {
    enum Method {
        GET, POST
    }

    String getUrl();

    /**
     * The URL before any processor rewrote it.
     */
    String getOriginalUrl();

    Method getMethod();

    long getRequestId();

    int getRetryNum();

    /**
     * In milliseconds, for connecting and for reading; 0 or less keeps the defaults.
     */
    int getTimeOut();

    /**
     * The body; null or empty sends none.
     */
    byte[] getPostData();

    Map<String, String> getHeaders();

    /**
     * Null connects directly.
     */
    Proxy getProxy();

    /**
     * The response headers the caller wants.
     */
    Set<String> getRespHeaders();

    boolean isDebuggable();

    List<? extends HttpProcessor> getProcessors();
}
