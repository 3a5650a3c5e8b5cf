/*
 * One object serves as both the response and its builder, so builder calls change the very
 * instance whose getters are read. Instances come only from NetResponseBuilder.build, which binds
 * the request. Until something is set, numbers read 0 and strings and streams read null.
 */
package com.tencent.gaya.foundation.internal;

import com.tencent.gaya.foundation.api.comps.service.net.NetRequest;
import com.tencent.gaya.foundation.api.comps.service.net.NetResponse;
import com.tencent.gaya.foundation.api.comps.service.net.exception.NetErrorException;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A response that is its own builder: what getBuilder() sets shows in the getters.
 */
public class NetResponseImpl implements NetResponse, NetResponse.Builder {
    private final NetRequest request;
    /**
     * Keeps headers in the order they were added and accepts a null key, which the status line
     * uses; adding the same name again replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Starts at 0, which equals NetworkError.HTTP_OK's code, so a response whose error code was
     * never set reads as success.
     */
    private int errorCode;
    private NetErrorException exception;
    private int status;
    private String charset;
    private int contentLength;
    private String contentEncoding;
    private InputStream dataStream;
    /**
     * 0 until set; NetworkStatus.CANCEL is 1.
     */
    private int networkStatus;

    private NetResponseImpl(NetRequest request) {
        this.request = request;
    }

    @Override
    public NetRequest getRequest() {
        return request;
    }

    @Override
    public Builder getBuilder() {
        return this;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public NetErrorException getException() {
        return exception;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The live map: changes made by callers show in the response.
        return headers;
    }

    @Override
    public int getContentLength() {
        return contentLength;
    }

    @Override
    public String getContentEncoding() {
        return contentEncoding;
    }

    @Override
    public InputStream getDataStream() {
        return dataStream;
    }

    @Override
    public int getNetworkStatus() {
        return networkStatus;
    }

    @Override
    public Builder errorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    @Override
    public Builder exception(NetErrorException exception) {
        this.exception = exception;
        return this;
    }

    @Override
    public Builder status(int status) {
        this.status = status;
        return this;
    }

    @Override
    public Builder charset(String charset) {
        this.charset = charset;
        return this;
    }

    /**
     * The status line comes with a null name.
     */
    @Override
    public Builder header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    @Override
    public Builder content(int length, String encoding) {
        // Both are set together, and a later call overwrites both.
        this.contentLength = length;
        this.contentEncoding = encoding;
        return this;
    }

    @Override
    public Builder dataStream(InputStream dataStream) {
        this.dataStream = dataStream;
        return this;
    }

    @Override
    public Builder networkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
        return this;
    }

    /**
     * The only way to create a response; each build gives a new, empty one for the same request,
     * so separate attempts share no state.
     */
    public static class NetResponseBuilder {
        private final NetRequest request;

        public NetResponseBuilder(NetRequest request) {
            this.request = request;
        }

        public NetResponse build() {
            return new NetResponseImpl(request);
        }
    }
}
