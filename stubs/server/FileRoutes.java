/* Part of the stand-in server (stubs/server) that replaces the app's backend here: upload tokens,
 * the upload path the Qiniu stand-in posts to, and the stored files served back. */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * <pre>
 * getStsToken   session. 200 UploadFileUtil.UploadParam: {"QNToken": a fresh upload token,
 *               "QNBucketUrl": "&lt;server url&gt;/files/", "QNDirectory": "driver/", "apiName": ""}
 *               (QiNiuUploadUtils builds the key as QNDirectory + id + "_..." and reports
 *               QNBucketUrl + key; an empty apiName sends no failure report).
 * qiniu/upload  raw POST multipart: token, key, file part "file". Unknown token: HTTP 401
 *               {"error":...}; no key or file: HTTP 400 {"error":...}. Else the bytes are stored
 *               under key and the answer is {"key":key,"hash":sha1 hex} (plain JSON).
 * files/KEY     raw GET: the bytes stored under KEY; unknown: HTTP 404 {"error":...}.
 * </pre>
 */
public final class FileRoutes implements Routes {
    @Override
    public void register(Map<String, Handler> table) {
        table.put("getStsToken", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject answer = new JsonObject();
                answer.addProperty("QNToken", call.state.issueUploadToken(call.driverId()));
                answer.addProperty("QNBucketUrl", call.server.url() + "/files/");
                answer.addProperty("QNDirectory", "driver/");
                answer.addProperty("apiName", "");
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("qiniu/upload", StandInServer.raw(new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                if (!call.state.isUploadToken(call.form.get("token"))) {
                    return error(401, "invalid upload token");
                }
                String key = call.form.get("key");
                Call.Part file = call.files.get("file");
                if (key == null || key.isEmpty()) {
                    return error(400, "key is required");
                }
                if (file == null) {
                    return error(400, "file is required");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("key", key);
                answer.addProperty("hash", call.state.storeFile(key, file.bytes));
                return Answer.json(200, answer);
            }
        }));
        table.put("files/", StandInServer.raw(new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                byte[] bytes = call.state.file(call.rest);
                if (bytes == null) {
                    return error(404, "no such file: " + call.rest);
                }
                return Answer.bytes(200, contentType(call.rest), bytes);
            }
        }));
    }

    private static Answer error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return Answer.json(status, o);
    }

    private static String contentType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (k.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
