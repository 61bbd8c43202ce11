/* Part of the stand-in server (stubs/server) that replaces the app's backend here: what a handler
 * answers. */
package server;

import cn.lansabex.core.utils.AESUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * One HTTP answer. The API paths answer the app's envelope, HTTP 200 with
 * {"code":..., "msg":..., "data": AESUtil.encrypt(json)}, which AesCallBack/AesTypeCallBack read:
 * 200 parses the decrypted data into the caller's model; the other codes are the business codes
 * the callbacks handle (601 unsigned, 602 refused with a message, 603 system error, 604 to login,
 * 605/607 to register, 608, 620, 701/702 "#"-joined with the data, 804, ...).
 * Raw paths answer plain JSON, text or bytes.
 */
public final class Answer {
    public final int status;
    public final String contentType;
    public final byte[] body;

    private Answer(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Code 200: the caller parses data (a JSON object, array or string) into its model. */
    public static Answer ok(String msg, JsonElement data) {
        return envelope(200, msg, AESUtil.encrypt(data.toString()));
    }

    /** A business code without data (602 with the message the app shows, 604, 607, ...). */
    public static Answer fail(int code, String msg) {
        return envelope(code, msg, "");
    }

    /** A business code whose data the app decrypts too (605, 701, 702, 705, 9999). */
    public static Answer fail(int code, String msg, JsonElement data) {
        return envelope(code, msg, AESUtil.encrypt(data.toString()));
    }

    /** Plain JSON with an HTTP status (raw paths such as the upload). */
    public static Answer json(int status, JsonElement body) {
        return new Answer(status, "application/json; charset=utf-8",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Answer text(int status, String text) {
        return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Answer bytes(int status, String contentType, byte[] body) {
        return new Answer(status, contentType, body);
    }

    private static Answer envelope(int code, String msg, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("data", data);
        return json(200, o);
    }
}
