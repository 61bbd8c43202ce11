/* Stand-in for Baidu TTS (not served): the engine mode. */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
