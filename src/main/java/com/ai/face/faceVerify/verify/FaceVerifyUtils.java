/*
 * Wraps one AbstractFaceVerifier behind a small API. setDetectorParams checks the builder and
 * creates the verifier; goVerify feeds camera frames to it; pause, retry and destroy forward to
 * its notifyNoFaceRepeatedly, initialize and release. setDetectorParams must run first, because
 * only goVerify checks for a missing verifier.
 */
package com.ai.face.faceVerify.verify;

import android.util.Log;
import android.widget.Toast;

import androidx.camera.core.ImageProxy;

import com.ai.face.lib.R;

import java.io.IOException;

import org.json.JSONException;

/**
 * process pipeline
 */
public class FaceVerifyUtils {

    private AbstractFaceVerifier faceVerifier;


    /**
     * release the timer and the anti spoofing engine
     */
    public void destroyProcess(){
        faceVerifier.release();
    }

    /**
     *process image
     *
     * @param imageProxy camera frame
     */
    public void goVerify(ImageProxy imageProxy,int facing) {
        if (faceVerifier == null) {
            Log.e("AI","没有初始化，init failed ");
            return;
        }
        faceVerifier.processImage(imageProxy,facing);
    }

    /**
     * pause
     */
    public void pauseProcess(){
        faceVerifier.notifyNoFaceRepeatedly();
    }


    /**
     *retry
     */
    public void retryVerify() throws IOException, JSONException {
        faceVerifier.initialize();
    }


    /**
     * arg
     */
    public void setDetectorParams(FaceProcessBuilder builder) throws IOException, JSONException {
        //check the params are in range:
        //step size 1-2
        if (builder.getMotionStepSize()>2||builder.getMotionStepSize()<1){
            // A step count of 0 or 3, for example, becomes 2 before the verifier is built, so the
            // verifier copies the corrected value.
            builder.setMotionStepSize(2);
            Toast.makeText(builder.getContext(), R.string.liveness_step_size,Toast.LENGTH_LONG).show();
        }

        faceVerifier = new FaceCompareProcessor(builder);

        // A threshold or timeout outside its range only raises a toast and the value is kept, e.g.
        // a 20-second timeout still runs for 20 seconds.
        if (builder.getThreshold()>0.95f||builder.getThreshold()<0.8f){
            Toast.makeText(builder.getContext(), R.string.threshold_scope_tips,Toast.LENGTH_LONG).show();
        }

        if (builder.getVerifyTimeOut()>16){
            Toast.makeText(builder.getContext(), R.string.timeout_scope_tips,Toast.LENGTH_LONG).show();
        }
        if (builder.getVerifyTimeOut()<9){
            Toast.makeText(builder.getContext(), R.string.timeout_scope_tips,Toast.LENGTH_LONG).show();
        }
    }

}
