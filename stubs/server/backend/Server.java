// Stand-in for the app's back end: the HTTP API that API/APIService names, on 127.0.0.1, state in
// memory. A program of its own (main: port from the command line); tests start it in-process.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Frame of the stand-in server. Every API path is a POST under {@link #BASE}; the body is the JSON
 * text SignInterceptor sends and the query carries signature, device_id, rand, timestamp and
 * clientId. A reply is {code, msg, data}: code 1 is success. Pages under resources/ are plain HTML.
 * <p>
 * Endpoint groups are classes backend.&lt;Name&gt; with a static {@code register(Server)} that calls
 * {@link #form} or {@link #json} once per path.
 */
public class Server {

    public static final String BASE = "/car-sharing/";
    /** The secret SignInterceptor signs with. */
    static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    /** Codes: success, a refused request (the screens show msg), bad signature, logged in elsewhere. */
    public static final int OK = 1, ERR = 0, BAD_SIGN = 40100, OFFLINE = 91000;
    private static final File PAGES = new File("stubs/server/resources");

    /** Answers one request with the data of a success reply, or throws {@link Fail}. */
    public interface Handler {
        Object handle(Req r);
    }

    /** A refused request: code, msg and any extra top-level fields of the reply. */
    public static class Fail extends RuntimeException {
        final int code;
        final Map<String, Object> extra = new LinkedHashMap<>();

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public Fail with(String key, Object value) {
            extra.put(key, value);
            return this;
        }
    }

    public final Store store = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public Server() {
        AccountApi.register(this);
        MeApi.register(this);
        SettingsApi.register(this);
        DriverApi.register(this);
        PassengerApi.register(this);
    }

    /** An @FormUrlEncoded endpoint: SignInterceptor sends its fields as plain JSON, as for json. */
    public void form(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** A @Body endpoint: its values are plain JSON. */
    public void json(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The path's handler (a test changes an answer and puts this one back). */
    public Handler handler(String path) {
        return handlers.get(path);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE, this::serve);
        http.start();
        store.fileBase = "http://127.0.0.1:" + http.getAddress().getPort() + BASE + "files/";
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = new Server().start(Integer.parseInt(args[0]));
        System.out.println("stand-in server on http://127.0.0.1:" + port + BASE);
    }

    /** A map for reply data, from key/value pairs in order. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(BASE.length());
            if (path.startsWith("resources/")) {
                page(ex, path.substring("resources/".length()));
                return;
            }
            if (path.startsWith("files/")) {
                byte[] file = store.files.get(path.substring("files/".length()));
                ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                try (OutputStream out = ex.getResponseBody()) {
                    if (file != null) {
                        out.write(file);
                    }
                }
                return;
            }
            Handler handler = handlers.get(path);
            if (handler == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "application/json", gson.toJson(obj("code", 404, "msg", "no such endpoint: " + path)));
                return;
            }
            String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            send(ex, 200, "application/json", gson.toJson(answer(handler, raw, query)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", gson.toJson(obj("code", 500, "msg", e.toString())));
        }
    }

    private Map<String, Object> answer(Handler handler, String raw, Map<String, String> q) {
        String expected = md5(q.get("clientId") + q.get("timestamp") + q.get("rand") + q.get("device_id")
                + raw + CLIENT_SECRET);
        if (!expected.equals(q.get("signature"))) {
            return obj("code", BAD_SIGN, "msg", "签名校验失败");
        }
        JsonElement parsed = raw.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(raw);
        Req req = new Req(parsed.getAsJsonObject(), raw, q.get("device_id"));
        try {
            // a user's requests count only from the device that last logged in
            Store.User user = store.user(req.str("user_id"));
            if (user != null && user.device != null && !user.device.equals(req.device)) {
                throw new Fail(OFFLINE, "您的账号已在另一台设备登录！");
            }
            Object data = handler.handle(req);
            Map<String, Object> reply = obj("code", OK, "msg", "成功");
            if (data != null) {
                reply.put("data", data);
            }
            return reply;
        } catch (Fail f) {
            Map<String, Object> reply = obj("code", f.code, "msg", f.getMessage());
            reply.putAll(f.extra);
            return reply;
        }
    }

    private void page(HttpExchange ex, String name) throws IOException {
        File file = new File(PAGES, name);
        if (name.contains("..") || !file.isFile()) {
            send(ex, 404, "text/html", "<html><body>404</body></html>");
        } else {
            send(ex, 200, "text/html", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signing rule of tools.StrUtil.genSignature: MD5, lower-case hex, of the UTF-8 text. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
