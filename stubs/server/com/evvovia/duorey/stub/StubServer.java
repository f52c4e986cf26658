// Stand-in for the app's own backend (gone) and for the outside services it calls (iTunes,
// SoundCloud, Twitter, Facebook), for tests and the start example. In-memory state; every reply
// is worked out from what the request sends. All answer on ports 80 (http) and 443 (https): the
// app's API for the host localhost (R.string.release_host), the outside hosts through stubs/hosts.
package com.evvovia.duorey.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String API_BASE = "http://localhost/v1";
    private static final Gson GSON = new Gson();
    private static StubServer instance;

    public final Backend backend = new Backend();
    public final Outside outside = new Outside();

    /** Starts the stand-in once per JVM and returns it; later calls return the same one. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            StubServer server = new StubServer();
            server.listen();
            instance = server;
        }
        return instance;
    }

    private void listen() throws Exception {
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        plain.createContext("/", this::serve);
        plain.start();
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        secure.createContext("/", this::serve);
        secure.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "stubpass".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        // The https side presents whatever certificate stubs/stub.p12 holds, opened with the fixed
        // password above, for every host name; the real services present certificates for their
        // own hosts, so a client that checks certificates reaches this stub only if it trusts this
        // one.
        try (InputStream in = new FileInputStream("stubs/stub.p12")) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        boolean api = "localhost".equals(host);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        Reply reply;
        try {
            if (api && path.startsWith("/v1/img/")) {
                byte[] image = backend.images.get(path.substring(8).replace(".png", ""));
                reply = image == null ? Reply.text(404, "text/plain", "no such image") : new Reply(200, "image/png", image, null);
            } else if (api && params.containsKey("user_pwd") && !(exchange instanceof HttpsExchange)) {
                reply = Reply.json(Backend.fail("Passwords are only taken over https"));
            } else if (api) {
                reply = Reply.json(backend.handle(path.replaceFirst("^/v1", ""), params));
            } else {
                reply = outside.handle(host, path, params, exchange.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String toJson(Object value) {
        return GSON.toJson(value);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** One HTTP reply. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Reply(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Reply json(Object value) {
            return text(200, "application/json; charset=utf-8", toJson(value));
        }

        static Reply text(int status, String type, String text) {
            return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8), null);
        }

        static Reply redirect(String location) {
            return new Reply(302, "text/plain", new byte[0], location);
        }

        static Reply png() {
            return new Reply(200, "image/png", PNG, null);
        }

        /**
         * Every audio reply is 1024 zero bytes labelled audio/mp4, whatever the request asked for,
         * while the real preview hosts send an actual encoded track, so only the length and type
         * of a download can be checked against this stub, not its sound.
         */
        static Reply audio() {
            return new Reply(200, "audio/mp4", new byte[1024], null);
        }
    }

    /** One 8x8 solid grey PNG: every image the stand-in serves. */
    static final byte[] PNG = makePng();

    private static byte[] makePng() {
        try {
            byte[] raw = new byte[8 * (1 + 8 * 3)];
            for (int row = 0; row < 8; row++) {
                for (int i = 1; i <= 24; i++) {
                    raw[row * 25 + i] = (byte) 0x90;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] packed = new byte[256];
            int length = deflater.deflate(packed);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
            byte[] data = new byte[length];
            System.arraycopy(packed, 0, data, 0, length);
            chunk(out, "IDAT", data);
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    static List<Object> list() {
        return new ArrayList<>();
    }
}
