// Stand-in for the speech SDK's TensorTtsCrashListener (com.uupt.paddle.tts, a private SDK): told, with a
// message, when the speech engine cannot start or cannot speak.
package com.uupt.paddle.tts;

public interface TensorTtsCrashListener {
    void onCrash(String message);
}
