/* Stand-in for Baidu TTS (not served): an engine error; the stand-in engine reports none. */
package com.baidu.tts.client;

public class SpeechError {
}
