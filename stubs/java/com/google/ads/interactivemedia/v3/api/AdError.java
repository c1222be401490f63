// Stand-in for the IMA SDK's AdError (com.google.ads.interactivemedia.v3, not served here):
// an exception whose message the app logs.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {
}
