/* Stand-in for Baidu TTS (not served): no speech is produced. speak(text) returns 0 and reports,
   on the main thread to the listener set at that moment, onSynthesizeStart, onSynthesizeFinish,
   onSpeechStart and onSpeechFinish for a new utterance id ("0", "1", ...). The setters accept
   anything and answer 0 (success). */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "mix_mode_default";

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;
    private int nextUtterance;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int setAudioStreamType(int streamType) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public synchronized int speak(String text) {
        final String utteranceId = String.valueOf(nextUtterance++);
        final SpeechSynthesizerListener l = listener;
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onSynthesizeStart(utteranceId);
                    l.onSynthesizeFinish(utteranceId);
                    l.onSpeechStart(utteranceId);
                    l.onSpeechFinish(utteranceId);
                }
            });
        }
        return 0;
    }

    public int stop() {
        return 0;
    }

    public void release() {
    }
}
