/*
 * Checks a live face against a base bitmap: each cropped frame is scored by FaceSimilarity, logged
 * as pass or fail in compareResults, and the tally drives the inherited callBack, with
 * aliveCheckPassed limiting onCompleted to one call per run.
 */
package com.ai.face.faceVerify.verify;

import android.graphics.Bitmap;

import verify.BoundedList;
import similarity.FaceSimilarity;

import java.io.IOException;
import java.util.Queue;

import org.json.JSONException;

public class FaceCompareProcessor extends AbstractFaceVerifier {

    /**
     * Created with 11, the one held size that satisfies the failure check below, which needs more
     * than 10 frames.
     */
    public Queue<Boolean> compareResults = new BoundedList<>(11);

    public Bitmap faceBitmap;

    public FaceCompareProcessor(FaceProcessBuilder builder) throws IOException, JSONException {
        super(builder);
        faceBitmap = builder.getBaseBitmap();
        faceSimilarity = new FaceSimilarity(context.getAssets());
    }

    @Override
    public void release() {
        super.release();
        // A retry (initialize) judges only its own frames. The base constructor's first initialize
        // runs before compareResults is assigned.
        if (compareResults != null) {
            compareResults.clear();
        }
    }

    @Override
    public void onFaceCropped(final Bitmap bitmap) {

        // Without an AuthState instance the frame is rejected with code -6 before any comparison
        // is made.
        if (AuthState.getInstance() == null) {
            callBack.onFailed(-6);
            return;
        }
        final float compareRes = faceSimilarity.compare(faceBitmap, bitmap);

        // Strictly greater: a score equal to threshold is recorded as a failed frame.
        if (compareRes > threshold) {
            compareResults.offer(true);
        } else {
            compareResults.offer(false);
        }

        int passedTimes = 0;
        for (Boolean passed : compareResults) {
            if (passed) {
                passedTimes++;
            }
        }

        if (callBack != null) {
            if (passedTimes > 1) {
                /**人脸比对基本通过，通过结果并回传**/


                if (!aliveCheckPassed) {
                    callBack.onCompleted(true);
                    aliveCheckPassed = true;
                }
            } else {
                /**未能通过**/
                int comparedFaceCount = compareResults.size();
                // From the fifth held frame on, a tip is sent for each frame that is still short
                // of two passes.
                if (comparedFaceCount > 4) {
                    /**如果检测次数大于4则提示**/
                    callBack.onProcessTips(VerifyStatus.VERIFY_DETECT_TIPS_ENUM.ACTION_PROCESS);
                }
                // For example, 11 held frames with only 1 pass end the run with a single failure
                // verdict.
                if (comparedFaceCount > 10 && !aliveCheckPassed) {
                    /**如果检测次数大于10则认证失败**/
                    callBack.onCompleted(false);
                    aliveCheckPassed = true;
                }
            }
        }


    }

}
