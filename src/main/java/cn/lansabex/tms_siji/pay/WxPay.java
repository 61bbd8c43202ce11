/*
 * Starts WeChat Pay through the OpenSDK: each method posts a type code and money, plus order_code
 * in pay, to one order endpoint with OkGo, and on success copies the server's signed fields into a
 * PayReq sent through the shared api field. After queuing the request each method passes the
 * Activity's intent to api.handleIntent with a handler that only logs responses. payRecharge and
 * payBuySuit create and register api and check that WeChat is installed before posting, while pay
 * does both only after the server answers.
 */
package cn.lansabex.tms_siji.pay;

import android.app.Activity;
import android.content.Context;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.model.PayModel;
import cn.lansabex.core.utils.ToastUtils;

import com.apkfuns.logutils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPay {
    // 微信开放平台应用 id
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // 微信下单接口
    private static final String WX_PAY_URL = "https://api.freight.example/index.php/driverApi/V1_0_6/wxPay";

    /**
     * Must be an Activity, since every handleIntent call casts it to read its intent.
     */
    private final Context mContext;
    /**
     * Replaced on each payRecharge and payBuySuit call and on each successful pay response, so
     * later calls reuse whichever instance was created last.
     */
    private IWXAPI api;

    public WxPay(Context context) {
        mContext = context;
    }

    public void payRecharge(String money) {
        // Created and registered before the install check, so a missing WeChat app yields only the
        // toast and no order request.
        api = WXAPIFactory.createWXAPI(mContext, APP_ID);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(mContext, "您没有安装微信请安装微信");
        } else {
            PostRequest<PayModel> post = OkGo.<PayModel>post(WX_PAY_URL)
                    .params("type", 2)
                    .params("money", money);
            post.execute(new AesCallBack<PayModel>(mContext, false) {
                @Override
                public void onSuccess(Response<PayModel> response) {
                    PayReq request = new PayReq();

                    request.appId = response.body().getAppid();
                    request.partnerId = response.body().getPartnerid();
                    request.prepayId = response.body().getPrepayid();
                    request.nonceStr = response.body().getNoncestr();
                    request.timeStamp = response.body().getTimestamp();
                    // The response's package value arrives through getPackageX; every PayReq field
                    // is copied as returned, with no local checks.
                    request.packageValue = response.body().getPackageX();
                    request.sign = response.body().getSign();
                    request.extData = "123"; // optional
                    api.sendReq(request);
                }
            });
            // execute is asynchronous, so this handleIntent call normally runs before onSuccess
            // has sent the PayReq.
            api.handleIntent(((Activity) mContext).getIntent(), new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {

                }

                @Override
                public void onResp(BaseResp baseResp) {
                    LogUtils.e("111");
                }

            });
        }

    }

    /**
     * Sends type 1 with order_code and money; unlike the other two methods the install check only
     * happens after the server has answered.
     */
    public void pay(String orderCode, String money) {
        PostRequest<PayModel> post = OkGo.<PayModel>post(WX_PAY_URL)
                .params("order_code", orderCode)
                .params("money", money)
                .params("type", 1);
        post.execute(new AesCallBack<PayModel>(mContext, false) {
            @Override
            public void onSuccess(Response<PayModel> response) {
                PayReq request = new PayReq();

                request.appId = response.body().getAppid();
                request.partnerId = response.body().getPartnerid();
                request.prepayId = response.body().getPrepayid();
                request.nonceStr = response.body().getNoncestr();
                request.timeStamp = response.body().getTimestamp();
                request.packageValue = response.body().getPackageX();
                request.sign = response.body().getSign();
                request.extData = "123"; // optional
                // Created with the appid from the response but registered under APP_ID, and
                // overwrites any api left by an earlier call.
                api = WXAPIFactory.createWXAPI(mContext, response.body().getAppid());
                api.registerApp(APP_ID);
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShort(mContext, "您没有安装微信请安装微信");
                } else {
                    api.sendReq(request);
                }
            }
        });
        // api 在首次下单成功前尚未创建
        if (api != null) {
            // Because the request above is still pending, this normally sees the api from an
            // earlier call rather than one built for this order.
            api.handleIntent(((Activity) mContext).getIntent(), new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {

                }

                @Override
                public void onResp(BaseResp baseResp) {
                    LogUtils.e("111");
                }

            });
        }
    }

    /**
     * Returns early when WeChat is missing, so no order is requested; otherwise sends type 3 with
     * the amount.
     */
    public void payBuySuit(String money) {
        api = WXAPIFactory.createWXAPI(mContext, APP_ID);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(mContext, "您没有安装微信请安装微信");
            return;
        }
        PostRequest<PayModel> post = OkGo.<PayModel>post(WX_PAY_URL)
                .params("type", 3)
                .params("money", money);
        post.execute(new AesCallBack<PayModel>(mContext, false) {
            @Override
            public void onSuccess(Response<PayModel> response) {
                PayReq request = new PayReq();

                request.appId = response.body().getAppid();
                request.partnerId = response.body().getPartnerid();
                request.prepayId = response.body().getPrepayid();
                request.nonceStr = response.body().getNoncestr();
                request.timeStamp = response.body().getTimestamp();
                request.packageValue = response.body().getPackageX();
                request.sign = response.body().getSign();
                request.extData = "123"; // optional
                api.sendReq(request);
            }
        });
        // Runs while the order request is still pending; the handler only logs a response.
        api.handleIntent(((Activity) mContext).getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.e("111");
            }

        });
    }
}
