/* Stand-in for OkGo 3.x (not served here): what a request reports to, in this order: onStart (calling
 * thread), convertResponse (background thread), onSuccess or onError, then onFinish (main thread). */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
