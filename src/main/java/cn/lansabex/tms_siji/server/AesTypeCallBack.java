/*
 * Turns an OkHttp response into the requested type for OkGo callbacks built on AesCallBack. The
 * body must be JSON with a numeric code, a msg string and an AES-encrypted data field. Code 200
 * decrypts data and parses it with the shared Gson into mTClass; every other code throws
 * IllegalStateException, often after a toast or a jump to another screen. The inherited showToast
 * and show602Toast flags, set through the constructors, decide whether the success message and
 * code 602 are toasted.
 */
package cn.lansabex.tms_siji.server;

import android.content.Context;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.model.WithMsgModel;
import cn.lansabex.core.utils.AESUtil;
import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.core.utils.gson.GsonFactory;
import cn.lansabex.core.utils.logger.Logger;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class AesTypeCallBack<T> extends AesCallBack<T> {
    /**
     * Target type for Gson: either a plain Class or, for list endpoints, a ParameterizedType such
     * as the one ApiFactory.postList builds.
     */
    protected Type mTClass;

    public AesTypeCallBack(Context context, Type type) {
        super(context);
        mTClass = type;
    }

    public AesTypeCallBack(Context context, boolean showToast, Type type) {
        super(context, showToast);
        mTClass = type;
    }

    public AesTypeCallBack(Context context, boolean showToast, boolean show602Toast, Type type) {
        super(context, showToast, show602Toast);
        mTClass = type;
    }

    @Override
    public T convertResponse(Response response) throws Exception {

        String result = response.request().url().toString();

        // Last path segment of the request URL; for example, .../index/takeHome gives takeHome.
        String[] res = result.split("/");
        String api = res[res.length - 1];

        // A non-200 HTTP status skips JSON handling, and the raw body text is logged and becomes
        // the exception message.
        if (response.code() != 200) {
            ResponseBody errorBody = response.body();
            String string = errorBody.string();
            Logger.e("error:" + response.code() + string);
            throw new IllegalStateException(string);
        }
        JSONObject jsonObject;
        ResponseBody body = response.body();
        jsonObject = new JSONObject(body.string());
        Type toClass = mTClass;
        // A missing code becomes 0, which matches no branch below and ends in the final
        // toast-and-throw.
        int code = jsonObject.optInt("code", 0);
        String message = jsonObject.optString("msg", "");

        Logger.d("resultData:" + jsonObject.optString("data"));
        Logger.d("result:" + result);
        Logger.d("message:" + message);
        Logger.d("type:" + toClass);

        if (code == 200) {
            // On success, data is decrypted before parsing; s can be null, which is why the
            // logging is guarded.
            String s = AESUtil.desEncrypt(jsonObject.optString("data"));
            if (s != null) {
                Logger.json(s);
            }
            if (showToast) ToastUtils.showShort(context, message);
            try {
                // Instantiates the target's superclass through its no-arg constructor only to test
                // whether the target extends WithMsgModel. Any failure is swallowed and falls
                // through to the plain parse: a ParameterizedType fails the Class cast,
                // Object.class has a null superclass, and an abstract superclass cannot be built.
                Object o = ((Class) toClass).getSuperclass().newInstance();
                if (o instanceof WithMsgModel) {
                    WithMsgModel withMsgModel = (WithMsgModel) GsonFactory.getSingletonGson().fromJson(s, toClass);
                    // WithMsgModel results also carry the envelope's msg and code, which are not
                    // inside the decrypted data.
                    withMsgModel.setMessage(message);
                    withMsgModel.setCode(code);
                    return (T) withMsgModel;
                }
            } catch (Exception e) {
            }
            return GsonFactory.getSingletonGson().fromJson(s, toClass);
        } else if (code == 601) {
            ToastUtils.showShort(context, message);
            // Each error branch throws an IllegalStateException whose text usually starts with the
            // code, so subscribers can tell codes apart; for example, 602 with msg x gives
            // "602:x".
            throw new IllegalStateException("601:验证失败");
        } else if (code == 602) {
            // Only this toast is conditional: ApiFactory.post passes true, while postNoToast and
            // postSilence pass false.
            if (show602Toast) ToastUtils.showShort(context, message);
            throw new IllegalStateException("602:" + message);
        } else if (code == 603) {
            ToastUtils.showShort(context, message);
            throw new IllegalStateException("603:系统错误");
        } else if (code == 604) {
            ToastUtils.showShort(context, message);
            AppUtils.intentLogin(context);
            throw new IllegalStateException(message);
        } else if (code == 605) {
            // 605 opens registration with the message and the decrypted data, without a toast.
            AppUtils.intentRegister(context, message, AESUtil.desEncrypt(jsonObject.optString("data")));
            throw new IllegalStateException(message);
        } else if (code == 606) {
            throw new IllegalStateException(message);
        } else if (code == 607) {
            AppUtils.intentRegister(context, "", "");
            throw new IllegalStateException(message);
        } else if (code == 608) {
            ToastUtils.showShort(context, message);
            throw new IllegalStateException("608:" + message);
        } else if (code == 609) {
            ToastUtils.showShort(context, message);
            throw new IllegalStateException("609:请购买次数");
        } else if (code == 610) {
            ToastUtils.showShort(context, message);
            throw new IllegalStateException("610:不在服务范围");
        } else if (code == 620) {
            ToastUtils.showShort(context, message);
            throw new IllegalStateException("620:返回移除列表数据");
        } else if (code == 621) {
            ToastUtils.showShort(context, message);
            throw new IllegalStateException("621" + message);
        } else if (code == 701) {
            // 701 packs the message and decrypted data with # separators, as 701#msg#payload, for
            // the caller to split.
            throw new IllegalStateException("701#" + message + "#" + AESUtil.desEncrypt(jsonObject.optString("data")));
        } else if (code == 705) {
            throw new IllegalStateException("705" + AESUtil.desEncrypt(jsonObject.optString("data")));
        } else if (code == 702) {
            ToastUtils.showShort(context, message);
            throw new IllegalStateException("702" + message);
        } else if (code == 9999) {
            // 9999 opens the intent9999 screen with the message and decrypted data unless
            // AppUtils.isForceUpdate is set or the URL contains timedPositioning; in those cases
            // it only throws.
            if (!(AppUtils.isForceUpdate || result.contains("timedPositioning"))) {
                AppUtils.intent9999(context, message, AESUtil.desEncrypt(jsonObject.optString("data")));
                throw new IllegalStateException("9999:" + message);
            } else {
                throw new IllegalStateException("9999:正在弹窗");
            }
        } else {
            ToastUtils.showShort(context, message);
            throw new IllegalStateException(message);
        }
    }
}
