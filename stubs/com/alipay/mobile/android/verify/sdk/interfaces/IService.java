/* Stand-in for the Alipay identity-verification SDK (not served): the verification service that
   ServiceFactory.build() returns. */
package com.alipay.mobile.android.verify.sdk.interfaces;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface IService {
    String getBizCode(Context context);

    void startService(Activity activity, JSONObject bizParams, ICallback callback);
}
