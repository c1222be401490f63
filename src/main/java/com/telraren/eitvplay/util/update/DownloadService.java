/*
 * Downloads a file named by the "url" intent extra and hands it to ApkInstaller for installation.
 * A loop follows HTTP 301 and 302 redirects by hand, forcing https and counting visits per URL,
 * until it gets a response body. The body is then copied into the app cache directory under the
 * last path segment of the final URL. An MD5 digest is fed from the same bytes. Errors are logged
 * rather than rethrown, and both streams are closed in the finally block.
 */
package com.telraren.eitvplay.util.update;

import installer.ApkInstaller;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends IntentService {

  public static final int UPDATE_PROGRESS = 0;

  public DownloadService() {
    super("DownloadService");
  }

  /**
   * Runs on the IntentService worker thread, which handles queued intents one at a time.
   */
  @Override public final void onHandleIntent(Intent intent) {
    String urlFile = intent.getStringExtra("url");
    String fileName;
    File outputFile;
    FileOutputStream fos = null;
    InputStream is = null;

    try {
      // try catch block for getting input stream
      Map<String, Integer> map = new HashMap<>();
      while (true) {
        // Counts how often each exact URL string has been requested, so a redirect cycle such as A
        // to B to A throws on the fourth request for A.
        int visits = map.compute(urlFile, (k, v) -> v == null ? 1 : v + 1);
        if (visits > 3) {
          // Throwing an exception so that we don't get into an endless redirect loop.
          throw new IOException("Stuck in redirect loop");
        }
        if(!urlFile.contains("https://")) {
          urlFile = "https://"+urlFile;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(urlFile).openConnection();
        connection.setConnectTimeout(15000);  //超时时间
        connection.setReadTimeout(15000);
        // Automatic redirects are off, so the loop below can rewrite each Location to https and
        // count it against the visit limit.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0...");
        connection.setRequestMethod("GET"); // optional default is GET
        connection.setDoOutput(false);
        // These later calls replace the 15-second values, so 10 seconds is the timeout actually in
        // effect for both connect and read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Accept-Encoding", "identity");

        int statusCode = connection.getResponseCode();
        // Only 301 and 302 are followed. Any other status falls through to getInputStream, which
        // throws an IOException for error codes, and the outer catch logs it.
        if (statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
          String location = connection.getHeaderField("Location");
          if(location.startsWith("http://")) {
            location = location.replace("http://", "https://");
          }
          // Percent escapes are decoded before the Location is resolved.
          location = URLDecoder.decode(location, "UTF-8");
          URL base = new URL(urlFile);
          // A relative Location such as "/files/app.apk" is resolved against the host of the
          // current URL.
          URL next = new URL(base, location);  // Deal with relative URLs
          urlFile = next.toExternalForm();
          continue;
        }

        // connect
        connection.connect();
        // might be -1: server did not report the length
        int fileLength = connection.getContentLength();

        is = connection.getInputStream();
        // The loop is left with urlFile holding the final URL, which is used below to name the
        // saved file.
        break;
      }

      // save the file while computing its MD5 digest
      MessageDigest md5 = null;
      try {
        File outputDir = getCacheDir();
        if (outputDir == null) {
          Log.w("StorageUtils", "Can't define system cache directory! The app should be re-installed.");
        }
        fileName = urlFile.substring(urlFile.lastIndexOf("/") + 1, urlFile.length());
        outputFile = new File(outputDir, fileName);
        // An existing cache file with the same name is truncated and overwritten.
        fos = new FileOutputStream(outputFile);

        md5 = MessageDigest.getInstance("MD5");
        DigestInputStream digestInputStream = new DigestInputStream(is, md5);
        int read;
        byte[] bytes = new byte[1024 * 10];
        try {
          // Reads straight from is in chunks of up to 10240 bytes and feeds each chunk to md5 by
          // hand.
          while ((read = is.read(bytes)) != -1) {
            fos.write(bytes, 0, read);
            md5.update(bytes, 0, read);
          }
        } catch (Exception ignored) {
          // read errors are ignored; whatever was saved is still installed
        }
        byte[] messageDigest = md5.digest();
        // Create Hex String
        for (int i = 0; i < messageDigest.length; i++) {
          // Adding 0x100 before dropping the first hex digit keeps a leading zero, so byte 0x0A
          // becomes "10a" and then "0a".
          String appendHex = Integer.toString((messageDigest[i] & 0xFF) + 0x100, 16).substring(1);
        }
        ApkInstaller.installApk(this, outputFile);
      } catch (Exception e) {
        // Failures in file creation, digest setup or installation are logged here, and the finally
        // block still closes both streams.
        Log.e("DownloadService", "download apk file error:" + e.getMessage());
      }
    } catch (Exception e) {
      Log.e("DownloadService","download apk file error:"+e.getMessage());
    } finally {
      // Each stream is closed in its own try, so a failure closing fos does not prevent closing
      // is.
      try {
        if (fos != null) fos.close();
      } catch (IOException ignored) {
      }

      try {
        if (is != null) is.close();
      } catch (IOException ignored) {
      }
    }
  }

}
