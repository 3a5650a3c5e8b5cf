package com.tencent.gaya.foundation.api.comps.service.net.processor;

/**
 * A step a request or its response goes through: a RequestProcessor or a ResponseProcessor.
 */
public interface HttpProcessor {
}
