/*
 * Starts Alipay app payments: each pay method posts a type code and money, plus an order code in
 * payV2, to one order endpoint through OkGo, and on success hands the returned sign string to the
 * Alipay SDK's PayTask on a new thread. The SDK result map comes back to mHandler as an
 * SDK_PAY_FLAG message, where resultStatus decides between PayCallBack.paySuccess and payFail.
 * Request errors skip the SDK and report payFail straight away. The context is cast to Activity
 * for every PayTask, so it must be one.
 */
package cn.lansabex.tms_siji.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.model.AlipayModel;
import cn.lansabex.core.utils.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

public class AliPay {
    // 支付宝下单接口
    private static final String ALI_PAY_URL = "https://api.freight.example/index.php/driverApi/V1_0_6/aliApp";

    Context context;
    /**
     * Told the outcome from two places: onError of each request and the status check in mHandler.
     */
    PayCallBack payCallBack;

    public AliPay(Context context, PayCallBack payCallBack) {
        this.context = context;
        this.payCallBack = payCallBack;
    }

    public interface PayCallBack {

        public void paySuccess();

        public void payFail();

    }

    /**
     * Tags the SDK result message so handleMessage can pick it out; messages with any other what
     * value are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Sends type 3 with the amount and no order code; from the response on, the flow matches
     * payV2.
     */
    public void payBuySuit(String money) {
        PostRequest<AlipayModel> post = OkGo.<AlipayModel>post(ALI_PAY_URL)
                .params("type",3)
                .params("money",money);
        post.execute(new AesCallBack<AlipayModel>(context,false) {
            @Override
            public void onSuccess(Response<AlipayModel> response) {
                // payV2 waits until the user leaves the Alipay payment screen, so it runs on its
                // own thread and returns its result through mHandler instead of touching the UI
                // here.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(((Activity) context));
                        Map<String, String> result = alipay.payV2(response.body().getSign(), true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // Queues the result on the Looper mHandler was bound to, so the toast and
                        // callbacks run there rather than on the payment thread.
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Response<AlipayModel> response) {
                super.onError(response);
                // On a failed request the SDK is never started, so payFail here is the only
                // outcome reported for this attempt.
                ToastUtils.showShort(context, "支付失败");
                payCallBack.payFail();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }
    /**
     * Sends type 2 with the amount only; otherwise identical to payBuySuit.
     */
    public void payRecharge(String money) {
        PostRequest<AlipayModel> post = OkGo.<AlipayModel>post(ALI_PAY_URL)
                .params("type",2)
                .params("money",money);
        post.execute(new AesCallBack<AlipayModel>(context,false) {
            @Override
            public void onSuccess(Response<AlipayModel> response) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(((Activity) context));
                        Map<String, String> result = alipay.payV2(response.body().getSign(), true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Response<AlipayModel> response) {
                super.onError(response);
                ToastUtils.showShort(context, "支付失败");
                payCallBack.payFail();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * The only variant that sends order_code, with type 1; code and money go to the server as
     * given, with no checks here.
     */
    public void payV2(String code, String money) {

        PostRequest<AlipayModel> post = OkGo.<AlipayModel>post(ALI_PAY_URL)

                .params("type",1)
                .params("order_code",code)
                .params("money",money);

        post.execute(new AesCallBack<AlipayModel>(context,false) {
            @Override
            public void onSuccess(Response<AlipayModel> response) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(((Activity) context));
                        Map<String, String> result = alipay.payV2(response.body().getSign(), true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Response<AlipayModel> response) {
                super.onError(response);
                ToastUtils.showShort(context, "支付失败");
                payCallBack.payFail();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this AliPay; construct on the main thread for the toasts and callbacks to
     * run there.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // TextUtils.equals is null-safe, so a missing status falls into the failure
                    // branch: "9000" calls paySuccess, anything else including null calls payFail.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        payCallBack.paySuccess();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        payCallBack.payFail();

                    }


                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 获取支付宝 SDK 版本号。
     */
    public  void getSDKVersion() {
        // Needs an Activity context like the pay methods, and only shows the version in a toast
        // without returning it.
        PayTask payTask = new PayTask(((Activity) context));
        String version = payTask.getVersion();
        Toast.makeText(context, version, Toast.LENGTH_SHORT).show();
    }
}
