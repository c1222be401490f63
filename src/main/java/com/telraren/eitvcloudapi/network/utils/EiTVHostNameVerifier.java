/*
 * Lets a TLS connection through only when its hostname equals, or is a subdomain of, a domain in
 * the list built inside verify, and OkHttp's shared verifier also accepts the hostname against the
 * session's certificate. The list is rebuilt on each call. The loop stops at the first matching
 * domain and logs whether the hostname was allowed.
 */
package com.telraren.eitvcloudapi.network.utils;

import android.util.Log;

import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public class EiTVHostNameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        LinkedList<String> allowedHosts = new LinkedList<>();
        allowedHosts.add("api.iugu.com");
        allowedHosts.add("scontent.xx.fbcdn.net");
        allowedHosts.add("graph.facebook.com");
        allowedHosts.add("lh3.googleusercontent.com");
        allowedHosts.add("crashlytics.com");
        allowedHosts.add("cloudfront.net");
        allowedHosts.add("lookaside.facebook.com");
        allowedHosts.add("www.googleapis.com");
        allowedHosts.add("amazonaws.com");
        allowedHosts.add("weplaystreaming.dev.br");
        allowedHosts.add("broadpeak-vcdn.com");
        // The last two entries are read from HttpRequester constants on every call.
        allowedHosts.add(HttpRequester.DEFAULT_DOMAIN);
        allowedHosts.add(HttpRequester.SERVER  + "." + HttpRequester.DEFAULT_DOMAIN);

        Iterator<String> iterator = allowedHosts.iterator();
        String allowedHost = "";
        boolean result = false;
        while (iterator.hasNext()) {
            allowedHost = iterator.next();
            if (matchesHost(hostname, allowedHost)) {
                result = true;
                Log.d("EiTVHostNameVerifier", "EiTVHostNameVerifier: hostname: " + hostname + " - ALLOWED!");
                break;
            }
        }
        if (!result) {
            Log.d("EiTVHostNameVerifier", "EiTVHostNameVerifier: hostname: " + hostname + " - NOT ALLOWED!");
        }
        return result && OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }

    /**
     * Case-insensitive match of the whole name or of a dot-bounded suffix: "a.example.com" matches
     * example.com and "badexample.com" does not. Nulls and an empty entry never match.
     */
    private static boolean matchesHost(String hostname, String domain) {
        if (hostname == null || domain == null || domain.isEmpty()) {
            return false;
        }
        // Locale.ROOT avoids locale-dependent case mapping.
        String host = hostname.toLowerCase(Locale.ROOT);
        String allowed = domain.toLowerCase(Locale.ROOT);
        return host.equals(allowed) || host.endsWith("." + allowed);
    }
}
