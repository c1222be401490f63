/*
 * Points HttpRequester at a local PlatformServer serving stubs/data before each test and stops it
 * after, so every request in a test reaches that server. await turns an asynchronous Retrofit
 * callback into a value the test can check. It completes a future from the callback and keeps
 * idling the main looper until the future is done. The TLS tests use UpdateServer and a loopback
 * ServerSocket directly, and check both copies of the host name verifier and of the socket
 * factory, from the security and utils packages.
 */
package com.telraren.eitvcloudapi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.instance.Instance;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubserver.PlatformServer;
import stubserver.UpdateServer;

/**
 * The client against the stand-in platform server: the instance, a paged list, an error status;
 * a playlist page without its playlist object; the TLS host check and socket settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    private PlatformServer server;

    @Before
    public void setUp() {
        server = new PlatformServer(Path.of("stubs/data"));
        HttpRequester.setApplication(RuntimeEnvironment.getApplication());
        // start returns the base address the client must use; it is set before any request is
        // made.
        HttpRequester.setServerAddress(server.start());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * request receives the callback and must start its call with it, as
     * HttpRequester::requestInstanceInfo does.
     */
    private static <T> Response<T> await(java.util.function.Function<Callback<T>, Call> request) throws Exception {
        CompletableFuture<Response<T>> result = new CompletableFuture<>();
        request.apply(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                result.complete(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // At most 100 rounds of 100 ms, about 10 s; a reply that has not arrived by then leaves
        // the future undone.
        for (int i = 0; i < 100 && !result.isDone(); i++) { // replies come on the main looper
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With a zero timeout, get throws TimeoutException for an unfinished future and
        // ExecutionException for one completed by onFailure, so a stalled or failed request fails
        // the test instead of hanging.
        return result.get(0, TimeUnit.SECONDS);
    }

    @Test
    public void instanceInfo() throws Exception {
        Response<Instance> response = await(HttpRequester::requestInstanceInfo);
        assertEquals("Demo Streaming", response.body().instanceInfo.system_title);
    }

    @Test
    public void categoryPages() throws Exception {
        Category first = this.<Category>await(cb -> HttpRequester.requestCategory(cb, "1-drama", 1)).body();
        Category second = this.<Category>await(cb -> HttpRequester.requestCategory(cb, "1-drama", 2)).body();
        assertEquals("Drama", first.categoryInfo.name);
        assertFalse(first.pagination.last);
        assertTrue(second.pagination.last);
        // The two pages must start with different medias, which shows the page number reaches the
        // server.
        assertNotEquals(first.medias.getFirst().id, second.medias.getFirst().id);
    }

    @Test
    public void playlistPageWithoutPlaylistObjectMarksNothing() {
        // The JSON has media and unblocked_media but no playlist key, so markBlockedMedias runs
        // with that object unset and must leave the flag false.
        Playlist page = new Gson().fromJson("{\"media\":[{\"id\":\"7\"}],\"unblocked_media\":[]}", Playlist.class);
        page.markBlockedMedias();
        assertFalse(page.media.getFirst().playlist_blocked);
    }

    @Test
    public void hostNameVerifiersMatchTheCertificateToTheHost() throws Exception {
        UpdateServer updates = new UpdateServer(Path.of("stubs/data"));
        updates.start(); // its trusted certificate is issued for 127.0.0.1
        URI tls = URI.create(updates.base);
        try (SSLSocket socket = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(tls.getHost(), tls.getPort())) {
            socket.startHandshake();
            assertFalse(new com.telraren.eitvcloudapi.network.security.EiTVHostNameVerifier().verify("d1.cloudfront.net", socket.getSession()));
            assertFalse(new com.telraren.eitvcloudapi.network.utils.EiTVHostNameVerifier().verify("d1.cloudfront.net", socket.getSession()));
        } finally {
            updates.stop();
        }
    }

    @Test
    public void sslSocketsKeepTheDefaultCipherSuites() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            for (SSLSocketFactory factory : new SSLSocketFactory[] {new com.telraren.eitvcloudapi.network.security.EiTVSSLSocketFactory(), new com.telraren.eitvcloudapi.network.utils.EiTVSSLSocketFactory()}) {
                // The plain socket connects to a listener that never accepts; layering TLS over it
                // with autoClose true closes both at the end of the try, and reading the enabled
                // suites needs no handshake.
                try (SSLSocket socket = (SSLSocket) factory.createSocket(new Socket(listener.getInetAddress(), listener.getLocalPort()), "127.0.0.1", listener.getLocalPort(), true)) {
                    assertEquals(Arrays.asList(factory.getDefaultCipherSuites()), Arrays.asList(socket.getEnabledCipherSuites()));
                }
            }
        }
    }

    @Test
    public void errorStatusReachesTheCaller() throws Exception {
        Response<Object> response = await(cb -> HttpRequester.requestMedia(cb, "videos", "999", 1, false, false));
        // The missing media still reaches onResponse with status 404 rather than onFailure, and
        // its error body parses to status "false".
        assertEquals(404, response.code());
        assertEquals("false", HttpRequester.parseDefaultError(response).status);
    }
}
