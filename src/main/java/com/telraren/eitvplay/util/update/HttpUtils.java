/*
 * Reads the whole reply into one string for the update check. It waits up to 15 seconds to connect
 * and up to 15 more on a read. Because it blocks, it must not run on Android's main thread.
 */
package com.telraren.eitvplay.util.update;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Blocking GET of a small text body; null when the request fails. */
class HttpUtils {
    static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes the whole stream a single token, and an empty body
                // returns "".
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status that makes getInputStream throw, returns
            // null.
            return null;
        }
    }
}
