/* Stand-in for OkGo 3.x (not served here): a request being set up (fluent params, tag, cache mode)
 * and its execution on the served okhttp3. execute() calls onStart on the calling thread, then builds
 * the okhttp request from the params as onStart left them, runs it on okhttp's dispatcher, converts
 * the answer there, and delivers onSuccess or onError, then onFinish, on the main thread. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;
    protected CacheMode cacheMode;
    private volatile Call rawCall;

    public Request(String url) {
        this.url = url;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    /** Adds every value and file of the given params (values of the same key replace earlier ones). */
    public R params(HttpParams httpParams) {
        if (httpParams != null) {
            for (Map.Entry<String, List<String>> entry : httpParams.urlParamsMap.entrySet()) {
                boolean first = true;
                for (String value : entry.getValue()) {
                    params.put(entry.getKey(), value, first);
                    first = false;
                }
            }
            for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : httpParams.fileParamsMap.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    params.put(entry.getKey(), entry.getValue().get(0));
                }
            }
        }
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    /**
     * The okhttp call of this request. Before execute has sent it (e.g. inside onStart) this is a
     * call built from the request as it stands, not yet run.
     */
    public Call getRawCall() {
        Call call = rawCall;
        return call != null ? call : newCall();
    }

    /** Builds the okhttp request (URL already redirected by the stand-in setting, common headers set). */
    protected abstract okhttp3.Request generateRequest();

    /** The okhttp builder for this request's URL with the common headers and the tag. */
    protected okhttp3.Request.Builder requestBuilder(okhttp3.HttpUrl url) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    protected okhttp3.HttpUrl targetUrl() {
        return okhttp3.HttpUrl.get(OkGo.redirect(url));
    }

    private Call newCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    /**
     * Takes a callback of any type: callers chain execute on OkGo.post(url) without naming T, so T
     * is Object there while the callback names the model it parses.
     */
    @SuppressWarnings("unchecked")
    public void execute(Callback<?> anyCallback) {
        final Callback<T> callback = (Callback<T>) anyCallback;
        callback.onStart(this);
        rawCall = newCall();
        rawCall.enqueue(new okhttp3.Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retried < OkGo.getInstance().getRetryCount()) {
                    retried++;
                    rawCall = call.clone();
                    rawCall.enqueue(this);
                    return;
                }
                deliver(callback, Response.<T>error(call, null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    T body = callback.convertResponse(response);
                    result = Response.success(body, call, response);
                } catch (Throwable t) {
                    result = Response.error(call, response, t);
                } finally {
                    response.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
