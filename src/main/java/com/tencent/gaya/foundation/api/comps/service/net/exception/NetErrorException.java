package com.tencent.gaya.foundation.api.comps.service.net.exception;

import java.io.InputStream;

/**
 * A failed request, with its NetResponse.NetworkError code and, for an HTTP error status, the
 * server's error body.
 */
public class NetErrorException extends Exception {
    private final int errorCode;
    private InputStream errorStream;

    public NetErrorException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public NetErrorException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public NetErrorException(int errorCode, InputStream errorStream) {
        this.errorCode = errorCode;
        this.errorStream = errorStream;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public InputStream getErrorStream() {
        return errorStream;
    }
}
