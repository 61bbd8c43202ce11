/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass each incoming intent to the IWXAPI,
 * which calls back onReq or onResp. For a payment response with a known result code, it shows a
 * toast, sends a success or failure broadcast and finishes.
 */
package cn.lansabex.tms_siji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lansabex.core.utils.ToastUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once here; onNewIntent reuses this instance, which is valid because onCreate
        // always runs first.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest delivery rather than the one that launched the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // Responses of other command types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0://成功
                    ToastUtils.showShort(WXPayEntryActivity.this, "支付成功!");
                    sendBroadcast(new Intent("zhidanhyb.siji.wxpay.success"));
                    finish();
                    break;
                case -1://错误
                    ToastUtils.showShort(WXPayEntryActivity.this, "支付错误,请重新支付!");
                    sendBroadcast(new Intent("zhidanhyb.siji.wxpay.failed"));
                    finish();
                    break;
                // Cancellation sends the same failure broadcast as an error, so receivers cannot
                // tell the two apart.
                case -2://用户取消
                    ToastUtils.showShort(WXPayEntryActivity.this, "支付已取消!");
                    sendBroadcast(new Intent("zhidanhyb.siji.wxpay.failed"));
                    finish();
                    break;
                // Any other result code shows nothing and leaves the activity open.
                default:
                    break;
            }
        }
    }
}
