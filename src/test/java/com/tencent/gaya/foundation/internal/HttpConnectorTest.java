/*
 * Tests HttpConnector.doConnect and cancel against an in-process JDK HttpServer that is bound to
 * loopback on a free port and restarted for each test. Request is a minimal NetRequest: its method
 * is POST when post data is set, and its id, retry count, headers and processors can be changed.
 * The tests check the status, the charset taken from Content-Type, the header map, the body
 * stream, and the request and response processors. They also check how many attempts are made
 * against a handler that fails its first hits, the URL format error, and cancelling a request the
 * server is still holding. The hits counter is shared by handlers and assertions and is reset by
 * the tests that use it.
 */
package com.tencent.gaya.foundation.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.gaya.foundation.api.comps.service.net.NetRequest;
import com.tencent.gaya.foundation.api.comps.service.net.NetResponse;
import com.tencent.gaya.foundation.api.comps.service.net.NetResponse.NetworkError;
import com.tencent.gaya.foundation.api.comps.service.net.processor.HttpProcessor;
import com.tencent.gaya.foundation.api.comps.service.net.processor.RequestProcessor;
import com.tencent.gaya.foundation.api.comps.service.net.processor.ResponseProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectorTest {
    private HttpServer server;
    /**
     * Atomic because server handler threads increment it while the test thread reads and resets
     * it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final HttpConnector connector = new HttpConnector();

    static class Request implements NetRequest {
        String url;
        /**
         * Default id 1; the cancel test sets 42 so that cancel(42) targets its request.
         */
        long id = 1;
        /**
         * Total attempts allowed, as the flaky test shows: 2 gives exactly two hits.
         */
        int retry = 1;
        byte[] post;
        final Map<String, String> headers = new HashMap<>();
        final List<HttpProcessor> processors = new ArrayList<>();

        Request(String url) {
            this.url = url;
        }

        public String getUrl() { return url; }
        public String getOriginalUrl() { return url; }
        /**
         * A null body means GET; setting post switches the request to POST.
         */
        public Method getMethod() { return post == null ? Method.GET : Method.POST; }
        public long getRequestId() { return id; }
        public int getRetryNum() { return retry; }
        public int getTimeOut() { return 5000; }
        public byte[] getPostData() { return post; }
        public Map<String, String> getHeaders() { return headers; }
        public Proxy getProxy() { return null; }
        public Set<String> getRespHeaders() { return Collections.emptySet(); }
        public boolean isDebuggable() { return true; }
        public List<? extends HttpProcessor> getProcessors() { return processors; }
    }

    @Before
    public void start() throws IOException {
        // Port 0 lets the OS pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        // Reads the bound port from the server, since it is known only after binding.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        // The length is the byte count of the UTF-8 body, set before the body is written; close
        // ends the exchange.
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Appends only the n bytes read each time and stops at -1, the end of the stream.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void doConnectReturnsStatusCharsetHeadersAndBodyAndRunsProcessors() throws Exception {
        server.createContext("/echo", ex -> {
            String body = read(ex.getRequestBody());
            // Echoes the X-Token header and the posted body, so the reply proves the request
            // processor ran before sending and the POST data arrived; "gbk" tests charset parsing.
            reply(ex, 200, "text/plain; charset=gbk", ex.getRequestHeaders().getFirst("X-Token") + ":" + body);
        });
        Request request = new Request(url("/echo"));
        request.post = "ping".getBytes(StandardCharsets.UTF_8);
        // The processor changes the request's own header map, so the cast back to Request is
        // needed.
        request.processors.add((RequestProcessor) r -> ((Request) r).headers.put("X-Token", "t1"));
        AtomicInteger seen = new AtomicInteger();
        request.processors.add((ResponseProcessor) r -> seen.set(r.getStatus()));

        NetResponse response = connector.doConnect(request);
        assertEquals(NetworkError.HTTP_OK.getCode(), response.getErrorCode());
        assertEquals(200, response.getStatus());
        assertEquals("gbk", response.getCharset());
        // JDK HttpServer writes header names with only the first letter capitalised, so the key is
        // "Content-type".
        assertEquals("text/plain; charset=gbk", response.getHeaders().get("Content-type"));
        assertEquals("t1:ping", read(response.getDataStream()));
        assertEquals(200, seen.get());
    }

    @Test
    public void retriesUpToTheRequestsCountAndKeepsTheErrorStream() throws Exception {
        server.createContext("/flaky", ex -> {
            // The first two hits answer 503 with "busy 1" and "busy 2", and every later hit
            // answers 200.
            if (hits.incrementAndGet() < 3) {
                reply(ex, 503, "text/plain", "busy " + hits.get());
            } else {
                reply(ex, 200, "text/plain", "ok");
            }
        });
        Request twice = new Request(url("/flaky"));
        twice.retry = 2;
        NetResponse failed = connector.doConnect(twice);
        // With retry 2 both attempts get 503 and no third is made.
        assertEquals(2, hits.get());
        assertEquals(NetworkError.HTTP_NOT_OK.getCode(), failed.getErrorCode());
        assertEquals(503, failed.getStatus());
        // The error stream kept is the one from the last failed attempt, "busy 2".
        assertEquals("busy 2", read(failed.getException().getErrorStream()));

        hits.set(0);
        Request many = new Request(url("/flaky"));
        many.retry = 7;
        NetResponse ok = connector.doConnect(many);
        // With retry 7 the connector stops at the first success, the third hit, and does not use
        // its remaining attempts.
        assertEquals(3, hits.get());
        assertEquals(NetworkError.HTTP_OK.getCode(), ok.getErrorCode());

        // A URL with an unknown scheme gives URL_FORMAT; the server is never reached.
        assertEquals(NetworkError.URL_FORMAT.getCode(), connector.doConnect(new Request("nota://url")).getErrorCode());
    }

    @Test
    public void cancelStopsARequestInFlight() throws Exception {
        // Each round the server holds the first request until the cancel has returned and answers
        // any other at once: a retry sent after the cancel's disconnect ends with 200, the cancel
        // lost (about 1 round in 30 when the disconnect came first). Every wait is bounded.
        AtomicReference<CountDownLatch> arrived = new AtomicReference<>();
        AtomicReference<CountDownLatch> release = new AtomicReference<>();
        server.createContext("/slow", ex -> {
            // Only the first request of each round is held; any retry gets an answer at once.
            if (hits.incrementAndGet() == 1) {
                // The latch is read before arrival is signalled; otherwise the test could move on
                // and install the next round's latch, and this handler would wait on the wrong
                // one.
                CountDownLatch held = release.get();
                arrived.get().countDown();
                try {
                    // The wait is capped at 5 seconds; an interrupt is ignored and the handler
                    // still replies.
                    held.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            reply(ex, 200, "text/plain", "late");
        });
        // 200 rounds because losing the cancel depends on timing and happens only now and then.
        for (int round = 0; round < 200; round++) {
            hits.set(0);
            arrived.set(new CountDownLatch(1));
            release.set(new CountDownLatch(1));
            Request request = new Request(url("/slow"));
            request.id = 42;
            request.retry = 3;
            AtomicReference<NetResponse> result = new AtomicReference<>();
            // doConnect blocks until the held request ends, so it runs on its own thread while the
            // test cancels it.
            Thread t = new Thread(() -> result.set(connector.doConnect(request)));
            t.start();
            // Cancel only after the request has reached the server, so it really is in flight.
            assertTrue(arrived.get().await(5, TimeUnit.SECONDS));
            // True means the connector found a request with id 42 in progress.
            assertTrue(connector.cancel(42));
            // The server is released only after cancel has returned, which is the order described
            // above.
            release.get().countDown();
            t.join(5000);
            NetResponse response = result.get();
            assertEquals("round " + round, NetResponse.NetworkStatus.CANCEL.getStatus(), response.getNetworkStatus());
            assertTrue(response.getErrorCode() != NetworkError.HTTP_OK.getCode());
            // One hit only: the cancel also stopped the retries, even though retry is 3.
            assertEquals(1, hits.get());
            // A second cancel for the same id returns false because the request is no longer
            // tracked.
            assertEquals(false, connector.cancel(42));
        }
    }
}
