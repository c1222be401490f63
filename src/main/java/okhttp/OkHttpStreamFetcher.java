/*
 * Fetches an image for Glide: e builds a request from the ImageUrl's address and headers, issues
 * it through the call factory and returns the body in a SizedInputStream with a length read from
 * the response. The call, response and stream are kept in fields. This lets cancel stop the call
 * from another thread, and lets i close whichever of the stream and response e managed to set.
 */
package okhttp;

import com.bumptech.glide.load.data.DataFetcher;

import common.DispatchCall;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import model.ImageUrl;

import net.RequestBuilder;

import okhttp3.Call;
import okhttp3.b0_2;
import okhttp3.e0_2;
import okhttp3.m_2;
import okhttp3.n_2;
import okhttp3.w_2;

import streams.SizedInputStream;

public final class OkHttpStreamFetcher implements DataFetcher {
    public final Call.Factory callFactory;
    public final ImageUrl glideUrl;
    public SizedInputStream stream;
    public e0_2 response;
    /**
     * Volatile so a cancel from another thread sees the call set in e; while it is still null,
     * cancel does nothing.
     */
    public volatile Call call;

    public OkHttpStreamFetcher(Call.Factory callFactory, ImageUrl url) {
        this.callFactory = callFactory;
        this.glideUrl = url;
    }

    @Override
    public final void cancel() {
        Call currentCall = this.call;
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    @Override
    public final Object e(int priority) {
        try {
            RequestBuilder requestBuilder = new RequestBuilder();
            String url = this.glideUrl.getUrl();
            // The catch below rethrows this NullPointerException unchanged.
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            // websocket schemes are mapped to their http equivalents
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                url = "http:" + url.substring(3);
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                url = "https:" + url.substring(4);
            }
            m_2 builder = new m_2();
            n_2 httpUrl = null;
            // Only a result of 1 from c keeps the parsed url; any other result leaves it null and
            // leads to an IllegalArgumentException naming the url.
            if (builder.c(null, url) == 1) {
                httpUrl = builder.b();
            }
            if (httpUrl == null) {
                throw new IllegalArgumentException("unexpected url: ".concat(url));
            }
            requestBuilder.url = httpUrl;
            for (Map.Entry entry : (Set<Map.Entry>) this.glideUrl.headers.toMap().entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                ((DispatchCall) requestBuilder.headers).add(key, value);
            }
            w_2 request = requestBuilder.build();
            // The call is stored before it runs, so cancel can reach it while the request is in
            // progress.
            this.call = this.callFactory.a(request);
            b0_2 result = this.call.k();
            this.response = result.h;
            // The response is already set when this throws, so i can still close it.
            if (!result.b()) {
                throw new IOException("Request failed with code: " + result.d);
            }
            long contentLength = this.response.a();
            InputStream body = this.response.f().V();
            this.stream = new SizedInputStream(body, contentLength);
            return this.stream;
        } catch (Throwable th) {
            // rethrow passes any throwable out as it is, including the checked IOException, so
            // callers see the original type without a wrapper.
            throw rethrow(th);
        }
    }

    @Override
    public final String getId() {
        return this.glideUrl.getCacheKey();
    }

    @Override
    public final void i() {
        try {
            // A failure while closing the stream is swallowed so that the response below is still
            // closed.
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException ignored) {
        }
        if (this.response != null) {
            this.response.close();
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
