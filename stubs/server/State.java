/* Part of the stand-in server (stubs/server) that replaces the app's backend here: everything it
 * knows, seeded from seed.json and changed by the requests for the life of the process. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's state. Shape:
 * <ul>
 * <li>{@link #data()}: the seed file's JSON object, live. Top-level keys (see seed.json):
 *   "drivers" (accounts: id, mobile, password = lower-case hex MD5 as the app sends it,
 *   pay_password, name, avatar, the PersonInfoModel statuses, registration_id), "vehicles",
 *   "cargo_loadings" (each with "waybills", each with "goods"), "consignors", "messages" (each
 *   with a "type": 2, 9, 1 or 0, the MsgFragment tabs), "help_questions", "video_types",
 *   "videos", "version" (the update offered by checkVersion), "about_us", "feedback" (one
 *   entry), "bank_cards" (starts empty), and what only the back office makes: "withdrawals"
 *   (one paid, one refused), "transactions" (theirs and a fee), "abnormal_reports" (one
 *   handled), "invited" (mobiles invited but not yet registered, see SignInRoutes). An
 *   account may hold a "notice" ({"msg","data"}: StandInServer answers 9999 until it is
 *   removed). Areas add "payments" and "account_checks" when they first need them. Areas
 *   read and change these objects in place ({@link #list}, {@link #object}); later answers show
 *   the change.</li>
 * <li>Sessions: token to driver id ({@link #issueToken}, {@link #driverForSession}, {@link #dropToken}).</li>
 * <li>SMS codes: one live code per mobile and purpose ({@link #newSmsCode}, {@link #lastSmsCode},
 *   {@link #useSmsCode}).</li>
 * <li>Uploads: upload tokens and stored files under a temp folder ({@link #issueUploadToken},
 *   {@link #storeFile}, {@link #file}).</li>
 * </ul>
 * The server handles one request at a time while holding this object's lock; the methods here are
 * synchronized too, so a test thread may read them (e.g. {@link #lastSmsCode}) while it runs.
 */
public final class State {
    private final JsonObject data;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> uploadTokens = new HashMap<>();
    private final Map<String, Path> files = new HashMap<>();
    private final Path fileDir;
    private final SecureRandom random = new SecureRandom();

    State(JsonObject data, Path fileDir) {
        this.data = data;
        this.fileDir = fileDir;
    }

    /**
     * Reads the seed: system property tms.seed, else stubs/server/seed.json under the working
     * directory, else server/seed.json on the class path.
     */
    static State load() {
        try {
            String seed = System.getProperty("tms.seed", "stubs/server/seed.json");
            String text;
            File file = new File(seed);
            if (file.isFile()) {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else {
                InputStream in = State.class.getResourceAsStream("/server/seed.json");
                if (in == null) {
                    throw new IOException("seed file not found: " + file.getAbsolutePath());
                }
                text = new String(readAll(in), StandardCharsets.UTF_8);
            }
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            return new State(data, Files.createTempDirectory("tms-stand-in-files"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The whole live data (the seed's top-level object). */
    public synchronized JsonObject data() {
        return data;
    }

    /** The top-level array under key, created empty if the seed has none. */
    public synchronized JsonArray list(String key) {
        if (!data.has(key) || !data.get(key).isJsonArray()) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** The top-level object under key, created empty if the seed has none. */
    public synchronized JsonObject object(String key) {
        if (!data.has(key) || !data.get(key).isJsonObject()) {
            data.add(key, new JsonObject());
        }
        return data.getAsJsonObject(key);
    }

    public synchronized JsonObject driverById(String id) {
        return find(list("drivers"), "id", id);
    }

    public synchronized JsonObject driverByMobile(String mobile) {
        return find(list("drivers"), "mobile", mobile);
    }

    /** The first object in items whose field reads as value (compared as text), or null. */
    public static JsonObject find(JsonArray items, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : items) {
            if (e.isJsonObject() && value.equals(text(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A field as text (numbers and booleans too), or null when absent or null. */
    public static String text(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** One more than the largest numeric value of field in items (1 for none), as text. */
    public static String nextId(JsonArray items, String field) {
        long max = 0;
        for (JsonElement e : items) {
            String s = e.isJsonObject() ? text(e.getAsJsonObject(), field) : null;
            if (s != null && s.matches("\\d{1,18}")) {
                max = Math.max(max, Long.parseLong(s));
            }
        }
        return String.valueOf(max + 1);
    }

    // ---- sessions

    /** A new session token for the driver; earlier tokens stay valid until logout. */
    public synchronized String issueToken(JsonObject driver) {
        String token = randomHex(16);
        sessions.put(token, text(driver, "id"));
        return token;
    }

    /** The driver whose session token this is, when id matches it; else null. */
    public synchronized JsonObject driverForSession(String id, String token) {
        if (id == null || token == null || !id.equals(sessions.get(token))) {
            return null;
        }
        return driverById(id);
    }

    public synchronized void dropToken(String token) {
        sessions.remove(token);
    }

    // ---- SMS codes (the stand-in for the SMS gateway prints them)

    /** A fresh 4-digit code for mobile and purpose; it replaces the earlier one. Printed as "SMS mobile type code". */
    public synchronized String newSmsCode(String mobile, String type) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile + " " + type, code);
        System.out.println("SMS " + mobile + " " + type + " " + code);
        return code;
    }

    /** The live code for mobile and purpose, or null (none sent, or already used). */
    public synchronized String lastSmsCode(String mobile, String type) {
        return smsCodes.get(mobile + " " + type);
    }

    /** True and used up when code is the live code for mobile and purpose; false otherwise. */
    public synchronized boolean useSmsCode(String mobile, String type, String code) {
        String live = smsCodes.get(mobile + " " + type);
        if (live == null || !live.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile + " " + type);
        return true;
    }

    // ---- uploads

    /** A new upload token (what getStsToken hands out and the upload path accepts). */
    public synchronized String issueUploadToken(String driverId) {
        String token = "up-" + randomHex(16);
        uploadTokens.put(token, driverId);
        return token;
    }

    public synchronized boolean isUploadToken(String token) {
        return token != null && uploadTokens.containsKey(token);
    }

    /** Stores bytes under key (in the temp folder); returns their SHA-1 in hex. */
    public synchronized String storeFile(String key, byte[] bytes) throws IOException {
        Path path = fileDir.resolve(hex(digest("SHA-1", key.getBytes(StandardCharsets.UTF_8))));
        Files.write(path, bytes);
        files.put(key, path);
        return hex(digest("SHA-1", bytes));
    }

    /** The bytes stored under key, or null. */
    public synchronized byte[] file(String key) throws IOException {
        Path path = files.get(key);
        return path == null ? null : Files.readAllBytes(path);
    }

    synchronized void deleteFiles() {
        for (Path p : files.values()) {
            p.toFile().delete();
        }
        files.clear();
        fileDir.toFile().delete();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        String s = new BigInteger(1, bytes).toString(16);
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < bytes.length * 2; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
