package materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the material server (the s1..s5 store hosts). It answers getGroupMagic,
 * getGroupGif, getGroupAudio and getGroupAudioNew with lists built from the files in its folder
 * (magic/*.zip, gif/*.zip, music/*.mp3, each with an optional NAME.png icon) and serves those files.
 * The app reaches it through the JVM's HTTP proxy properties (useServer), so its URLs stay as
 * written; the lists name files on the host that was asked.
 */
public final class MaterialServer {
    private static final String API = "/Material_library/public/V1/DorvaTroPlus/";
    private static final String FILES = "/Material_library/files/";
    private static final Map<Integer, HttpServer> SERVERS = new HashMap<>();

    private MaterialServer() {
    }

    /** Serves folder on a free loopback port and returns the port. */
    public static synchronized int start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(folder, exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "material-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        int port = server.getAddress().getPort();
        SERVERS.put(port, server);
        return port;
    }

    public static synchronized void stop(int port) {
        HttpServer server = SERVERS.remove(port);
        if (server != null) {
            server.stop(0);
        }
    }

    /** Sends every plain-HTTP request of this JVM (HttpURLConnection, OkHttp) to url's host and port. */
    public static void useServer(String url) {
        URI uri = URI.create(url);
        System.setProperty("http.proxyHost", uri.getHost());
        System.setProperty("http.proxyPort", String.valueOf(uri.getPort() == -1 ? 80 : uri.getPort()));
    }

    /** useServer for a server of this JVM: the loopback address at port. */
    public static void useServer(int port) {
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void handle(File folder, HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + host + FILES;
        if (path.equals(API + "getGroupMagic")) {
            send(exchange, 200, "application/json", zipList(folder, "magic", base));
        } else if (path.equals(API + "getGroupGif")) {
            send(exchange, 200, "application/json", zipList(folder, "gif", base));
        } else if (path.equals(API + "getGroupAudio") || path.equals(API + "getGroupAudioNew")) {
            send(exchange, 200, "application/json", musicList(folder, base));
        } else if (path.startsWith(FILES) && path.substring(FILES.length()).matches("(magic|gif|music)/[^/]+")
                && !path.contains("..") && new File(folder, path.substring(FILES.length())).isFile()) {
            File file = new File(folder, path.substring(FILES.length()));
            send(exchange, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {"status":1,"data":[{"conf":[{"is_rec":1,"material":{"icon","name","data_zip"}}]}]} */
    private static byte[] zipList(File folder, String kind, String base) {
        StringBuilder conf = new StringBuilder();
        for (String name : names(folder, kind, ".zip")) {
            conf.append(conf.length() == 0 ? "" : ",").append("{\"is_rec\":1,\"material\":{\"icon\":")
                    .append(quote(icon(folder, kind, name, base))).append(",\"name\":").append(quote(name))
                    .append(",\"data_zip\":").append(quote(base + kind + "/" + name + ".zip")).append("}}");
        }
        return ("{\"status\":1,\"data\":[{\"conf\":[" + conf + "]}]}").getBytes(StandardCharsets.UTF_8);
    }

    /** One group of every song; material {id, album, name, time (seconds, a string), data_url}. */
    private static byte[] musicList(File folder, String base) throws IOException {
        StringBuilder conf = new StringBuilder();
        int id = 0;
        for (String name : names(folder, "music", ".mp3")) {
            id++;
            conf.append(id == 1 ? "" : ",").append("{\"g_id\":1,\"uniqid\":").append(quote(name))
                    .append(",\"material\":{\"id\":").append(id).append(",\"album\":")
                    .append(quote(icon(folder, "music", name, base))).append(",\"name\":").append(quote(name))
                    .append(",\"time\":\"").append((int) mp3Seconds(new File(folder, "music/" + name + ".mp3")))
                    .append("\",\"data_url\":").append(quote(base + "music/" + name + ".mp3")).append("}}");
        }
        return ("{\"status\":1,\"data\":[{\"id\":1,\"name\":\"Store\",\"icon\":\"\",\"sort_num\":1,\"conf\":["
                + conf + "]}]}").getBytes(StandardCharsets.UTF_8);
    }

    private static String[] names(File folder, String kind, String ext) {
        String[] files = new File(folder, kind).list((dir, n) -> n.endsWith(ext));
        if (files == null) {
            return new String[0];
        }
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            files[i] = files[i].substring(0, files[i].length() - ext.length());
        }
        return files;
    }

    private static String icon(File folder, String kind, String name, String base) {
        return new File(folder, kind + "/" + name + ".png").isFile() ? base + kind + "/" + name + ".png" : "";
    }

    /** Seconds of an MPEG audio layer III file, counted frame by frame. */
    public static double mp3Seconds(File file) throws IOException {
        byte[] b;
        try (InputStream in = new FileInputStream(file)) {
            b = in.readAllBytes();
        }
        int pos = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            pos = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        int[] v1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] v2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int[] rates = {44100, 48000, 32000};
        double seconds = 0;
        while (pos + 4 <= b.length) {
            int h = (b[pos] & 0xff) << 24 | (b[pos + 1] & 0xff) << 16 | (b[pos + 2] & 0xff) << 8 | (b[pos + 3] & 0xff);
            int version = (h >> 19) & 3; // 3 = MPEG1, 2 = MPEG2, 0 = MPEG2.5
            int bitrateIndex = (h >> 12) & 15;
            int rateIndex = (h >> 10) & 3;
            if ((h >>> 21) != 0x7ff || version == 1 || ((h >> 17) & 3) != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            int rate = rates[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int bitrate = (version == 3 ? v1 : v2)[bitrateIndex] * 1000;
            int samples = version == 3 ? 1152 : 576;
            seconds += samples / (double) rate;
            pos += samples / 8 * bitrate / rate + ((h >> 9) & 1);
        }
        return seconds;
    }

    private static String type(String name) {
        return name.endsWith(".zip") ? "application/zip" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
