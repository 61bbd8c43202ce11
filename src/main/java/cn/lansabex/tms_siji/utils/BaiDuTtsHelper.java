/*
 * Wraps the Baidu SpeechSynthesizer instance to speak one text given at construction. initTTs must
 * run first: it attaches a listener, sets credentials and voice parameters, then starts the
 * engine. speak synthesizes and plays the text, and stop halts the engine and releases it.
 * Synthesizer callbacks are logged, and the finish events are forwarded to the Progress listener
 * set through setProgress. That listener is called without a null check, so it must be set before
 * speaking.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.io.Serializable;

public class BaiDuTtsHelper implements Serializable {
    private final Context context;

    /**
     * The default is replaced by the constructor's text, and speak always sends whatever this
     * field holds.
     */
    private String TEXT = "欢迎使用百度语音合成，请在代码中修改合成文本";

    private final String appId = "YOUR_APP_ID";

    private final String appKey = "YOUR_API_KEY";

    private final String secretKey = "YOUR_SECRET_KEY";

    /**
     * Passed to initTts as the last step of initTTs.
     */
    private final TtsMode ttsMode = TtsMode.ONLINE;

    /**
     * Null until initTTs runs, which is the case speak guards against. stop has no such guard, so
     * it needs initTTs to have run first.
     */
    private SpeechSynthesizer mSpeechSynthesizer;

    /**
     * Called directly from three listener callbacks, so it must be non-null before any utterance
     * is synthesized.
     */
    Progress progress;

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    /**
     * 百度语音播报，只需要传入上下文和文字即可
     *
     * @param context 上下文
     * @param text    传入的文字
     */
    public BaiDuTtsHelper(Context context, String text) {
        this.context = context;
        this.TEXT = text;
    }

    /**
     * The listener, app id, keys and parameters are all set before initTts, so the engine starts
     * with them already in place. Failures only reach checkResult and are logged, never thrown, so
     * the field stays non-null even when a step fails.
     */
    public void initTTs() {

        // 获取语音合成对象实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // 设置context
        mSpeechSynthesizer.setContext(context);
        // 设置语音合成状态监听器
        mSpeechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
            @Override
            public void onSynthesizeStart(String utteranceId) {
                LogUtils.i("Listener onSynthesizeStart " + utteranceId);
            }

            @Override
            public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int i) {
                LogUtils.i("Listener onSynthesizeDataArrived " + utteranceId);
            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {
                LogUtils.i("Listener onSynthesizeFinish " + utteranceId);
                progress.onSynthesizeFinish();
            }

            @Override
            public void onSpeechStart(String utteranceId) {
                LogUtils.i("Listener onSpeechStart " + utteranceId);
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int i) {
                LogUtils.i("Listener onSpeechProgressChanged " + utteranceId);
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                LogUtils.i("Listener onSpeechFinish " + utteranceId);
                progress.onSpeechFinish();
            }

            @Override
            public void onError(String utteranceId, SpeechError speechError) {
                // Errors are logged, then progress gets onSpeechFinish so a caller waiting for
                // it still hears that the utterance has ended.
                LogUtils.i("Listener onError " + utteranceId + ",speechError:" + speechError.toString());
                progress.onSpeechFinish();
            }
        });
        // 设置appId，appKey.secretKey
        int result = mSpeechSynthesizer.setAppId(appId);
        // Each return code goes to checkResult, and a non-zero code still lets the remaining setup
        // steps run.
        checkResult(result, "setAppId");
        result = mSpeechSynthesizer.setApiKey(appKey, secretKey);
        checkResult(result, "setApiKey");
        // 设置发音人、音量、语速、音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "6");

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // 设置合成音频流类型
        mSpeechSynthesizer.setAudioStreamType(2);
        // 初始化引擎
        result = mSpeechSynthesizer.initTts(ttsMode);
        checkResult(result, "initTts");


    }

    public void speak() {
        LogUtils.i("[speak], speak----");
        // This catches only the case where initTTs was never called, since a failed initTts does
        // not clear the field.
        if (mSpeechSynthesizer == null) {
            LogUtils.i("[ERROR], 初始化失败");
            return;
        }
        //开始语音播放功能
        int result = mSpeechSynthesizer.speak(TEXT);
        LogUtils.i("合成并播放 按钮已经点击");
        // A non-zero result is only logged, and the caller gets no signal that speak failed.
        checkResult(result, "speak");
    }

    public void stop() {
        LogUtils.i("停止合成引擎 按钮已经点击");
        // Playback is stopped before release frees the engine. The field keeps its reference
        // afterwards, so the null guard in speak does not see a released engine.
        int result = mSpeechSynthesizer.stop();
        mSpeechSynthesizer.release();
        checkResult(result, "stop");
    }

    /**
     * Zero counts as success and anything else as an error, but both outcomes are only logged. For
     * example, checkResult(-1, "speak") logs an error line naming "speak", while checkResult(0,
     * "speak") logs "speak,0".
     */
    private void checkResult(int result, String method) {

        if (result != 0) {
            LogUtils.i("error code :" + result + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");
        } else {
            LogUtils.i(method + "," + result);
        }
    }

    /**
     * Both methods are called from the synthesizer listener: onSynthesizeFinish when synthesis of
     * an utterance ends, and onSpeechFinish when its playback ends or an error occurs.
     */
    public interface Progress {
        void onSpeechFinish();

        void onSynthesizeFinish();
    }

}
