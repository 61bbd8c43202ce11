/*
 * Prepares every OkGo request and unpacks every reply for a JSON API that exchanges AES-encrypted
 * payloads. onStart adds a sign, the saved id/token and a device flag to the URL params, folds all
 * of them into one JSON object, encrypts it with AESUtil and sends it as the single "data" param,
 * with file params put back afterwards. convertResponse reads the reply envelope's "code", "msg"
 * and "data". On code 200 it decrypts "data" and parses it with Gson into T, which it takes from
 * the subclass's generic superclass. Other codes show toasts or open screens through AppUtils and
 * then throw IllegalStateException, while onError toasts transport failures.
 */
package cn.lansabex.core.callback;

import android.content.Context;

import cn.lansabex.core.model.WithMsgModel;
import cn.lansabex.core.utils.AESUtil;
import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.core.utils.gson.GsonFactory;
import cn.lansabex.core.utils.logger.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.security.SecureRandom;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: AES加密请求参数并解析响应数据的回调
 */
public abstract class AesCallBack<T> extends AbsCallback<T> {
    protected Gson mGson = GsonFactory.getSingletonGson();
    /**
     * Gates only the toast of the server message on code 200; the failure branches of
     * convertResponse toast regardless of it.
     */
    protected boolean showToast = true;
    /**
     * Gates only the toast for code 602; the exception is thrown either way.
     */
    protected boolean show602Toast = true;
    /**
     * May be null: onStart then falls back to the newest activity, but convertResponse and onError
     * pass this field to toasts and intents as it is.
     */
    public final Context context;

    /**
     * Both toast flags stay true here, show602Toast through its field initializer.
     */
    public AesCallBack(Context context) {
        this.context = context;
        this.showToast = true;
    }

    public AesCallBack(Context context, boolean showToast) {
        this.context = context;
        this.showToast = showToast;
    }

    public AesCallBack(Context context, boolean showToast, boolean show602Toast) {
        this.context = context;
        this.show602Toast = show602Toast;
        this.showToast = showToast;
    }

    /**
     * 获取签名
     */
    public static synchronized String getAppKey(Context context) {
        String eStr = "YOUR_APP_SECRET@";
        String eKey = "@4.3.0";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        String str = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        char[] ch = new char[6];
        for (int i = 0; i < ch.length; i++) {
            // nextInt(62) returns 0 to 61, so every one of the six characters comes from the
            // alphabet above.
            int index = random.nextInt(str.length());
            ch[i] = str.charAt(Math.abs(index));

            sb.append(ch[i]);
        }
        Calendar date = Calendar.getInstance();
        date.setTimeZone(TimeZone.getTimeZone("GMT+:08:00"));
        // getTime() gives epoch milliseconds, a count the time zone set on the line above does not
        // change.
        String tstrTime = date.getTime().getTime() + "@";
        String deviceIp = "@" + AppUtils.getDeviceId(context);
        // Layout: prefix + millis + "@" + six random chars + "@" + device id + suffix, e.g. millis
        // 1700000000000, chars "aB3xQ9" and device "D1" give prefix1700000000000@aB3xQ9@D1
        // followed by the suffix.
        String Key = eStr + tstrTime + sb + deviceIp + eKey;
        try {
            // On an encryption failure the stack trace is printed and the request goes out with an
            // empty sign.
            return AESUtil.encrypt(Key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // With no context given and no activity alive the request is left untouched: no sign,
        // no encryption, and super.onStart is never called.
        if (context == null && AppUtils.activities.size() == 0) {
            return;
        }
        // The last entry of AppUtils.activities is taken as the current screen.
        Context c = context == null ? AppUtils.activities.get(AppUtils.activities.size() - 1) : context;
        Logger.e("url-->" + request.getRawCall().request().url().toString());
        request.tag(c);
        // Sign, id, token and device are added before the params are copied, so they end up inside
        // the encrypted payload.
        request.getParams().put("sign", getAppKey(c));
        String id = (String) SharedPreferencesUtil.getData(c, "id", "");
        String token = (String) SharedPreferencesUtil.getData(c, "token", "");
        // The token is sent only together with a non-empty id, even when the token itself is
        // empty.
        if (!StringUtils.isEmpty(id)) {
            request.getParams().put("id", id);
            request.getParams().put("token", token);
        }
        request.getParams().put("device", 1);
        JSONObject data = new JSONObject();
        // Only the first value of each key is copied, so a key with several values keeps one; a
        // key whose put fails is skipped after printing the trace.
        LinkedHashMap<String, List<String>> params = request.getParams().urlParamsMap;
        Set<String> keys = params.keySet();
        Iterator<String> iterator1 = keys.iterator();
        while (iterator1.hasNext()) {
            try {
                String key = iterator1.next();
                data.put(key, params.get(key).get(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 日志中隐藏token
        String logData = String.valueOf(data);
        // Every occurrence of the token text in the logged JSON is masked; the encrypted copy
        // still carries it.
        if (!StringUtils.isEmpty(token)) {
            logData = logData.replace(token, "***");
        }
        Logger.e("data:" + logData);
        // Clearing must follow the copy into data; afterwards the only URL param is the encrypted
        // "data" entry.
        request.getParams().urlParamsMap.clear();
        request.getParams().put("data", AESUtil.encrypt(String.valueOf(data)));
        LinkedHashMap<String, List<HttpParams.FileWrapper>> fileParamsMap = request.getParams().fileParamsMap;
        Set files = fileParamsMap.keySet();
        Iterator fileiterator = files.iterator();
        Logger.e("file:KEY-VALUE" + mGson.toJson(fileParamsMap));
        // The first file wrapper of each key is put back through HttpParams.put.
        while (fileiterator.hasNext()) {
            String key = (String) fileiterator.next();
            HttpParams.FileWrapper file = fileParamsMap.get(key).get(0);
            Logger.e("file KEY:" + key + ",file VALUE:" + file.toString());
            request.getParams().put(key, file);
        }
        // The base onStart runs only after the params have been rewritten.
        super.onStart(request);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onSuccess(Response<T> response) {
        if (context == null) {

        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Exception {
        String url = response.request().url().toString();
        String[] split = url.split("/");
        String result = split[split.length - 1];
        int httpCode = response.code();
        // Any HTTP status other than 200 fails with the raw body text as the message, before any
        // envelope parsing.
        if (httpCode != 200) {
            String string = response.body().string();
            Logger.e("error:" + httpCode + string);
            throw new IllegalStateException(string);
        } else {
            JSONObject jsonObject = new JSONObject(response.body().string());
            Type genType = getClass().getGenericSuperclass();
            // Requires getClass() to have a parameterized superclass, as in new
            // AesCallBack<Foo>(ctx) { ... }; otherwise the cast throws ClassCastException.
            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            // A missing "code" reads as 0, which reaches the final else branch: toast the message
            // and throw.
            int code = jsonObject.optInt("code", 0);
            String message = jsonObject.optString("msg", "");
            Logger.e("resultData:" + jsonObject.optString("data"));
            Logger.e("result:" + url);
            Logger.d("message:" + message);
            Logger.d("type:" + type);
            //200代表成功
            if (code == 200) {
                Logger.d("result:" + AESUtil.desEncrypt(jsonObject.optString("data")));
                if (showToast) {
                    ToastUtils.showShort(context, message);
                }
                WithMsgModel tt;
                try {
                    // The superclass of T is instantiated only to test whether T extends
                    // WithMsgModel; e.g. T = Foo extends WithMsgModel yields a WithMsgModel, so
                    // the parsed Foo gets msg and code. If T is WithMsgModel itself, its
                    // superclass is Object and the plain path below is taken.
                    Object o = ((Class) type).getSuperclass().newInstance();

                    if (o instanceof WithMsgModel) {
                        tt = mGson.fromJson(AESUtil.desEncrypt(jsonObject.optString("data")), type);
                        tt.setMessage(message);
                        tt.setCode(code);
                        return (T) tt;
                    }
                } catch (Exception e) {
                }
                String data = AESUtil.desEncrypt(jsonObject.optString("data"));
                Logger.json(data);
                try {
                    return mGson.fromJson(data, type);
                } catch (JsonSyntaxException e) {

                    // The subclass hook sees the decrypted text that failed to parse before the
                    // exception is rethrown.
                    onJsonSyntaxException(data,e);
                    e.printStackTrace();
                    throw(e);
                }
            }
            //601:验证失败
            else if (code == 601) {
                // Toasts on 601, 603 and 604 ignore showToast.
                ToastUtils.showShort(context, message);
                throw new IllegalStateException("601:验证失败");
            }
            else if (code == 602) {
                if (show602Toast) {
                    ToastUtils.showShort(context, message);
                }
                throw new IllegalStateException("602:" + message);
            }
            //603:系统错误
            else if (code == 603) {
                ToastUtils.showShort(context, message);
                throw new IllegalStateException("系统错误");
            }
            //604:跳转登录页面
            else if (code == 604) {
                ToastUtils.showShort(context, message);
                AppUtils.intentLogin(context);
                throw new IllegalStateException(message);
            }
            //605:跳转注册页面
            else if (code == 605) {
                // 605 opens registration with the message and decrypted data; 607 opens it with
                // empty strings and no toast.
                AppUtils.intentRegister(context, message,
                        AESUtil.desEncrypt(jsonObject.optString("data")));
                throw new IllegalStateException(message);
            }
            else if (code == 606) {
                throw new IllegalStateException(message);
            }
            //607:跳转注册页面，数据为空
            else if (code == 607) {
                AppUtils.intentRegister(context, "", "");

                throw new IllegalStateException(message);
            }
            else if (code == 608) {
                ToastUtils.showShort(context, message);
                throw new IllegalStateException("608:" + message);
            }
            else if (code == 609) {
                throw new IllegalStateException("609:" + message);
            }
            //610:不在服务范围
            else if (code == 610) {
                ToastUtils.showShort(context, message);
                throw new IllegalStateException("610:不在服务范围");
            }
            //620:返回移除列表数据
            else if (code == 620) {
                ToastUtils.showShort(context, message);
                throw new IllegalStateException("620:返回移除列表数据");
            }
            else if (code == 621) {
                ToastUtils.showShort(context, message);
                throw new IllegalStateException("621" + message);
            }
            else if (code == 701) {
                // 701 and 702 pack "code#message#decrypted data" so callers can split on '#'; 705
                // appends the decrypted data and 706 the message directly after the digits.
                throw new IllegalStateException("701#" + message +
                        "#" + AESUtil.desEncrypt(jsonObject.optString("data")));
            }
            else if (code == 702) {
                throw new IllegalStateException("702#" + message +
                        "#" + AESUtil.desEncrypt(jsonObject.optString("data")));
            }
            else if (code == 705) {
                throw new IllegalStateException("705"+AESUtil.desEncrypt(jsonObject.optString("data")));
            }
            else if(code==706) {
                throw new IllegalStateException("706"+message);
            }
            else if(code==801) {
                throw new IllegalStateException("801:"+message);
            }
            else if(code==804) {
                throw new IllegalStateException("804:"+message);
            }
            //弹窗
            else if (code == 9999) {
                // While a forced update is flagged, or for URLs containing "timedPositioning",
                // 9999 throws without opening the dialog.
                if ((AppUtils.isForceUpdate || url.contains("timedPositioning"))) {
                    throw new IllegalStateException("9999:正在弹窗");
                } else {
                    AppUtils.intent9999(context, message,
                            AESUtil.desEncrypt(jsonObject.optString("data")));
                    throw new IllegalStateException("9999:" + message);
                }
            }
            else {
                ToastUtils.showShort(context, message);
                throw new IllegalStateException(message);
            }
        }
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        Logger.e("onError:" + response.message());
        Logger.e("onError:" + response.code());
        String url = response.getRawCall().request().url().toString();
        String[] split = url.split("/");
        // Last path segment of the URL, e.g. ".../api/login" gives "login", so a 500 toasts
        // "500:Internal Server Error login".
        String result = split[split.length - 1];
        Logger.e("onError:" + result);
        if (response.code() != 200) {
            // -1 gets a fixed network-unavailable toast; a 200 code shows nothing.
            if (response.code() == -1) {
                ToastUtils.showShort(context, "网络链接不可用");
            } else {
                ToastUtils.showShort(context,
                        response.code() + ":" + response.message() + " " + result);
            }
        }
    }

    /**
     * Empty by default; subclasses may override it to inspect text that failed to parse.
     */
    protected void onJsonSyntaxException(String message,JsonSyntaxException e){


    }
}
