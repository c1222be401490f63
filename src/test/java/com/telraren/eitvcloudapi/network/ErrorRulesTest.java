/*
 * Runs a JDK HttpServer on a free loopback port whose root handler answers every request with 429,
 * records its path and query in hits, and points HttpRequester at it. The first and last tests
 * call HttpRequester itself. The middle two build a bare OkHttpClient with only
 * ErrorInterceptor(3), using an added /broken context or a closed port. hits shows how many
 * requests really arrived, which is how a retry, or a request held back, is seen.
 */
package com.telraren.eitvcloudapi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.telraren.eitvcloudapi.network.exceptions.NoConnectivityException;
import com.telraren.eitvcloudapi.network.exceptions.TooManyRequestsException;
import com.telraren.eitvcloudapi.network.utils.ErrorInterceptor;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The client's error rules: HTTP 429 fails the call with TooManyRequestsException at once, and
 * an offline device fails it with NoConnectivityException before anything is sent. The retrying
 * ErrorInterceptor of network/utils returns the last error answer, or the last network error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorRulesTest {

    private HttpServer server;
    /**
     * The server's handler threads add to it, hence the synchronized blocks around each add.
     */
    private final List<String> hits = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            synchronized (hits) {
                hits.add(ex.getRequestURI().toString());
            }
            // A length of -1 sends the 429 with no body.
            ex.sendResponseHeaders(429, -1);
            ex.close();
        });
        server.start();
        HttpRequester.setApplication(RuntimeEnvironment.getApplication());
        HttpRequester.setServerAddress("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void tooManyRequestsFailsWithoutRetry() throws Exception {
        try {
            HttpRequester.requestSubtitlesListSync("videos", "101");
            fail("expected TooManyRequestsException");
        } catch (TooManyRequestsException expected) {
        }
        // Exactly one hit shows the 429 was not tried again.
        assertEquals(1, hits.size());
        // The recorded string is the path plus the query the client appends to it.
        assertEquals("/videos/101/subtitles.json?app=androidtv&app_version=", hits.get(0));
    }

    @Test
    public void retriedErrorAnswerIsReturned() throws Exception {
        // Added next to the root context; this handler answers 500 with a five-byte body.
        server.createContext("/broken", ex -> {
            synchronized (hits) {
                hits.add(ex.getRequestURI().toString());
            }
            byte[] body = "error".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ErrorInterceptor(3)).build();
        try (okhttp3.Response response = client.newCall(new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/broken").build()).execute()) {
            assertEquals(500, response.code());
            assertEquals("error", response.body().string());
        }
        // ErrorInterceptor(3) sent the first try plus three retries, 4 requests in all, and the
        // caller got the last answer with its body still readable.
        assertEquals(4, hits.size());
    }

    @Test
    public void networkErrorOnEveryTryIsReported() throws Exception {
        int port;
        // Binding to port 0 and then closing frees a port nothing listens on, so each try is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ErrorInterceptor(3)).build();
        try {
            client.newCall(new Request.Builder().url("http://127.0.0.1:" + port + "/").build()).execute();
            fail("expected ConnectException");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void offlineFailsWithNoConnectivity() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the client refuses before sending, and hits staying at 0 proves
        // no request left.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            HttpRequester.requestSubtitlesListSync("videos", "101");
            fail("expected NoConnectivityException");
        } catch (NoConnectivityException expected) {
        }
        assertEquals(0, hits.size());
    }
}
