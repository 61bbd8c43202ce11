/* Stand-in for OkGo 3.x (not served here): a GET whose params are added to the URL's query. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        HttpUrl.Builder target = targetUrl().newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                target.addQueryParameter(entry.getKey(), value);
            }
        }
        return requestBuilder(target.build()).get().build();
    }
}
