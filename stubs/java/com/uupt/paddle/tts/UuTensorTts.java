// Stand-in for the speech SDK's UuTensorTts (com.uupt.paddle.tts, a private SDK): speaks through Android's
// TextToSpeech, in Chinese when the engine has it. Text given before the engine is ready is spoken once it
// is (only the latest one); a new text cuts off the one being spoken. An engine that fails to start, or a
// text it refuses, is reported through TensorTtsCrashListener.onCrash.
// Under Robolectric the engine's onInit never comes by itself: a test calls
// shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS).
package com.uupt.paddle.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class UuTensorTts {

    private static final String TAG = "UuTensorTts";

    private final TensorTtsCrashListener crashListener;
    private final TextToSpeech textToSpeech;
    private boolean ready;
    private boolean failed;
    private String pending;
    private int utterance;

    public UuTensorTts(Context context, TensorTtsCrashListener crashListener) {
        this.crashListener = crashListener;
        // The application context: the engine binding outlives the activity that asked for it.
        this.textToSpeech = new TextToSpeech(context.getApplicationContext(), this::onInit);
    }

    public void speakText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (failed) {
            Log.w(TAG, "speech engine unavailable, not spoken: " + text);
        } else if (ready) {
            say(text);
        } else {
            pending = text;
        }
    }

    private void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            failed = true;
            report("语音引擎初始化失败(" + status + ")");
            return;
        }
        ready = true;
        if (textToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE) < TextToSpeech.LANG_AVAILABLE) {
            Log.w(TAG, "no Chinese voice, speaking with the engine's default language");
        }
        if (pending != null) {
            String text = pending;
            pending = null;
            say(text);
        }
    }

    private void say(String text) {
        int result = textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "uu-tts-" + (++utterance));
        if (result != TextToSpeech.SUCCESS) {
            report("语音播报失败");
        }
    }

    private void report(String message) {
        Log.e(TAG, message);
        if (crashListener != null) {
            crashListener.onCrash(message);
        }
    }
}
