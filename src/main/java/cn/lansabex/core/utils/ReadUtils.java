/*
 * Speaks a message aloud with TextToSpeech when the stored "open_read" preference is true. Each
 * call builds a new engine. Speech starts only in the asynchronous onInit callback, after the
 * Chinese locale is accepted, and every path that ends speaking or fails shuts that engine down.
 * The progress listener is attached right after construction, so it is in place before speak runs.
 */
package cn.lansabex.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.apkfuns.logutils.LogUtils;

import java.util.Locale;

/**
 * 读消息内容，如果用户在设置中选择开启
 */
public class ReadUtils {

    /**
     * synchronized on the class orders only engine construction; speaking happens later in
     * callbacks, each on its own engine.
     */
    public  synchronized  static void readMessage(Context context, String message){
        boolean open_read = (boolean) SharedPreferencesUtil.getData(context,"open_read",false);
        if (!open_read)
            return;
        // 初始化
        final TextToSpeech[] engine = new TextToSpeech[1];
        // The one-element array lets the anonymous listeners reach the engine: they may capture
        // only effectively final locals, and the engine is assigned only once the constructor
        // returns.
        engine[0] = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // 状态码的说明：
                // TextToSpeech.SUCCESS 操作成功
                // TextToSpeech.ERROR 操作失败
                if (status == TextToSpeech.SUCCESS) {
                    /* 支持中文，需要下载语音包，忽略此处验证和下载

                    翻译语言，有以下取值
                    CHINESE 中文
                    ENGLISH 英语
                    TAIWAN 中文-台湾
                    CHINA 中文-中国
                     */
                    int supported = engine[0].setLanguage(Locale.CHINA);
                    // Only these two results go on to speak; any other, such as LANG_MISSING_DATA
                    // or LANG_NOT_SUPPORTED, shuts the engine down without speaking.
                    if ((supported != TextToSpeech.LANG_AVAILABLE) && (supported != TextToSpeech.LANG_COUNTRY_AVAILABLE)) {
                        // 不支持中文或者数据丢失
                        engine[0].shutdown();
                    } else {
                        // 支持则调用播放方法
                        // 利用bundle可设置音量、语调等
                        Bundle bundle = new Bundle();
                        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1);
                        // 调用播放语音方法
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // QUEUE_FLUSH drops anything still queued on this engine. The
                            // time-based utterance id is what the progress callbacks receive.
                            engine[0].speak(message, TextToSpeech.QUEUE_FLUSH, bundle, "" + System.currentTimeMillis());
                        } else {
                            // The Bundle form of speak exists only from API 21, so older devices
                            // say nothing and the engine is released.
                            engine[0].shutdown();
                        }
                    }
                } else if (engine[0] != null) {
                    engine[0].shutdown();
                }
            }
        });
        // 监听播放状态
        engine[0].setOnUtteranceProgressListener(new UtteranceProgressListener() {

            @Override
            public void onStart(String utteranceId) {
                // 开始播放
                LogUtils.d("start"+utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                // 播放结束
                LogUtils.d("onDone"+utteranceId);
                // Frees the engine once speaking ends; onError frees it as well.
                engine[0].shutdown();
            }

            @Override
            public void onError(String utteranceId) {
                LogUtils.d("onError"+utteranceId);
                engine[0].shutdown();
            }

        });
    }
}
