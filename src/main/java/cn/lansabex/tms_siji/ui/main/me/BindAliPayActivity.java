/*
 * Binds or unbinds the driver's Alipay account. On start, checkAliPay asks the server for an auth
 * string. An empty string triggers an unbind request. Otherwise the Alipay SDK authorization runs
 * on a worker thread and returns its result to mHandler on the main thread. A successful
 * authorization leads to a face-verification init request and then the Alipay verify service. The
 * outcome arrives either in the service callback or through a return deep link handled in
 * onNewIntent, and both paths call checkResult. checkResult confirms the verification, posts the
 * auth code to bind the account, notifies WithDrawModel and closes the activity.
 */
package cn.lansabex.tms_siji.ui.main.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.pay.AlipayInit;
import cn.lansabex.tms_siji.pay.AlipayQuery;
import cn.lansabex.tms_siji.pay.AuthResult;
import cn.lansabex.tms_siji.ui.main.finance.WithDrawActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.sdk.app.AuthTask;
import com.apkfuns.logutils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Map;

public class BindAliPayActivity extends BaseActivity {
    private static final String TAG = "BindAliPayActivity";
    @BindView(R.id.bind)
    TextView bind;
    /**
     * Auth string from checkBindStatus, passed unchanged to AuthTask.authV2; it stays empty until
     * that request succeeds.
     */
    String authInfo = "";
    /**
     * Set in mHandler from the SDK result map; checkResult later reads its auth code, so
     * checkResult must not run before the handler has stored it.
     */
    AuthResult authResult;

    /**
     * Message.what tag for authorization results posted by the worker thread; mHandler ignores any
     * other value.
     */
    private static final int SDK_AUTH_FLAG = 2;

    public static void start(Context context) {
        Intent intent = new Intent(context, BindAliPayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Verification id returned by alipayInit, kept in memory for checkResult to send to
     * alipayQuery and also saved to shared preferences under the same key.
     */
    private String certify_id;

    /**
     * Response shape shared by checkBindStatus and bindAlipay; this class reads only auth_code,
     * ali_no and ali_nickname.
     */
    public class AuthCode {
        String auth_code, wechat_openid, wechat_nickname, ali_no, ali_nickname;
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * it runs on the main looper; the auth thread posts here so that toasts, requests and the
     * verify service start on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.e("aliresult--" + msg.obj);
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // Both checks must pass: resultStatus 9000 and resultCode 200. Any other
                    // combination only shows an authorization failure toast.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        String bizCode = ServiceFactory.build().getBizCode(getContext());//业务code 由支付宝提供
                        // Starts face verification on the server; return_url is the deep link the
                        // verify service opens afterwards, which queryCertifyResult parses for
                        // queryResult=true.
                        OkGo.<AlipayInit>post("https://app.example/index.php/driverApi/V1_0_6/finance/alipayInit")
                                .params("biz_code", "FACE")
                                .params("return_url", "alpverify_tms://main_tms?queryResult=true")
                                .execute(new AesCallBack<AlipayInit>(getContext(), false) {
                                    @Override
                                    public void onStart(Request<AlipayInit, ? extends Request> request) {
                                        super.onStart(request);
                                        onProgressStart();
                                    }

                                    @Override
                                    public void onSuccess(Response<AlipayInit> response) {
                                        super.onSuccess(response);
                                        super.onSuccess(response);

                                        onProgressEnd();
                                        // Stored before the verify service starts so that
                                        // checkResult, whichever path triggers it, queries this
                                        // verification.
                                        certify_id = response.body().getCertify_id();
                                        SharedPreferencesUtil.saveData(getContext(), "certify_id", certify_id);
                                        JSONObject bizParam = new JSONObject();
                                        //url为初始化中获取到的URL
                                        bizParam.put("url", response.body().getReturn_url());
                                        //certifyId为初始化中获取到的certifyId
                                        bizParam.put("certifyId", certify_id);
                                        bizParam.put("bizCode", bizCode);
                                        // Status 9001 only sets waitForResult and leaves
                                        // checkResult to the return link handled in onNewIntent;
                                        // 9000 calls checkResult directly; any other status shows
                                        // a failure toast.
                                        ServiceFactory.build().startService(getActivity(), bizParam, new ICallback() {
                                            @Override
                                            public void onResponse(Map<String, String> responseCode) {
                                                String resultStatus = responseCode.get("resultStatus");
                                                LogUtils.e("responseCode==" + JSON.toJSONString(responseCode));
                                                if ("9001".equals(resultStatus)) {
                                                    waitForResult = true;
                                                } else if ("9000".equals(resultStatus)) {
                                                    checkResult();
                                                } else {
                                                    Toast.makeText(getActivity(), "身份验证失败请稍候重试", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Response<AlipayInit> response) {
                                        super.onError(response);
                                        onProgressEnd();
                                    }
                                });
                    } else {
                        ToastUtils.showShort(getActivity(), "授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Lets the anonymous callbacks pass this activity where a Context is needed.
     */
    private Context getContext() {
        return this;
    }

    /**
     * Receives the return deep link when the verify service brings this activity back; the parsing
     * happens in queryCertifyResult.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        queryCertifyResult(intent);
    }

    /**
     * Set when the verify service answers 9001 and cleared once the return link with
     * queryResult=true arrives.
     */
    private boolean waitForResult;


    @Override
    protected void onRestart() {
        super.onRestart();
    }


    // 处理身份验证完成后回跳的链接
    protected void queryCertifyResult(Intent intent) {
        // Null intents and intents without data are ignored.
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        boolean queryResult = "true".equals(data.getQueryParameter("queryResult"));
        if (queryResult) {
            waitForResult = false;
            checkResult();

        }
    }

    /**
     * Asks the server whether verification for certify_id passed, so certify_id and authResult
     * must already be set by the earlier steps.
     */
    private void checkResult() {
        OkGo.<AlipayQuery>post("https://app.example/index.php/driverApi/V1_0_6/finance/alipayQuery")
                .params("certify_id", certify_id)
                .execute(new AesCallBack<AlipayQuery>(context, false) {
                    @Override
                    public void onStart(Request<AlipayQuery, ? extends Request> request) {
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<AlipayQuery> response) {
                        super.onSuccess(response);

                        onProgressEnd();
                        // Flag "1" leads to bindAlipay; any other flag shows a real-name check
                        // failure toast and the activity stays open.
                        if (response.body().getFlag().equals("1")) {

                            // Binds with the auth code from the SDK result rather than certify_id;
                            // on success, WithDrawModel is told the binding changed before the
                            // activity closes.
                            OkGo.<AuthCode>post("https://app.example/index.php/driverApi/V1_0_6/finance/bindAlipay")
                                    .params("auth_code", authResult.getAuthCode())
                                    .execute(new AesCallBack<AuthCode>(context) {
                                        @Override
                                        public void onSuccess(Response<AuthCode> response) {
                                            super.onSuccess(response);

                                            Log.e(TAG, "onSuccess: " + response.body().ali_nickname + " " + response.body().ali_no, null);
                                            WithDrawActivity.WithDrawModel.getInstance().notifyBindChanged();
                                            finish();
                                        }
                                    });
                        } else {
                            ToastUtils.showShort(context, "实名校验失败");


                        }
                    }

                    @Override
                    public void onError(Response<AlipayQuery> response) {
                        super.onError(response);
                        onProgressEnd();
                    }
                });
    }


    @Override
    public int getResId() {
        return R.layout.activity_bind_alipay;
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter; every request is made directly in this activity.
        return null;
    }

    /**
     * Sets the title, then starts the status check that drives the rest of the flow.
     */
    @Override
    public void initView() {
        getCenter_txt().setText("支付宝");
        checkAliPay();
    }


    /**
     * Each branch acts as soon as the status arrives and also wires the button to repeat the same
     * action on a tap: the empty-auth_code branch sends unbindAlipay, and the other branch starts
     * an authorization thread.
     */
    private void checkAliPay() {
        OkGo.<AuthCode>post("https://app.example/index.php/driverApi/V1_0_6/finance/checkBindStatus").execute(new AesCallBack<AuthCode>(getActivity(), false) {
            @Override
            public void onStart(Request<AuthCode, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();
            }

            @Override
            public void onSuccess(Response<AuthCode> response) {
                onProgressEnd();
                super.onSuccess(response);
                authInfo = response.body().auth_code;
                // An empty auth_code selects the unbind branch; a non-empty one is the auth string
                // that AuthTask needs.
                if (StringUtils.isEmpty(authInfo)) {
                    bind.setText("解绑支付宝");
                    bind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OkGo.<List<String>>post("https://app.example/index.php/driverApi/V1_0_6/finance/unbindAlipay").execute(new AesCallBack<List<String>>(getContext()) {
                                @Override
                                public void onSuccess(Response<List<String>> response) {
                                    super.onSuccess(response);

                                    WithDrawActivity.WithDrawModel.getInstance().notifyBindChanged();
                                    finish();
                                }
                            });
                        }
                    });
                    getCenter_txt().setText("解绑支付宝");

                    // 进来的时候直接解绑
                    OkGo.<List<String>>post("https://app.example/index.php/driverApi/V1_0_6/finance/unbindAlipay").execute(new AesCallBack<List<String>>(getContext()) {
                        @Override
                        public void onSuccess(Response<List<String>> response) {
                            super.onSuccess(response);
                            WithDrawActivity.WithDrawModel.getInstance().notifyBindChanged();
                            finish();
                        }
                    });
                } else {
                    bind.setText("绑定支付宝");
                    bind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**
                             * 获取权限授权，authInfo 来自服务端
                             */
                            Runnable authRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造AuthTask 对象
                                    AuthTask authTask = new AuthTask(BindAliPayActivity.this);
                                    // 调用授权接口，获取授权结果
                                    Map<String, String> result = authTask.authV2(authInfo, true);

                                    // authV2 is a blocking call, so it runs on this worker thread;
                                    // its result map goes back to mHandler as msg.obj with the
                                    // SDK_AUTH_FLAG tag.
                                    Message msg = new Message();
                                    msg.what = SDK_AUTH_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 在子线程中调用
                            Thread authThread = new Thread(authRunnable);
                            authThread.start();
                        }
                    });
                    getCenter_txt().setText("绑定支付宝");
                    // The same authorization as the click handler, started immediately; a later
                    // tap starts a second, independent authorization thread.
                    Runnable authRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造AuthTask 对象
                            AuthTask authTask = new AuthTask(BindAliPayActivity.this);
                            // 调用授权接口，获取授权结果
                            Map<String, String> result = authTask.authV2(authInfo, true);

                            Message msg = new Message();
                            msg.what = SDK_AUTH_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 在子线程中调用
                    Thread authThread = new Thread(authRunnable);
                    authThread.start();

                }

            }
        });
    }

}
