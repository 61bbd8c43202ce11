/* Part of the stand-in server (stubs/server) that replaces the app's backend here: one request as
 * a handler sees it. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * One request. For API paths {@link #params} holds the decrypted JSON of the single form field
 * "data" (every value a string, as AesCallBack.onStart puts them, plus sign/id/token/device), and
 * {@link #driver} the signed-in driver (null only on open paths without a valid session). Raw paths
 * read {@link #form}, {@link #query}, {@link #files} and {@link #body} themselves.
 */
public final class Call {
    /** A multipart file part. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        public Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final StandInServer server;
    public final State state;
    public final String method;
    /** Route key, e.g. "login" or "index/takeHome". */
    public final String key;
    /** For a key registered with a trailing "/": the rest of the path after it; else "". */
    public String rest = "";
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final Map<String, Part> files;
    public final byte[] body;
    /** Decrypted params of an API call; null on raw paths. */
    public JsonObject params;
    /** The signed-in driver's account object in State (changes to it are kept); may be null on open paths. */
    public JsonObject driver;
    /** The session token the request carried (valid when driver is set). */
    public String token;

    Call(StandInServer server, String method, String key, Map<String, String> query,
         Map<String, String> form, Map<String, Part> files, byte[] body) {
        this.server = server;
        this.state = server.state();
        this.method = method;
        this.key = key;
        this.query = query;
        this.form = form;
        this.files = files;
        this.body = body;
    }

    /** A param as text: from the decrypted params, else the form, else the URL query; null if absent. */
    public String param(String name) {
        if (params != null && params.has(name) && !params.get(name).isJsonNull()) {
            JsonElement e = params.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        return query.get(name);
    }

    /** A param as an int, or def when absent or not a number. */
    public int intParam(String name, int def) {
        String s = param(name);
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The signed-in driver's id, or null. */
    public String driverId() {
        return driver == null ? null : State.text(driver, "id");
    }
}
