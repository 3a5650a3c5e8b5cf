/*
 * Describes a request's outcome, read through getters and filled through the Builder that
 * getBuilder returns. NetworkError supplies the numbers used for errorCode, and NetworkStatus
 * supplies those used for networkStatus. Compare the stored ints with getCode() or getStatus()
 * rather than with the enum constants themselves.
 */
package com.tencent.gaya.foundation.api.comps.service.net;

import com.tencent.gaya.foundation.api.comps.service.net.exception.NetErrorException;

import java.io.InputStream;
import java.util.Map;

/**
 * The outcome of a request: its error code (HTTP_OK on success), the HTTP status, charset,
 * headers and body stream.
 */
public interface NetResponse {
    NetRequest getRequest();

    /**
     * Fills in this same response.
     */
    Builder getBuilder();

    int getErrorCode();

    NetErrorException getException();

    int getStatus();

    String getCharset();

    Map<String, String> getHeaders();

    int getContentLength();

    String getContentEncoding();

    InputStream getDataStream();

    int getNetworkStatus();

    /**
     * Every setter returns the builder, so calls can be chained.
     */
    interface Builder {
        Builder errorCode(int errorCode);

        Builder exception(NetErrorException exception);

        Builder status(int status);

        Builder charset(String charset);

        Builder header(String name, String value);

        Builder content(int length, String encoding);

        Builder dataStream(InputStream dataStream);

        Builder networkStatus(int networkStatus);
    }

    /**
     * Codes run from 0 to 16 in declaration order; HTTP_OK alone is 0.
     */
    enum NetworkError {
        HTTP_OK(0),
        URL_FORMAT(1),
        OPEN_CONNECT_IO(2),
        OPEN_CONNECT_SECURITY(3),
        OPEN_CONNECT_ILLEGAL_ARGUMENT(4),
        OPEN_CONNECT_UNSUPPORTED_OPERATION(5),
        SET_REQUEST_METHOD_PROTOCOL(6),
        SET_REQUEST_METHOD_SECURITY(7),
        WRITE_POST_DATE_UNKNOWN_HOST(8),
        WRITE_POST_DATA_IO(9),
        CANCEL_CONNECT(10),
        CONNECTING_TIMEOUT(11),
        CONNECTING_IO(12),
        GET_RESP_CODE_IO(13),
        READ_DATE_IO(14),
        HTTP_NOT_OK(15),
        OTHERS(16);

        private final int code;

        NetworkError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * A response's network status is 0 until something ends the request early.
     */
    enum NetworkStatus {
        /**
         * CANCEL is 1, which sets it apart from the default status of 0.
         */
        CANCEL(1);

        private final int status;

        NetworkStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
