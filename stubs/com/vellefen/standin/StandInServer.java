// Stands in for every remote host the app calls (its API, sign-in, content, AI, stock and GIF searches, cutout):
// one local HTTP server on the loopback that every host is routed to through the "vellefen.host.*" setting.
package com.vellefen.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    /** The stock search keys PZAppConfig reads; the searches here take any key that is set. */
    private static final String[] KEYS = {"vellefen.unsplashClientId", "vellefen.bingSearchApiKey"};
    private static final Pattern SIZED = Pattern.compile("_(\\d{2,4})x(\\d{2,4})\\.");
    private static StandInServer current;
    /** The port of the first server, taken again by later ones: catalogues the app keeps in memory hold its URLs. */
    private static int port;

    private final HttpServer http;
    private final java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private final String base;
    final Accounts accounts = new Accounts(this);
    final Catalog catalog = new Catalog(this);
    final Ai ai = new Ai(this);
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer h;
        try {
            h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (java.net.BindException e) {
            h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        http = h;
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        port = http.getAddress().getPort();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static synchronized StandInServer start() {
        if (current == null) {
            try {
                current = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("vellefen.host.*", current.base);
            for (String key : KEYS) System.setProperty(key, "stand-in");
        }
        return current;
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            if (current == this) {
                current = null;
                System.clearProperty("vellefen.host.*");
                for (String key : KEYS) System.clearProperty(key);
            }
        }
        http.stop(0);
        pool.shutdown();
    }

    /** The code the last password reset for this user name or e-mail sent, or null. */
    public static String lastResetCode(String user) {
        StandInServer s = current;
        return s == null ? null : s.accounts.lastResetCode(user);
    }

    /** Ends every signed-in session: later calls with an issued token answer 401 (or 404 for the token exchange). */
    public static void expireSessions() {
        StandInServer s = current;
        if (s != null) s.accounts.expireSessions();
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req(ex, ex.getRequestBody().readAllBytes());
            res = accounts.handle(req);
            if (res == null) res = catalog.handle(req);
            if (res == null) res = ai.handle(req);
            if (res == null) res = file(req);
            if (res == null) res = Res.error(404, "Not found");
        } catch (RuntimeException e) {
            res = Res.error(400, "Bad request: " + e.getMessage());
        } catch (Exception e) {
            res = Res.error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        if (res.location != null) ex.getResponseHeaders().set("Location", res.location);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
        ex.close();
    }

    /** Served files: stored results and uploads, template files, collage layouts, and drawn pictures for any image path. */
    private Res file(Req req) throws IOException {
        if (!req.method.equals("GET")) return null;
        byte[] stored = files.get(req.path);
        if (stored != null) return new Res(200, Pictures.mime(req.path), stored);
        String ext = req.path.substring(req.path.lastIndexOf('.') + 1).toLowerCase();
        if (req.path.startsWith("/templates/") && ext.equals("json")) return catalog.templateFile(req.path);
        if (ext.equals("svg")) return new Res(200, "image/svg+xml", Pictures.collageSvg(req.path).getBytes(StandardCharsets.UTF_8));
        if (!ext.matches("png|jpe?g|webp|gif")) return null;
        Matcher m = SIZED.matcher(req.path);
        boolean sized = m.find();
        int w = sized ? Integer.parseInt(m.group(1)) : 512, h = sized ? Integer.parseInt(m.group(2)) : 512;
        boolean clear = req.path.contains("sticker") || req.path.contains("/shape");
        if (req.path.contains("/borders/")) return new Res(200, Pictures.mime(req.path), Pictures.encode(Pictures.frame(w, h, req.path.hashCode()), ext));
        return new Res(200, Pictures.mime(req.path), Pictures.encode(Pictures.draw(w, h, req.path.hashCode(), clear), ext));
    }

    String url(String path) {
        return base + path;
    }

    static final class Req {
        final String method, path;
        final Map<String, String> query;
        final com.sun.net.httpserver.Headers headers;
        final byte[] body;

        Req(HttpExchange ex, byte[] body) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            query = params(ex.getRequestURI().getRawQuery());
            headers = ex.getRequestHeaders();
            this.body = body;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String q(String name) {
            return query.get(name);
        }

        int q(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The Authorization value, with any "Bearer " prefix taken off. */
        String bearer() {
            String v = header("Authorization");
            if (v == null) return null;
            return v.regionMatches(true, 0, "Bearer ", 0, 7) ? v.substring(7).trim() : v.trim();
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, String> form() {
            return params(text());
        }

        JsonObject json() {
            JsonElement e = JsonParser.parseString(text());
            if (!e.isJsonObject()) throw new IllegalArgumentException("JSON object expected");
            return e.getAsJsonObject();
        }

        /** Multipart parts by name, each a list (a name may repeat); a part is {filename or null, bytes}. */
        Map<String, List<Object[]>> parts() {
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) throw new IllegalArgumentException("multipart body expected");
            byte[] delim = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, List<Object[]>> parts = new LinkedHashMap<>();
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, headEnd + 4);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name != null) parts.computeIfAbsent(name, k -> new ArrayList<>()).add(new Object[] {file, data});
                at = next;
            }
            return parts;
        }

        static String partText(Map<String, List<Object[]>> parts, String name) {
            List<Object[]> p = parts.get(name);
            return p == null ? null : new String((byte[]) p.get(0)[1], StandardCharsets.UTF_8);
        }

        private static String attr(String head, String name) {
            Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
                return i;
            }
            return -1;
        }

        static Map<String, String> params(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                map.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return map;
        }
    }

    static final class Res {
        private static final Gson GSON = new Gson();
        final int status;
        final String type;
        final byte[] body;
        String location;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, JsonElement body) {
            return new Res(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Res json(JsonElement body) {
            return json(200, body);
        }

        /** The error shape the app reads: {"success":0,"message":...}. */
        static Res error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("success", 0);
            o.addProperty("message", message);
            return json(status, o);
        }

        static Res redirect(String location) {
            Res r = new Res(302, "text/plain", new byte[0]);
            r.location = location;
            return r;
        }

        static Res html(String page) {
            return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }
}
