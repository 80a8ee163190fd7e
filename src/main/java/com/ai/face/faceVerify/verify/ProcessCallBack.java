package com.ai.face.faceVerify.verify;

import android.graphics.Bitmap;

/**
 * a algorithm callback, attach it when then setProcessCallBack()
 */
public  abstract  class  ProcessCallBack {

    /**
     *the process calls back the display instructions to the front end UI  in real time.
     */
    public abstract void onProcessTips(int code);

    /**
     *timer start
     * @param time: timer
     */
    public void onTimeOutStart(float time){}

    /**
     * check liveness
     * @param success liveness
     * @param bitmap  image
     */
    public void onAliveCheckPass(boolean success, Bitmap bitmap){}

    /**
     * 是否通过验证
     *
     * @param success
     */
    @Deprecated
    public void onCompleted(boolean success) {
    }

    /**
     * verify  process failed
     *
     * @param code:
     */
    public void onFailed(int code) {
    }

    /**
     *  most similar name
     */
    public void onMostSimilar(String name) {
    }

    /**
     * most similarity face
     */
    public void onVerifyMatched(boolean success) {
    }

    /**
     * anti spoofing return score
     */
    public void onSilentAntiSpoofing(float score){}

}
