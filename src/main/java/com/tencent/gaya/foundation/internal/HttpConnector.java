/*
 * Runs blocking HTTP requests over HttpURLConnection as a NetAdapter and lets another thread
 * cancel them. executeRequest first runs the request processors, then parses the URL and makes up
 * to three attempts, clamped by RetryCounter. For each attempt it opens, configures and connects a
 * fresh connection and records its status, headers and body stream in one shared NetResponse
 * builder, then runs the response processors. While attempts run, a ConnectionHolder is kept in
 * activeConnections under the request id. cancel looks that holder up, stops the counter, flags
 * the holder and disconnects the socket, so the request thread ends its loop and marks the
 * response as cancelled.
 */
package com.tencent.gaya.foundation.internal;

import android.util.Log;

import com.tencent.gaya.foundation.api.comps.service.net.NetAdapter;
import com.tencent.gaya.foundation.api.comps.service.net.NetRequest;
import com.tencent.gaya.foundation.api.comps.service.net.NetResponse;
import com.tencent.gaya.foundation.api.comps.service.net.exception.NetErrorException;
import com.tencent.gaya.foundation.api.comps.service.net.processor.HttpProcessor;
import com.tencent.gaya.foundation.api.comps.service.net.processor.RequestProcessor;
import com.tencent.gaya.foundation.api.comps.service.net.processor.ResponseProcessor;
import com.tencent.gaya.foundation.api.comps.tools.logger.CommonLogTags;
import com.tencent.gaya.framework.tools.Streams;
import com.tencent.gaya.framework.tools.StringUtils;
import com.tencent.gaya.framework.tools.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps no per-request fields except the concurrent map of live holders, so one instance can serve
 * several request threads while cancel is called from others.
 */
public class HttpConnector implements NetAdapter {

    /**
     * Static and overwritten by every executeRequest call, so logging in all instances, including
     * cancel, follows the most recently started request's setting.
     */
    public static boolean debuggable;

    public static final String logTag = CommonLogTags.NET_URL_CONNECTOR.name();

    /**
     * Keyed by request id. Each retry replaces the previous attempt's holder, so cancel always
     * reaches the connection of the current attempt.
     */
    public final Map<Long, ConnectionHolder> activeConnections;

    public HttpConnector() {
        activeConnections = new ConcurrentHashMap<>();
    }

    @Override
    public boolean cancel(long requestId) {
        // Returns false when the request is unknown or already finished, since executeRequest
        // removes its entry after the retry loop.
        ConnectionHolder connectionHolder = activeConnections.get(requestId);
        if (connectionHolder == null) {
            if (debuggable) {
                Log.e(logTag, "cancel not contains: " + requestId);
            }
            return false;
        }
        HttpURLConnection httpURLConnection = connectionHolder.getConnection();
        RetryCounter retryCounter = connectionHolder.getRetryCounter();

        // Both referents are held weakly, so the method returns false when either has been
        // cleared, and does nothing to the request in that case.
        if (httpURLConnection != null) {
            if (retryCounter == null) {
                return false;
            }
            // Stopped and marked before the disconnect, which the request thread sees at once.
            retryCounter.stop();
            connectionHolder.setCancelled(true);
            httpURLConnection.disconnect();
            return true;
        }
        return false;
    }

    /**
     * Takes the text after '=' in the first ';'-separated parameter containing "charset". For
     * example, "text/html; charset=gbk" splits into " charset=gbk", then into ["charset","gbk"],
     * giving "gbk". A null type, no such parameter, or a parameter without '=' leaves the default
     * "UTF-8".
     */
    public final String parseCharset(String contentType) {
        String charset = "UTF-8";
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (String param : params) {
                if (param.contains("charset")) {
                    String[] end = param.split("=");
                    if (end.length > 1) {
                        charset = end[1].trim();
                    }
                    break;
                }
            }
        }

        return charset;
    }

    /**
     * 依次调用所有RequestProcessor加工请求
     *
     * @param request 待加工的请求对象
     */
    public final void applyRequestProcessors(NetRequest request) throws Exception {
        // A ProcessorAwareRequest supplies its own request-side list. Otherwise the general
        // processor list is filtered by type. An exception from one processor skips the remaining
        // ones and propagates to the caller.
        for (HttpProcessor httpProcessor : request instanceof ProcessorAwareRequest ?
                ((ProcessorAwareRequest) request).getRequestProcessors()
                : request.getProcessors()) {
            if (httpProcessor instanceof RequestProcessor) {
                ((RequestProcessor) httpProcessor).onRequest(request);
            }
        }
    }

    /**
     * 依次调用所有ResponseProcessor处理响应
     *
     * @param response 处理完毕的命令对象
     */
    public final void applyResponseProcessors(NetResponse response) throws Exception {
        // Mirrors applyRequestProcessors but reads the list from the response's request and calls
        // only ResponseProcessor instances.
        for (HttpProcessor httpProcessor : response.getRequest() instanceof ProcessorAwareRequest
                ? ((ProcessorAwareRequest) response.getRequest()).getResponseProcessors()
                : response.getRequest().getProcessors()) {
            if (httpProcessor instanceof ResponseProcessor) {
                ((ResponseProcessor) httpProcessor).onResponse(response);
            }
        }

    }

    /**
     * 请求服务
     *
     * @param request 输入的请求对象
     * @return 请求的响应对象
     */
    public final NetResponse executeRequest(NetRequest request) {
        // Processor failures are ignored, so the request is still sent in whatever state the
        // processors left it.
        try {
            applyRequestProcessors(request);
        } catch (Exception e) {
            // do nothing
        }
        // Built before the URL is parsed, so a malformed URL still yields a response object that
        // carries the URL_FORMAT error.
        NetResponse response = new NetResponseImpl.NetResponseBuilder(request).build();
        String url = request.getUrl();
        int retryNum = request.getRetryNum();
        int timeOut = request.getTimeOut();
        byte[] postData = request.getPostData();
        Map<String, String> headers = request.getHeaders();
        Proxy proxy = request.getProxy();
        Set<String> headerFilters = request.getRespHeaders();
        // Written into the shared static flag.
        debuggable = request.isDebuggable();

        URL destParseURL = null;
        try {
            destParseURL = new URL(url);
            if (debuggable) {
                StringBuilder builder = new StringBuilder();
                builder.append('[').append(request.getMethod().name()).append(']').append("Url:")
                        .append(destParseURL).append(" <= ")
                        .append(request.getOriginalUrl()).append(" ");
                if (!headers.isEmpty()) {
                    builder.append(headers);
                }
                if (!headerFilters.isEmpty()) {
                    builder.append(headerFilters);
                }
                if (postData != null) {
                    builder.append("Post#").append(TextUtils.humanSize(postData.length));
                }
                builder.append(" | ").append("TimeOut:").append(timeOut).append("|")
                        .append("RetryN:").append(retryNum);
                Log.i(logTag, builder.toString());
            }
        } catch (MalformedURLException e) {
            response.getBuilder()
                    .errorCode(NetResponse.NetworkError.URL_FORMAT.getCode())
                    .exception(new NetErrorException(0, e));
            if (debuggable) {
                Log.e(logTag, "The url is not a http/https! " + url, e);
            }
        }

        // A null URL means parsing failed, so no attempt is made and the response only holds the
        // format error.
        if (destParseURL != null) {
            // The counter clamps retryNum into the range 1 to 3: 0 or a negative value gives one
            // attempt, and 5 gives three.
            RetryCounter retryCounter = new RetryCounter(retryNum);
            ConnectionHolder holder = null;
            while (retryCounter.canRetry()) {
                OutputStream outputStream = null;
                // 上一次尝试的错误流不会交给调用方，重试前关闭
                if (response.getException() != null) {
                    Streams.safeClose(response.getException().getErrorStream());
                }
                try {
                    HttpURLConnection connection;
                    try {
                        // A null proxy becomes Proxy.NO_PROXY, which connects directly and
                        // bypasses the system proxy selector.
                        connection =
                                (HttpURLConnection) destParseURL.openConnection(proxy == null ? Proxy.NO_PROXY : proxy);
                    } catch (IOException e) {
                        throw new NetErrorException(NetResponse.NetworkError.OPEN_CONNECT_IO.getCode(), e);
                    } catch (SecurityException e) {
                        throw new NetErrorException(NetResponse.NetworkError.OPEN_CONNECT_SECURITY.getCode(), e);
                    } catch (IllegalArgumentException e) {
                        throw new NetErrorException(NetResponse.NetworkError.OPEN_CONNECT_ILLEGAL_ARGUMENT.getCode(), e);
                    } catch (UnsupportedOperationException e) {
                        throw new NetErrorException(
                                NetResponse.NetworkError.OPEN_CONNECT_UNSUPPORTED_OPERATION.getCode(), e);
                    }
                    // Registered before any network I/O, so cancel can reach this attempt while
                    // headers, the body or the connect are still pending.
                    holder = new ConnectionHolder(connection, retryCounter);
                    activeConnections.put(request.getRequestId(), holder);

                    try {
                        connection.setRequestMethod(request.getMethod().name());
                    } catch (ProtocolException e) {
                        throw new NetErrorException(NetResponse.NetworkError.SET_REQUEST_METHOD_PROTOCOL.getCode(), e);
                    } catch (SecurityException e) {
                        throw new NetErrorException(NetResponse.NetworkError.SET_REQUEST_METHOD_SECURITY.getCode(), e);
                    }

                    connection.setUseCaches(false);
                    // A value of zero or less keeps the connection's default timeouts. A positive
                    // value is used for both the connect and read timeouts, in milliseconds.
                    if (timeOut > 0) {
                        connection.setConnectTimeout(timeOut);
                        connection.setReadTimeout(timeOut);
                    }
                    String host = destParseURL.getHost();
                    if (!TextUtils.isEmpty(host)) {
                        connection.addRequestProperty("HOST", host);
                    }

                    /* 添加请求Header头信息 */
                    if (!headers.isEmpty()) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            String headerKey = entry.getKey(), val = entry.getValue();
                            // Entries with an empty key or value are skipped instead of being sent
                            // as blank headers.
                            if (TextUtils.isEmpty(headerKey) || TextUtils.isEmpty(val)) {
                                continue;
                            }
                            connection.addRequestProperty(headerKey, val);
                        }
                    }

                    // An empty array counts as no body, and output is enabled only when bytes will
                    // be written. Opening the output stream already connects the socket, so a
                    // later connect() does no further work.
                    if (postData != null && postData.length > 0) {
                        connection.setDoOutput(true);
                        try {
                            outputStream = connection.getOutputStream();
                        } catch (UnknownHostException e) {
                            throw new NetErrorException(NetResponse.NetworkError.WRITE_POST_DATE_UNKNOWN_HOST.getCode(),
                                    e);
                        } catch (IOException e) {
                            throw new NetErrorException(NetResponse.NetworkError.WRITE_POST_DATA_IO.getCode(), e);
                        }

                        Streams.pipe(postData, outputStream);
                    }

                    // 已被取消时只记录异常并结束重试
                    if (ConnectionHolder.isCancelled(holder)) {
                        if (debuggable) {
                            Log.e(logTag, "cancel and exception: " + request.getRequestId());
                        }
                        response.getBuilder().exception(new NetErrorException(
                                NetResponse.NetworkError.CANCEL_CONNECT.getCode(),
                                "current request has been canceled!"));
                        // The break still runs the finally block, so response processors see the
                        // cancelled error.
                        break;
                    }

                    if (debuggable) {
                        Log.i(logTag, "do connect: " + request.getRequestId());
                    }

                    try {
                        connection.connect();
                    } catch (SocketTimeoutException e) {
                        throw new NetErrorException(NetResponse.NetworkError.CONNECTING_TIMEOUT.getCode(), e);
                    } catch (IOException e) {
                        throw new NetErrorException(NetResponse.NetworkError.CONNECTING_IO.getCode(), e);
                    }

                    int responseStatus;
                    try {
                        responseStatus = connection.getResponseCode();
                    } catch (IOException e) {
                        throw new NetErrorException(NetResponse.NetworkError.GET_RESP_CODE_IO.getCode(), e);
                    }

                    // Status and charset are recorded before the status is judged, so failed
                    // attempts also carry them.
                    response.getBuilder().status(responseStatus).charset(parseCharset(connection.getContentType()));

                    Map<String, List<String>> headersInfo = connection.getHeaderFields();

                    // The status line comes back from getHeaderFields under a null key and is
                    // copied along with the named headers.
                    if (!headersInfo.isEmpty()) {
                        Set<String> keys = headersInfo.keySet();
                        for (String key : keys) {
                            String value = StringUtils.flatToString(headersInfo.get(key));
                            response.getBuilder().header(key, value);
                        }
                    }

                    // Only 200 counts as success. Any other code, including other 2xx codes, goes
                    // down the retry path.
                    if (responseStatus == HttpURLConnection.HTTP_OK) {
                        try {
                            response.getBuilder().errorCode(NetResponse.NetworkError.HTTP_OK.getCode()).exception(null)
                                    .content(connection.getContentLength(), connection.getContentEncoding())
                                    .dataStream(connection.getInputStream());
                        } catch (IOException e) {
                            throw new NetErrorException(NetResponse.NetworkError.READ_DATE_IO.getCode(), e);
                        }

                        // Stops the loop after this attempt. The body stream stays open for the
                        // caller to read.
                        retryCounter.stop();

                        if (debuggable) {
                            Log.i(logTag, "[" + responseStatus + "]service success..." + url);
                        }

                    } else {
                        if (debuggable) {
                            Log.e(logTag, "[" + responseStatus + "]service error to retry..." + url);
                        }
                        // The error stream travels inside the exception. It is closed before the
                        // next attempt, or it is left on the response when this is the last
                        // attempt.
                        throw new NetErrorException(NetResponse.NetworkError.HTTP_NOT_OK.getCode(),
                                connection.getErrorStream());
                    }
                } catch (NetErrorException ne) {
                    // Each failure overwrites the error code and exception on the response, so
                    // after the loop they describe the last attempt.
                    response.getBuilder().errorCode(ne.getErrorCode()).exception(ne);
                    if (debuggable) {
                        Log.e(logTag, "[t=" + Thread.currentThread().getName() + "]connect error to retry..." + url, ne);
                    }
                    retryCounter.consume();
                } catch (Exception e) {
                    response.getBuilder().errorCode(NetResponse.NetworkError.OTHERS.getCode()).exception(
                            new NetErrorException(NetResponse.NetworkError.OTHERS.getCode(), e));
                    if (debuggable) {
                        Log.e(logTag, "[t=" + Thread.currentThread().getName() + "]other error to retry..." + url, e);
                    }
                    retryCounter.consume();
                } finally {
                    try {
                        // Runs after every attempt, whether it succeeded, failed or was cancelled,
                        // so response processors may be called several times with intermediate
                        // error states.
                        applyResponseProcessors(response);
                    } catch (Exception e) {
                        // do nothing
                    }

                    Streams.safeClose(outputStream);
                }
            }

            // Unregistered only after the loop, so cancel keeps working between retries.
            activeConnections.remove(request.getRequestId());

            // The holder is null only when openConnection failed on every attempt. In that case
            // there is nothing to cancel-mark and the last open error is returned.
            if (holder == null) {
                return response;
            }

            // Also covers a cancel that arrived during connect or read, where the resulting
            // IOException was caught and the stopped counter ended the loop.
            if (ConnectionHolder.isCancelled(holder)) {
                response.getBuilder().networkStatus(NetResponse.NetworkStatus.CANCEL.getStatus());
            }


            if (debuggable) {
                // After a first-try success with a retryNum of 3, this logs 3, because a success
                // does not consume a count.
                Log.i(logTag, LogBuilder.create("request retry : ")
                        .append(request.getRequestId()).append(" times:").append(RetryCounter.getRemaining
                                (retryCounter)).toString());
            }

        }

        return response;
    }

    @Override
    public NetResponse doConnect(NetRequest request) {
        return executeRequest(request);
    }

    /**
     * Links a request id to its current connection and counter for cancel. The cancelled flag is
     * atomic because cancel sets it on one thread and executeRequest reads it on another. The
     * static methods just delegate to the instance methods.
     */
    public static class ConnectionHolder {
        public final AtomicBoolean cancelled = new AtomicBoolean(false);
        public final WeakReference<HttpURLConnection> connectionRef;
        public final WeakReference<RetryCounter> retryCounterRef;

        public ConnectionHolder(HttpURLConnection connection, RetryCounter retryCounter) {
            this.connectionRef = new WeakReference<>(connection);
            this.retryCounterRef = new WeakReference<>(retryCounter);
        }

        public static void setCancelled(ConnectionHolder holder, boolean cancelled) {
            holder.setCancelled(cancelled);
        }

        public static boolean isCancelled(ConnectionHolder holder) {
            return holder.isCancelled();
        }

        public static HttpURLConnection getConnection(ConnectionHolder holder) {
            return holder.getConnection();
        }

        public static RetryCounter getRetryCounter(ConnectionHolder holder) {
            return holder.getRetryCounter();
        }

        public final HttpURLConnection getConnection() {
            return connectionRef.get();
        }

        public final void setCancelled(boolean cancelled) {
            this.cancelled.set(cancelled);
        }

        public final RetryCounter getRetryCounter() {
            return retryCounterRef.get();
        }

        public final boolean isCancelled() {
            return cancelled.get();
        }
    }

    /**
     * Limits attempts to between 1 and MAX_RETRY. consume is called once per failed attempt, and
     * stop ends the loop at once, whether after a success or from cancel.
     */
    public static class RetryCounter {
        public static final int MAX_RETRY = 3;
        public volatile boolean retryable = true; // cancel() stops it from another thread
        /**
         * Read and decremented only on the request thread. cancel touches only the volatile flag.
         */
        public int remaining;

        public RetryCounter(int init) {
            this.remaining = init;
            if (init > MAX_RETRY) {
                remaining = MAX_RETRY;
            }

            if (remaining <= 0) {
                remaining = 1;
            }
        }

        public static int getRemaining(RetryCounter retryCounter) {
            return retryCounter.remaining;
        }

        public void stop() {
            retryable = false;
        }

        public void consume() {
            remaining = remaining - 1;
        }

        /**
         * Both conditions are needed, so a stop wins even when attempts remain. For example, with
         * remaining at 2 and cancel having run, the loop ends after the current attempt.
         */
        public boolean canRetry() {
            return retryable && remaining > 0;
        }
    }

}
