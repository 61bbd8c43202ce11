/*
 * Runs as a started, unbound service that reads push alerts aloud. Each start command takes the
 * "alert" extra, adds a prefix and hands it to readMessageBaiduTTS. That method checks the user's
 * read-aloud preference and the storage permissions before a BaiDuTtsHelper synthesises and speaks
 * the text.
 */
package cn.lansabex.tms_siji.utils;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.ToastUtils;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class MyService extends Service {

    BaiDuTtsHelper baiDuTtsHelper;

    private Context context;
    /**
     * Static, so other code can read it without a service instance; it is set to true here when
     * speech finishes.
     */
    public static boolean isSpeedFinish = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the service after START_STICKY, so
        // nothing is spoken then.
        context = this;
        if (intent != null){
            String alert = intent.getStringExtra("alert");
            Log.i("alert", "onStartCommand: --->>" + alert);
            readMessageBaiduTTS(context, "货运宝提示:" + alert);
        }

        return START_STICKY;
    }


    public void readMessageBaiduTTS(Context context, String message) {
        // An unset preference counts as on.
        Boolean open_read = (Boolean) SharedPreferencesUtil.getData(context, "open_read", true);
        if (!open_read)return;//偏好设置未开启

        RxPermissions rxPermissions = RxPermissions.getInstance(context);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // A new helper is built for every message and stored in the field, and
                            // the finish callback stops whichever helper the field holds at that
                            // moment.
                            baiDuTtsHelper = new BaiDuTtsHelper(context, message);
                            baiDuTtsHelper.setProgress(new BaiDuTtsHelper.Progress() {
                                @Override
                                public void onSpeechFinish() {
                                    isSpeedFinish = true;
                                    baiDuTtsHelper.stop();
                                }

                                @Override
                                public void onSynthesizeFinish() {

                                }
                            });
                            baiDuTtsHelper.initTTs();
                            baiDuTtsHelper.speak();
                        } else {
                            ToastUtils.showShort(context, "语音播报未获取到手机读写权限");
                        }
                    }
                });
    }
}
