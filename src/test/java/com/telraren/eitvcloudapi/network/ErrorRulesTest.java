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

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The client's error rules: HTTP 429 fails the call with TooManyRequestsException at once, and
 * an offline device fails it with NoConnectivityException before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorRulesTest {

    private HttpServer server;
    private final List<String> hits = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            synchronized (hits) {
                hits.add(ex.getRequestURI().toString());
            }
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
        assertEquals(1, hits.size());
        assertEquals("/videos/101/subtitles.json?app=androidtv&app_version=", hits.get(0));
    }

    @Test
    public void offlineFailsWithNoConnectivity() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            HttpRequester.requestSubtitlesListSync("videos", "101");
            fail("expected NoConnectivityException");
        } catch (NoConnectivityException expected) {
        }
        assertEquals(0, hits.size());
    }
}
