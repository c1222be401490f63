/*
 * verify builds the list of allowed domains on every call, so it keeps no state between calls, and
 * walks it with matchesHost until the first hit. It logs the outcome and, only for a hit, hands
 * the hostname and session to OkHttp's shared verifier. A connection passes only when both checks
 * agree.
 */
package com.telraren.eitvcloudapi.network.security;

import android.annotation.SuppressLint;
import android.util.Log;

import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Accepts a hostname only if it equals an entry in the list below or is a subdomain of one.
 * Everything else is rejected.
 * An allowed hostname must also match the session's certificate (OkHttp's default check).
 */
public class EiTVHostNameVerifier implements HostnameVerifier {
    @SuppressLint("LongLogTag")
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
        allowedHosts.add("googlevideo.com");
        allowedHosts.add("www.youtube.com");
        allowedHosts.add("www.urbanplay.com.br");
        allowedHosts.add("www.googleapis.com");
        allowedHosts.add("amazonaws.com");
        allowedHosts.add("weplaystreaming.dev.br");
        allowedHosts.add("broadpeak-vcdn.com");
        allowedHosts.add("broadpeak.io");
        allowedHosts.add("eitvcloud.com");
        // The last two entries come from HttpRequester constants and are read on each call.
        allowedHosts.add(HttpRequester.DEFAULT_DOMAIN);
        allowedHosts.add(HttpRequester.SERVER  + "." + HttpRequester.DEFAULT_DOMAIN);

        Iterator<String> iterator = allowedHosts.iterator();
        String allowedHost = "";
        boolean result = false;
        // The result depends only on whether some entry matches; entry order changes nothing
        // except where the loop stops.
        while (iterator.hasNext()) {
            allowedHost = iterator.next();
            if (!matchesHost(hostname, allowedHost))
                continue;
            result = true;
            Log.d("EiTVHostNameVerifier", "EiTVHostNameVerifier: hostname: " + hostname + " - ALLOWED!");
            break;
        }
        if (!result) {
            Log.d("EiTVHostNameVerifier", "EiTVHostNameVerifier: hostname: " + hostname + " - NOT ALLOWED!");
        }
        // && short-circuits, so the certificate check runs only for allowed hosts, and a listed
        // host whose certificate does not name it still fails.
        return result && OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }

    /**
     * Case-insensitive match on the whole name or on a dot-bounded suffix: with example.com,
     * "a.b.example.com" and "Example.COM" match but "myexample.com" does not. A null hostname or a
     * null or empty entry never matches.
     */
    private static boolean matchesHost(String hostname, String domain) {
        if (hostname == null || domain == null || domain.isEmpty()) {
            return false;
        }
        // Locale.ROOT keeps case folding independent of the device language, for instance for the
        // Turkish dotted and dotless i.
        String host = hostname.toLowerCase(Locale.ROOT);
        String allowed = domain.toLowerCase(Locale.ROOT);
        return host.equals(allowed) || host.endsWith("." + allowed);
    }
}
