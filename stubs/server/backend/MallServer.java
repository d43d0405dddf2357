// Backend stand-in: a small working replacement of the mall's server, written from the app's Retrofit callers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP server on 127.0.0.1. Every JSON answer is {"code":200,"msg":"成功","data":...}, or
 * {"code":N,"msg":"..."} for an error (sent with HTTP 200, as the app reads the code from the body).
 */
public class MallServer {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A route: returns the data of an ok answer (or a Raw body); throws Err for an error answer. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An error answer with a code other than 200 and a message the app shows. */
    public static class Err extends RuntimeException {
        public final int code;

        public Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A non-JSON answer: images, uploads, H5 pages. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** One multipart part. */
    public static class Part {
        public String name, filename, contentType;
        public byte[] data;
    }

    /** One request: its path, its parameters (query, form fields and text parts together) and files. */
    public class Req {
        public final HttpExchange ex;
        public final String method;
        /** Path without leading '/' and without the stray spaces some app paths carry. */
        public final String path;
        /** For a "prefix*" route: what follows the prefix. */
        public String rest = "";
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Part> files = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = trimPath(dec(ex.getRequestURI().getRawPath()));
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            String type = header("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type, this);
            }
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The parameter, or "" when absent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Values of name[0], name[1], ... in index order, as Retrofit's @FieldMap sends them. */
        public List<String> indexed(String name) {
            List<String> out = new ArrayList<>();
            for (int i = 0; params.containsKey(name + "[" + i + "]"); i++) out.add(param(name + "[" + i + "]"));
            return out;
        }

        /** The member whose token is in the Authorization header, or null. */
        public Store.Member member() {
            return store.memberByToken(header("Authorization"));
        }

        /** The logged-in member; answers 401 "请先登录" without a valid token. */
        public Store.Member auth() {
            Store.Member m = member();
            if (m == null) throw new Err(401, "请先登录");
            return m;
        }

        public Store store() {
            return store;
        }
    }

    private final HttpServer http;
    private final Store store;
    private final String baseUrl;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();

    private MallServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = Store.load(baseUrl);
        http.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with a store fresh from seed.json. */
    public static MallServer start(int port) throws IOException {
        MallServer s = new MallServer(port);
        CommonRoutes.register(s);
        AuthRoutes.register(s);
        HomeRoutes.register(s);
        GoodsRoutes.register(s);
        CartRoutes.register(s);
        // Route classes added later register themselves the same way when present.
        for (String name : new String[]{"OrderRoutes", "MemberRoutes"}) {
            try {
                java.lang.reflect.Method m = Class.forName("backend." + name).getDeclaredMethod("register", MallServer.class);
                m.setAccessible(true);
                m.invoke(null, s);
            } catch (ClassNotFoundException e) {
                // not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public void get(String path, Handler h) {
        add("GET", path, h);
    }

    public void post(String path, Handler h) {
        add("POST", path, h);
    }

    /** Registers a route; a path ending in '*' matches every path with that prefix. */
    public void add(String method, String path, Handler h) {
        String key = method + " " + trimPath(path);
        Map<String, Handler> m = key.endsWith("*") ? prefixRoutes : routes;
        if (key.endsWith("*")) key = key.substring(0, key.length() - 1);
        if (m.put(key, h) != null) throw new IllegalStateException("route registered twice: " + key);
    }

    static String trimPath(String p) {
        p = p.trim();
        while (p.startsWith("/")) p = p.substring(1);
        return p.trim();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Object data;
            try {
                Req r = new Req(ex);
                String key = r.method + " " + r.path;
                Handler h = routes.get(key);
                if (h == null) {
                    for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                        if (key.startsWith(e.getKey())) {
                            h = e.getValue();
                            r.rest = key.substring(e.getKey().length());
                            break;
                        }
                    }
                }
                if (h == null) {
                    send(ex, 404, "application/json; charset=utf-8", json(404, "接口不存在", null));
                    return;
                }
                data = h.handle(r);
            } catch (Err e) {
                send(ex, 200, "application/json; charset=utf-8", json(e.code, e.getMessage(), null));
                return;
            }
            if (data instanceof Raw) {
                send(ex, 200, ((Raw) data).type, ((Raw) data).body);
            } else {
                send(ex, 200, "application/json; charset=utf-8", json(200, "成功", data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(500, "服务器繁忙，请稍后重试", null));
        } finally {
            ex.close();
        }
    }

    static byte[] json(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String dec(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(dec(pair), "");
            else into.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
        }
    }

    /** Splits a multipart body (as OkHttp's MultipartBody writes it) into text params and files. */
    static void parseMultipart(byte[] body, String contentType, Req r) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            Part p = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = headerParam(line, "name");
                    p.filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            int dataStart = headEnd + 4, dataEnd = Math.max(dataStart, next - 2);
            p.data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, p.data, 0, p.data.length);
            if (p.name != null) {
                if (p.filename == null) r.params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
                else r.files.put(p.name, p);
            }
            pos = next;
        }
    }

    private static String headerParam(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) return piece.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Starts the server (port from the first argument, else 8080) and prints its base URL. */
    public static void main(String[] args) throws IOException {
        MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }
}
