/*
 * A CountDownTimer that drives a resend-code button. While it counts, the TextView is disabled and
 * shows the remaining seconds; when it finishes, the view is re-enabled with resend text and
 * isSend is reset to false.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {

    private boolean isSend;
    private TextView textView;
    private String mSend;
    private Context context;

    public TimeCount(Context context, TextView textView, boolean isSend, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.isSend = isSend;
        this.context = context;
    }

    public void setSend(String mSend) {
        this.mSend = mSend;
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText("重发验证码");
        isSend = false;
    }

    @Override
    public void onTick(long l) {
        textView.setEnabled(false);
        // Integer division by 1000 drops the fraction, so 59500 ms shows as "59秒后可重发".
        textView.setText(l / 1000 + "秒后可重发");
        Log.i("----", "onTick: ---->>" + l / 1000);
        isSend = true;
    }
}
