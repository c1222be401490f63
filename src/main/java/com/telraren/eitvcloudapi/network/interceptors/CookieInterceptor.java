/*
 * OkHttp interceptor that adds to every request a fixed cookie string with any "columns=" entries
 * removed, plus a no-cache header. It also adds a "User-Profile" header when a profile id is set.
 */
package com.telraren.eitvcloudapi.network.interceptors;

import com.telraren.eitvcloudapi.network.HttpRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {

    private volatile String cookie;

    public CookieInterceptor(String cookie) {
        this.cookie = cookie;
        // A null cookie becomes empty so splitting never fails; an empty string still sends an
        // empty Cookie header.
        if (this.cookie == null)
            this.cookie = "";
    }

    /**
     * Splits on ";", drops pieces containing "columns=", and rejoins with ";" keeping any spaces,
     * e.g. "a=1; columns=x; b=2" becomes "a=1; b=2".
     */
    private String removeUnnecessaryCookies(String cookie) {
        List<String> cookies = new ArrayList<String>(Arrays.asList(cookie.split(";")));
        Iterator<String> iterator = cookies.iterator();
        while (iterator.hasNext()) {
            String cookieItem = iterator.next();
            if (cookieItem.contains("columns=")) {
                iterator.remove();
            }
        }
        StringBuilder builder = new StringBuilder();
        for( Iterator<String> s = cookies.iterator(); s.hasNext(); ) {
            builder.append(s.next());
            if( s.hasNext() ) {
                builder.append(";");
            }
        }
        return builder.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String cleanCookies = removeUnnecessaryCookies(this.cookie);
        builder.addHeader("Cookie", cleanCookies).addHeader("Cache-Control", "no-cache");

        if( !HttpRequester.USER_PROFILE_ID.isEmpty() )
            builder.addHeader("User-Profile", HttpRequester.USER_PROFILE_ID);

        return chain.proceed(builder.build());
    }
}
