/* Part of the stand-in server (stubs/server) that replaces the app's backend, which cannot be had
 * here: the HTTP server, the route table and the protocol (AES "data", sign, id+token, envelope).
 * Runs on the JDK's com.sun.net.httpserver and gson; no Android classes. */
package server;

import cn.lansabex.core.utils.AESUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server. {@link #start()} listens on 127.0.0.1 on a free port with state fresh from
 * the seed; point the app at {@link #url()} with the system property tms.server.
 *
 * <p>Routes: each area in {@link #AREAS} registers handlers under route keys (see {@link Routes}).
 * A plain handler is an API path: the request must carry the form field "data" =
 * AESUtil.encrypt(JSON of the params) with a valid "sign" (else 601) and a session's "id" and
 * "token" (else 604); a signed-in driver whose account holds a "notice" gets 9999 with its msg and
 * data instead. {@link #open} marks the sign-in paths that need no session; {@link #raw}
 * marks paths outside the protocol (uploads, file and APK downloads), which answer plain bytes.
 */
public final class StandInServer {
    /** The areas of paths; adding an area is one line here. */
    private static final Routes[] AREAS = {
            new SignInRoutes(),
            new FileRoutes(),
            new AccountRoutes(),
            new HelpRoutes(),
            new TaskRoutes(),
            new FinanceRoutes(),
            new GrabRoutes(),
            new BackgroundRoutes(),
            new AuthRoutes(),
    };

    private final HttpServer http;
    private final State state;
    private final Map<String, Handler> table = new HashMap<>();
    private final String url;

    private StandInServer(State state) throws IOException {
        this.state = state;
        for (Routes area : AREAS) {
            area.register(table);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1, on a free port, with state fresh from the seed file. */
    public static StandInServer start() {
        try {
            return new StandInServer(State.load());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** e.g. http://127.0.0.1:PORT (no trailing slash). */
    public String url() {
        return url;
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        state.deleteFiles();
    }

    /** Runs the server alone: prints its URL and keeps running until the process ends. */
    public static void main(String[] args) {
        final StandInServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("Stand-in server listening on " + server.url()
                + " (run the app with -Dtms.server=" + server.url() + ")");
    }

    /** Marks a sign-in path: signed like every API path, but no session needed. */
    public static Handler open(Handler handler) {
        return new Open(handler);
    }

    /** Marks a path outside the protocol: no "data", sign or session; the handler answers plain bytes. */
    public static Handler raw(Handler handler) {
        return new Raw(handler);
    }

    private static final class Open implements Handler {
        final Handler inner;

        Open(Handler inner) {
            this.inner = inner;
        }

        @Override
        public Answer handle(Call call) throws Exception {
            return inner.handle(call);
        }
    }

    private static final class Raw implements Handler {
        final Handler inner;

        Raw(Handler inner) {
            this.inner = inner;
        }

        @Override
        public Answer handle(Call call) throws Exception {
            return inner.handle(call);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            synchronized (state) {
                answer = answer(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = Answer.text(500, "stand-in server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        if (answer.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(answer.body);
            out.close();
        }
        exchange.close();
    }

    private Answer answer(HttpExchange exchange) throws Exception {
        URI uri = exchange.getRequestURI();
        String key = routeKey(uri.getPath());
        byte[] body = State.readAll(exchange.getRequestBody());
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, Call.Part> files = new LinkedHashMap<>();
        Forms.body(exchange.getRequestHeaders().getFirst("Content-Type"), body, form, files);
        Call call = new Call(this, exchange.getRequestMethod(), key, Forms.urlEncoded(uri.getRawQuery()),
                form, files, body);

        Handler handler = table.get(key);
        if (handler == null) {
            String prefix = null;
            for (String k : table.keySet()) {
                if (k.endsWith("/") && key.startsWith(k) && (prefix == null || k.length() > prefix.length())) {
                    prefix = k;
                }
            }
            if (prefix != null) {
                handler = table.get(prefix);
                call.rest = key.substring(prefix.length());
            }
        }
        if (handler == null) {
            System.out.println("UNHANDLED " + call.method + " " + key);
            return Answer.text(404, "no such path on the stand-in server: " + key);
        }
        if (handler instanceof Raw) {
            return handler.handle(call);
        }

        // The app's protocol: one field "data", AES-encrypted JSON of the params, with a sign.
        String data = form.get("data");
        JsonObject params = null;
        if (data != null) {
            String json = AESUtil.desEncrypt(data);
            try {
                JsonElement parsed = json == null ? null : JsonParser.parseString(json);
                params = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                params = null;
            }
        }
        if (params == null) {
            return Answer.fail(601, "验证失败：请求未加密");
        }
        call.params = params;
        if (!signOk(call.param("sign"))) {
            return Answer.fail(601, "验证失败：签名无效");
        }
        String id = call.param("id");
        call.token = call.param("token");
        call.driver = state.driverForSession(id, call.token);
        if (call.driver == null && !(handler instanceof Open)) {
            return Answer.fail(604, id == null || id.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        }
        // A notice the state holds for the driver ("notice": {"msg", "data"} on the account)
        // answers each of the driver's requests with 9999 until it is removed from the state.
        if (call.driver != null && call.driver.has("notice") && call.driver.get("notice").isJsonObject()) {
            JsonObject notice = call.driver.getAsJsonObject("notice");
            return Answer.fail(9999, State.text(notice, "msg"), notice.has("data") ? notice.get("data") : new JsonObject());
        }
        try {
            return handler.handle(call);
        } catch (Exception e) {
            e.printStackTrace();
            return Answer.fail(603, "系统错误");
        }
    }

    /**
     * ".../index.php/driverApi/V1_0_6/index/takeHome" gives "index/takeHome" (the part after the
     * version segment); any other path gives itself without the leading slash ("qiniu/upload").
     */
    static String routeKey(String path) {
        int i = path.indexOf("/driverApi/");
        if (i >= 0) {
            String afterApi = path.substring(i + "/driverApi/".length());
            int slash = afterApi.indexOf('/');
            return slash < 0 ? "" : afterApi.substring(slash + 1);
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * AesCallBack.getAppKey: the sign decrypts to
     * YOUR_APP_SECRET@&lt;millis&gt;@&lt;6 letters or digits&gt;@&lt;device id&gt;@4.3.0.
     */
    static boolean signOk(String sign) {
        if (sign == null || sign.isEmpty()) {
            return false;
        }
        String plain = AESUtil.desEncrypt(sign);
        String head = "YOUR_APP_SECRET@";
        String tail = "@4.3.0";
        if (plain == null || plain.length() < head.length() + tail.length()
                || !plain.startsWith(head) || !plain.endsWith(tail)) {
            return false;
        }
        String[] parts = plain.substring(head.length(), plain.length() - tail.length()).split("@", 3);
        return parts.length == 3 && parts[0].matches("\\d+") && parts[1].matches("[0-9A-Za-z]{6}");
    }
}
