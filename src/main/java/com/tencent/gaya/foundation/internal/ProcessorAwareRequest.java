/*
 * Extends NetRequest with its processors split by kind. This lets request processors run before
 * sending and response processors run on each response, without testing each HttpProcessor's type.
 */
package com.tencent.gaya.foundation.internal;

import com.tencent.gaya.foundation.api.comps.service.net.NetRequest;
import com.tencent.gaya.foundation.api.comps.service.net.processor.RequestProcessor;
import com.tencent.gaya.foundation.api.comps.service.net.processor.ResponseProcessor;

import java.util.List;

/**
 * A request that keeps its request and response processors apart.
 */
public interface ProcessorAwareRequest extends NetRequest {
    List<? extends RequestProcessor> getRequestProcessors();

    List<? extends ResponseProcessor> getResponseProcessors();
}
