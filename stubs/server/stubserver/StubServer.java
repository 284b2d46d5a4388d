// Stand-in for the app's backend (the real one cannot be had): a small in-memory server on the JDK's HttpServer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the paths the app calls under ConstantUrl.APP_SERVER, the upload under ConstantUrl.OSS
 * (/oss/upload) and the uploaded files (/files/KEY). One handler per path, registered with route().
 */
public class StubServer {
    /** The app's Constansts.SIGN_MDD5_KEY (a copy: that class cannot load outside Android). */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern SESSION = Pattern.compile("JSESSIONID=([^;\\s]+)");
    private static StubServer shared;

    /** Handles one request: returns a JSON answer (any Gson-serializable object) or file bytes. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A request: query, form, JSON "params" and multipart text parts all land in params. */
    static class Req {
        String path;
        final JsonObject params = new JsonObject();
        final Map<String, byte[]> parts = new HashMap<>();
        String sid;
        Store.Teacher teacher;
        String setCookie;
        String body;  // the request body as text (not for multipart)
        String type;  // the answer's Content-Type, when a handler sets it
        int status = 200;

        String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsSession = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        route("oss/upload", false, r -> {
            store.files.put(r.str("key"), r.parts.get("file"));
            JsonObject o = new JsonObject();
            o.addProperty("url", baseUrl() + "files/" + r.str("key"));
            return o;
        });
        Accounts.routes(this);
        Website.routes(this);
        Activities.routes(this);
        Mine.routes(this);
        Institution.routes(this);
        Promotions.routes(this);
        Prospects.routes(this);
        Students.routes(this);
        Receivables.routes(this);
        LeadCollection.routes(this);
        Messages.routes(this);
        PromotionTasks.routes(this);
        Instalments.routes(this);
        Leaflets.routes(this);
        http.start();
    }

    public static synchronized StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One server per JVM; points ConstantUrl at it (call before any app class reads ConstantUrl). */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = start(0);
            System.setProperty("app.server", shared.baseUrl());
            System.setProperty("app.oss", shared.baseUrl() + "oss/upload");
            System.setProperty("app.share", shared.baseUrl());
        }
        return shared;
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.getInteger("stub.port", 8080));
        System.out.println("Stub server at " + s.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    /** The last SMS code sent to mobile, or null. */
    public String lastSms(String mobile) {
        synchronized (store) {
            return store.sms.get(mobile);
        }
    }

    /** Registers the handler of a path (as in ConstantUrl, without the base). */
    void route(String path, boolean session, Handler h) {
        routes.put(path, h);
        needsSession.put(path, session);
    }

    /** Answers r as the handler of path does (one area reading another's state). */
    Object call(String path, Req r) throws Exception {
        return routes.get(path).handle(r);
    }

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    // ---- answers ----

    static JsonObject answer(String code, String msg, String status, String txt) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("txt", txt);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    /** code 0000, status B0000, and the fields of bean (if any) in data. */
    static JsonObject ok(String txt, Object bean) {
        JsonObject o = answer("0000", "OK", "B0000", txt);
        if (bean != null) {
            for (Entry<String, JsonElement> e : GSON.toJsonTree(bean).getAsJsonObject().entrySet()) {
                o.getAsJsonObject("data").add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    static JsonObject ok(String txt) {
        return ok(txt, null);
    }

    /** A business refusal: code 0000 and a status other than B0000, with the text to show. */
    static JsonObject fail(String status, String txt) {
        return answer("0000", "OK", status, txt);
    }

    /** A request-level error (9995 no session, 9996 bad sign). */
    static JsonObject error(String code, String msg) {
        return answer(code, msg, code, msg);
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        Object out = null;
        try {
            r.path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
            String query = ex.getRequestURI().getRawQuery();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = readAll(ex.getRequestBody());
            boolean multipart = type.startsWith("multipart/");
            log(ex.getRequestMethod() + " /" + r.path + (query == null ? "" : "?" + query)
                    + (body.length == 0 || multipart ? "" : " " + new String(body, StandardCharsets.UTF_8)));
            form(query, r.params);
            r.body = multipart ? null : new String(body, StandardCharsets.UTF_8);
            if (multipart) {
                multipart(body, type, r);
            } else if (type.contains("x-www-form-urlencoded")) {
                if (!r.body.startsWith("{")) { // a web view posts JSON with this type (APP_PREVIEW_ACTIVITY)
                    form(r.body, r.params);
                }
            } else if (body.length > 0) {
                out = json(new String(body, StandardCharsets.UTF_8), r);
            }
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            Matcher m = SESSION.matcher(cookies == null ? "" : String.join("; ", cookies));
            synchronized (store) {
                r.sid = m.find() ? m.group(1) : null;
                r.teacher = r.sid == null ? null : store.sessions.get(r.sid);
                if (out == null) {
                    out = dispatch(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            r.status = 500;
            out = error("9999", "server error: " + e);
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            String ctype = r.type != null ? r.type : URLConnection.guessContentTypeFromName(r.path);
            ctype = ctype != null ? ctype : URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(bytes));
            ex.getResponseHeaders().set("Content-Type", ctype == null ? "application/octet-stream" : ctype);
        } else {
            String text = GSON.toJson(out);
            log("  -> " + (text.length() > 400 ? text.substring(0, 400) + "..." : text));
            bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        }
        if (r.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        }
        ex.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object dispatch(Req r) throws Exception {
        Handler h = routes.get(r.path);
        if (h == null && r.path.startsWith("files/") && store.files.containsKey(r.path.substring(6))) {
            return store.files.get(r.path.substring(6));
        } else if (h == null) {
            r.status = 404;
            return error("9404", "no such path: " + r.path);
        } else if (needsSession.get(r.path) && r.teacher == null) {
            return error("9995", "登录已过期，请重新登录");
        }
        return h.handle(r);
    }

    /**
     * Reads the app's JSON body {from, version, params, sign} into r.params. The sign is
     * md5(escape(params as sent) + key), escape turning "\/" into "/" as ValidateUtils.escapeCharacter
     * does, or md5(params as sent + key) as some screens sign (PlacePushCountingActivity,
     * NewGenerateQRCodeActivity); returns the 9996 answer when neither matches, else null.
     */
    private static Object json(String text, Req r) throws Exception {
        JsonObject o = JsonParser.parseString(text).getAsJsonObject();
        for (String k : new String[] {"from", "version"}) {
            if (o.has(k)) {
                r.params.add(k, o.get(k));
            }
        }
        if (o.has("params") && o.get("params").isJsonObject()) {
            for (Entry<String, JsonElement> e : o.getAsJsonObject("params").entrySet()) {
                r.params.add(e.getKey(), e.getValue());
            }
        }
        String raw = rawMember(text, "params");
        String sign = o.has("sign") ? o.get("sign").getAsString() : null;
        // callers sign the params either escaped (ValidateUtils) or exactly as sent
        if (raw == null || !md5(raw.replace("\\/", "/") + SIGN_KEY).equals(sign) && !md5(raw + SIGN_KEY).equals(sign)) {
            return error("9996", "sign error");
        }
        return null;
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** The text of the top-level member key of the JSON object s, exactly as sent. */
    private static String rawMember(String s, String key) {
        int i = s.indexOf('{') + 1;
        while (i > 0) {
            i = skipWs(s, i);
            if (i >= s.length() || s.charAt(i) != '"') {
                return null;
            }
            int e = valueEnd(s, i);
            String k = s.substring(i + 1, e - 1);
            i = skipWs(s, skipWs(s, e) + 1);
            int v = valueEnd(s, i);
            if (k.equals(key)) {
                return s.substring(i, v);
            }
            i = skipWs(s, v);
            if (i >= s.length() || s.charAt(i) != ',') {
                return null;
            }
            i++;
        }
        return null;
    }

    private static int skipWs(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    /** The index just past the JSON value starting at i. */
    private static int valueEnd(String s, int i) {
        int depth = 0;
        boolean inString = false;
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                    if (depth == 0) {
                        return i + 1;
                    }
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (--depth <= 0) {
                    return depth == 0 ? i + 1 : i;
                }
            } else if (c == ',' && depth == 0) {
                return i;
            }
        }
        return i;
    }

    private static void form(String s, JsonObject into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            into.addProperty(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    /** Every part goes to r.parts by name; parts without a filename also to r.params. */
    private static void multipart(byte[] b, String type, Req r) {
        byte[] sep = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, sep, 0);
        while (i >= 0 && i + sep.length + 2 <= b.length && b[i + sep.length] != '-') {
            int start = i + sep.length + 2;
            int end = indexOf(b, sep, start);
            int h = indexOf(b, blank, start);
            if (end < 0 || h < 0) {
                return;
            }
            String head = new String(b, start, h - start, StandardCharsets.UTF_8);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] content = Arrays.copyOfRange(b, h + 4, end - 2);
            r.parts.put(name, content);
            if (!head.contains("filename=")) {
                r.params.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            i = end;
        }
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (b[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
