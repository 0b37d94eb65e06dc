/*
 * Stand-in for the app's backend server: a small HTTP server on a free loopback port, started
 * in-process by the start command and the tests. It answers the form POSTs to /api/<name> that
 * ApiUtil's service makes (see Store) and serves the files the app loads: singer photos, banner and
 * recommend images (solid-colour PNGs), audition WAVs and the downloads of bought tracks. Banner
 * images are also served over HTTPS on a second port (the home tab rewrites "http:" to "https:"),
 * with a self-signed certificate made at start.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final char[] PASSWORD = "backend".toCharArray();

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private final Certificate certificate;
    private final Store store;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    private BackendServer() throws Exception {
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        KeyStore keys = selfSignedKeyStore();
        certificate = keys.getCertificate("backend");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", handler);
            s.setExecutor(pool);
        }
        store = new Store(url(), "https://127.0.0.1:" + https.getAddress().getPort());
        http.start();
        https.start();
    }

    /** Binds 127.0.0.1 on free ports (HTTP and HTTPS), seeds the store from catalog.json and starts serving. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** "http://127.0.0.1:PORT", no trailing slash: the value for ApiUtil.baseUrl. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /** Makes HttpsURLConnection (Picasso's loader) trust this server's certificate, and only it. */
    public void trustSelf() {
        try {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("backend", certificate);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a user's U-coin balance (user by email). */
    public void setCoins(String email, int coins) {
        synchronized (store) {
            store.userByEmail(email).coins = coins;
        }
    }

    /** A user's U-coin balance (user by email). */
    public int coins(String email) {
        synchronized (store) {
            return store.userByEmail(email).coins;
        }
    }

    /** The versionCode checkAppVersion answers (the seed has 1, the installed build's). */
    public void setLatestVersionCode(int versionCode) {
        store.setLatestVersionCode(versionCode);
    }

    /**
     * From now on answers the API call of this name (as in /api/<name>) with the HTTP status and no JSON, as a
     * failing server would; status 0 closes the connection unanswered, as a broken network does. -1 ends it.
     */
    public void failCall(String name, int status) {
        if (status < 0) {
            failures.remove(name);
        } else {
            failures.put(name, status);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Integer failure = path.startsWith("/api/") ? failures.get(path.substring(5)) : null;
            if (failure != null) {
                if (failure > 0) {
                    send(exchange, failure, "text/plain", "failed".getBytes("UTF-8"));
                }
                return;
            }
            if (path.startsWith("/api/")) {
                Map<String, Object> reply;
                try {
                    reply = store.call(path.substring(5), form(exchange.getRequestBody()));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = Store.fail("服务器错误");
                }
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes("UTF-8"));
                return;
            }
            byte[] file = file(path);
            if (file == null) {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else {
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "audio/wav", file);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * /images/artists_avar/<photo>, /images/banners/<n>.png, /images/recommend/<n>.png,
     * /audition/<id>/<key>.wav and /download/<order id> (a paid order's track); null when unknown.
     */
    private byte[] file(String path) throws IOException {
        String[] part = path.split("/");
        if (part.length == 4 && part[1].equals("images")) {
            String color = store.imageColor(part[2], part[3]);
            if (color == null) {
                return null;
            }
            int w = part[2].equals("banners") ? 640 : part[2].equals("recommend") ? 200 : 120;
            int h = part[2].equals("banners") ? 260 : w;
            return cached(path, png(Integer.parseInt(color.substring(1), 16), w, h));
        }
        if (part.length == 4 && part[1].equals("audition") && part[3].endsWith(".wav")) {
            int id = number(part[2]);
            int key = number(part[3].substring(0, part[3].length() - 4));
            return store.hasAcc(id) && key >= -4 && key <= 4 ? cached(path, wav(key, 3)) : null;
        }
        if (part.length == 3 && part[1].equals("download")) {
            Integer key = store.paidOrderKey(number(part[2]));
            return key == null ? null : wav(key, 5);
        }
        return null;
    }

    private byte[] cached(String path, byte[] made) {
        byte[] old = files.putIfAbsent(path, made);
        return old != null ? old : made;
    }

    /** A solid-colour PNG. */
    private static byte[] png(int rgb, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** 8 kHz mono 8-bit WAV: a tone of A4 moved by key semitones. */
    private static byte[] wav(int key, int seconds) {
        int rate = 8000;
        int n = rate * seconds;
        double hz = 440 * Math.pow(2, key / 12.0);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + n).put(ascii("WAVE")).put(ascii("fmt ")).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put(ascii("data")).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** A PKCS12 key store with a self-signed certificate for 127.0.0.1, made by the JDK's keytool. */
    private static KeyStore selfSignedKeyStore() throws Exception {
        File dir = Files.createTempDirectory("backend-tls").toFile();
        File file = new File(dir, "backend.p12");
        try {
            Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                    "-genkeypair", "-alias", "backend", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            String output = new String(readAll(p.getInputStream()), "UTF-8");
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, PASSWORD);
            }
            return keys;
        } finally {
            file.delete();
            dir.delete();
        }
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(readAll(body), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }
}
