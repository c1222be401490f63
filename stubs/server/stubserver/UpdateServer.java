/*
 * Stand-in for the app's update server: update.json and the APK file it names, the APK over HTTPS
 * (the app's DownloadService turns every address into https). JDK HttpServer and HttpsServer on
 * 127.0.0.1, free ports, the latter with a certificate made at start by the JDK's keytool;
 * start() makes this JVM's HttpsURLConnection trust that certificate, as a device would trust a
 * test CA. Test/start class path only, never in the app.
 *
 * Answers, computed from the data directory (stubs/data):
 *   /update.json                 {"url": the HTTPS server + update.json's "_apk", "versionCode": its versionCode}
 *   /<_apk>                      the bytes of that file in the data directory
 *   /redirect/N/<_apk>           N > 0: 302 to /redirect/N-1/<_apk>; N = 0: the file
 *   /redirect/loop/<_apk>        302 to itself, without end
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds one certificate per JVM in keyStore(), which runs keytool once, loads the PKCS12 file,
 * deletes it and caches the store in a static field under a lock. start() also replaces the
 * JVM-wide default HTTPS socket factory, so every later HttpsURLConnection in this JVM trusts only
 * that certificate. Both servers share handle(), which re-reads update.json on every request, so
 * edits to the data show without a restart. A missing update.json gives 404, and malformed data
 * gives 500 with the exception text.
 */
public class UpdateServer {
    private static final char[] PASS = "update".toCharArray();
    private static KeyStore keys; // one certificate per JVM

    private final Path dataDir;
    private HttpsServer tls;
    private HttpServer plain;
    public String base; // the HTTPS server's address

    public UpdateServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Binds 127.0.0.1 on two free ports, plain HTTP (update.json, as the app's check reads it) and
     * HTTPS (the same paths, for the download), trusts the certificate and returns
     * "http://127.0.0.1:PORT/".
     */
    public String start() {
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(), PASS);
            SSLContext serverSsl = SSLContext.getInstance("TLS");
            serverSsl.init(kmf.getKeyManagers(), null, null);
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("update", keyStore().getCertificate("update"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext clientSsl = SSLContext.getInstance("TLS");
            clientSsl.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientSsl.getSocketFactory());
            tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(serverSsl));
            plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        tls.createContext("/", this::handle);
        tls.start();
        plain.createContext("/", this::handle);
        plain.start();
        base = "https://127.0.0.1:" + tls.getAddress().getPort() + "/";
        return "http://127.0.0.1:" + plain.getAddress().getPort() + "/";
    }

    public void stop() {
        if (tls != null) {
            tls.stop(0);
            plain.stop(0);
            tls = null;
        }
    }

    private static synchronized KeyStore keyStore() throws Exception {
        if (keys == null) {
            Path dir = Files.createTempDirectory("update-server");
            Path file = dir.resolve("update.p12");
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "update", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", file.toString(), "-storepass", new String(PASS)).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(file.toFile())) {
                keys.load(in, PASS);
            }
            Files.delete(file);
            Files.delete(dir);
        }
        return keys;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            JsonObject data = JsonParser.parseString(Files.readString(dataDir.resolve("update.json"))).getAsJsonObject();
            String apk = data.get("_apk").getAsString();
            String path = ex.getRequestURI().getPath();
            String[] parts = path.split("/");
            if (path.equals("/update.json")) {
                JsonObject out = new JsonObject();
                out.addProperty("url", base + apk);
                out.add("versionCode", data.get("versionCode"));
                send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/" + apk) || path.equals("/redirect/0/" + apk)) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(dataDir.resolve(apk)));
            } else if (parts.length == 4 && parts[1].equals("redirect") && parts[3].equals(apk)) {
                String next = parts[2].equals("loop") ? "loop" : String.valueOf(Integer.parseInt(parts[2]) - 1);
                ex.getResponseHeaders().add("Location", "/redirect/" + next + "/" + apk);
                send(ex, 302, "text/plain", new byte[0]);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (NoSuchFileException e) { // a data folder without update.json
            send(ex, 404, "text/plain", new byte[0]);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
