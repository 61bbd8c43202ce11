/* Stand-in for the Qiniu Android SDK's UploadManager (the served SDK talks only to Qiniu's cloud):
 * put sends the file as a multipart POST (fields token and key, file part "file") to the stand-in
 * server's /qiniu/upload when the system property tms.server is set (see OkGo.redirect), otherwise to
 * https://upload.qiniup.com/. It runs on a background thread and calls the handler on the main
 * thread with the key, the outcome and the server's JSON answer ({"key":...,"hash":...}). */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    public void put(File file, final String key, String token, final UpCompletionHandler handler,
                    UploadOptions options) {
        if (token == null || token.isEmpty()) {
            complete(handler, key, new ResponseInfo(-5, "invalid token"), null);
            return;
        }
        String server = OkGo.standInServer();
        String url = server != null ? server + "/qiniu/upload" : "https://upload.qiniup.com/";
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token);
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        body.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(handler, key, new ResponseInfo(-1, e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String text;
                try {
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    complete(handler, key, new ResponseInfo(-1, e.getMessage()), null);
                    return;
                } finally {
                    response.close();
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    // not a JSON answer: no response object
                }
                String error = code == 200 ? null
                        : (json != null && json.has("error") ? json.optString("error") : code + " " + response.message());
                complete(handler, key, new ResponseInfo(code, error), json);
            }
        });
    }

    private void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                          final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
