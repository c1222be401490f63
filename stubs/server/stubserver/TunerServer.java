/*
 * Stand-in for a HDHomeRun network tuner: answers the UDP discovery on 127.0.0.1:65001 (a
 * discover reply with its device type, id and base URL), and serves over HTTP on 127.0.0.1:80
 * lineup.json (from the data's tuner.json, each channel's URL on this server), a short MPEG-TS
 * stream per channel (/auto/v<GuideNumber>) and program-guide/<GuideNumber>/guide.json. Test
 * class path only, never in the app. Port 80 as the app reads only the reply's address.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;

/**
 * Reads the lineup once in the constructor, and both HTTP paths that return JSON reuse it. start()
 * binds HTTP first, then the UDP socket and a daemon thread that loops on it until stop() closes
 * the socket, so stop() needs a prior start(). Each stream request builds its bytes anew:
 * section() adds the CRC to the PAT and PMT, then fixed-size audio packets fill the buffer.
 */
public class TunerServer {
    private final JsonArray lineup;
    private DatagramSocket udp;
    private HttpServer http;
    private final String base = "http://127.0.0.1:80";

    public TunerServer(Path dataDir) {
        try {
            lineup = JsonParser.parseString(Files.readString(dataDir.resolve("tuner.json"))).getAsJsonObject().getAsJsonArray("lineup");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void start() throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        http.createContext("/", this::handle);
        http.start();
        udp = new DatagramSocket(new InetSocketAddress(lo, 65001));
        Thread t = new Thread(this::discovery, "tuner-discovery");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        udp.close();
        http.stop(0);
    }

    /** Answers every discover request (packet type 2) with a discover reply (type 3). */
    private void discovery() {
        byte[] in = new byte[512];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(in, in.length);
                udp.receive(p);
                if (p.getLength() < 4 || in[1] != 2) continue;
                byte[] url = base.getBytes(StandardCharsets.US_ASCII);
                ByteBuffer b = ByteBuffer.allocate(4 + 6 + 6 + 2 + url.length + 4);
                b.putShort((short) 3).putShort((short) (b.capacity() - 8));
                b.put((byte) 1).put((byte) 4).putInt(1); // device type: tuner
                b.put((byte) 2).put((byte) 4).putInt(0x1040ABCD); // device id
                b.put((byte) 0x2A).put((byte) url.length).put(url); // base URL
                CRC32 crc = new CRC32();
                crc.update(b.array(), 0, b.position());
                b.order(ByteOrder.LITTLE_ENDIAN).putInt((int) crc.getValue());
                udp.send(new DatagramPacket(b.array(), b.capacity(), p.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/lineup.json")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : lineup) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("URL", base + "/auto/v" + c.get("GuideNumber").getAsString());
                out.add(c);
            }
            body = out.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/program-guide/") && path.endsWith("/guide.json")) {
            String number = path.split("/")[2];
            JsonArray out = new JsonArray();
            for (JsonElement e : lineup) {
                if (e.getAsJsonObject().get("GuideNumber").getAsString().equals(number)) out.add(e);
            }
            body = out.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/auto/v")) {
            // A HDHomeRun's /auto/v stream runs live until the client disconnects; this stub sends
            // the same 60 seconds of silent audio, with no video, for any number after /auto/v,
            // even one not in the lineup, and gives the length up front.
            body = transportStream(60);
            type = "video/mp2t";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    /**
     * That many seconds of MPEG-TS: a PAT, a PMT with one ADTS AAC stream (type 0x0F, PID 0x101),
     * then one PES per audio frame (8 kHz mono, blank payload), each filling a TS packet whose
     * adaptation field carries the clock (PCR) a player paces it by.
     */
    private static byte[] transportStream(int seconds) {
        ByteBuffer ts = ByteBuffer.allocate(188 * (2 + seconds * 8000 / 1024));
        ts.put(section(0x000, new byte[]{0x00, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xE1, 0x00}));
        ts.put(section(0x100, new byte[]{0x02, (byte) 0xB0, 18, 0, 1, (byte) 0xC1, 0, 0, (byte) 0xE1, 0x01, (byte) 0xF0, 0,
                0x0F, (byte) 0xE1, 0x01, (byte) 0xF0, 0}));
        for (int frame = 0; ts.hasRemaining(); frame++) {
            long pts = 90000 + frame * 1024L * 90000 / 8000;
            long pcr = pts - 9000;
            // header, adaptation field (PCR, stuffing), so that PES header (14) and frame (71) end it
            ts.put(new byte[]{0x47, 0x41, 0x01, (byte) (0x30 | frame & 0xF), 98, 0x10, (byte) (pcr >> 25), (byte) (pcr >> 17),
                    (byte) (pcr >> 9), (byte) (pcr >> 1), (byte) (pcr << 7 | 0x7E), 0});
            for (int i = 0; i < 91; i++) ts.put((byte) 0xFF);
            ts.put(new byte[]{0, 0, 1, (byte) 0xC0, 0, 79, (byte) 0x80, (byte) 0x80, 5, (byte) (0x21 | (pts >> 29) & 0x0E),
                    (byte) (pts >> 22), (byte) ((pts >> 14) | 1), (byte) (pts >> 7), (byte) ((pts << 1) | 1)});
            ts.put(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x6C, 0x40 | (71 >> 11), (byte) (71 >> 3), (byte) ((71 & 7) << 5 | 0x1F), (byte) 0xFC});
            ts.put(new byte[64]);
        }
        return ts.array();
    }

    /** A TS packet carrying one PSI section, its MPEG-2 CRC added. */
    private static byte[] section(int pid, byte[] section) {
        ByteBuffer packet = ByteBuffer.allocate(188);
        packet.put(new byte[]{0x47, (byte) (0x40 | pid >> 8), (byte) pid, 0x10, 0}).put(section);
        int crc = 0xFFFFFFFF;
        for (byte b : section) {
            crc ^= (b & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
        }
        packet.putInt(crc);
        while (packet.hasRemaining()) packet.put((byte) 0xFF);
        return packet.array();
    }
}
