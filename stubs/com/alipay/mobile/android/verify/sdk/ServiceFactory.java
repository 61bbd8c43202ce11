/* Stand-in for the Alipay identity-verification SDK (not served): verification needs the Alipay
   app, which this device lacks, so startService answers the callback on the main thread with
   resultStatus "4000" (not available); getBizCode returns the fixed code "FACE". */
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    private static final IService SERVICE = new IService() {
        @Override
        public String getBizCode(Context context) {
            return "FACE";
        }

        @Override
        public void startService(Activity activity, JSONObject bizParams, final ICallback callback) {
            if (callback == null) {
                return;
            }
            final Map<String, String> response = new HashMap<String, String>();
            response.put("resultStatus", "4000");
            response.put("memo", "身份验证服务不可用：未安装支付宝");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(response);
                }
            });
        }
    };

    private ServiceFactory() {
    }

    public static IService build() {
        return SERVICE;
    }
}
