/*
 * Carries verification settings from a Builder into public fields that AbstractFaceVerifier reads
 * through the getters. The Builder starts with liveness off, threshold 0.85, a 15-second timeout
 * and two motion steps, and create() copies its current values into a new instance.
 */
package com.ai.face.faceVerify.verify;

import android.content.Context;
import android.graphics.Bitmap;

import com.ai.face.faceVerify.graphic.FaceTipsOverlay;

/**
 * engine args
 */
public class FaceProcessBuilder {

    public final FaceTipsOverlay graphicOverlay;
    public final Context context;
    public final boolean liveCheck;
    /**
     * When this is null, a finished liveness run ends in onAliveCheckPass; when it is set,
     * AbstractFaceVerifier passes cropped faces to onFaceCropped instead.
     */
    public final Bitmap baseBitmap;
    public final ProcessCallBack processCallBack;
    /**
     * Copied into AbstractFaceVerifier.threshold; FaceVerifyUtils only warns when it falls outside
     * 0.8 to 0.95.
     */
    public final float threshold;
    /**
     * Given in seconds; startTimeout multiplies it by 1000, and FaceVerifyUtils warns about values
     * outside 9 to 16 but keeps them.
     */
    public final int verifyTimeOut;
    public final String licenceKey;
    /**
     * The only non-final field, so FaceVerifyUtils can replace an out-of-range step count through
     * setMotionStepSize after create().
     */
    public int motionStepSize;

    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    public Context getContext() {
        return context;
    }

    public FaceTipsOverlay getGraphicOverlay() {
        return graphicOverlay;
    }

    public int getMotionStepSize() {
        return motionStepSize;
    }

    public ProcessCallBack getProcessCallBack() {
        return processCallBack;
    }

    public float getThreshold() {
        return threshold;
    }

    public int getVerifyTimeOut() {
        return verifyTimeOut;
    }

    public boolean isLiveCheck() {
        return liveCheck;
    }

    public FaceProcessBuilder(Builder builder) {
        this.graphicOverlay = builder.graphicOverlay;
        this.context = builder.context;
        this.liveCheck = builder.liveCheck;
        this.baseBitmap = builder.baseBitmap;
        this.processCallBack = builder.processCallBack;
        this.threshold = builder.threshold;
        this.verifyTimeOut = builder.verifyTimeOut;
        this.licenceKey = builder.licenceKey;
        this.motionStepSize = builder.motionStepSize;
    }


    /**
     * A change affects only verifiers built afterwards, because AbstractFaceVerifier copies the
     * value in its constructor.
     */
    public  void  setMotionStepSize(int motionStepSize){
        this.motionStepSize = motionStepSize;
    }


    public static class Builder {
        private FaceTipsOverlay graphicOverlay;
        private Context context;
        private boolean liveCheck = false;
        private Bitmap baseBitmap;
        private ProcessCallBack processCallBack;
        private float threshold = 0.85f;
        private int verifyTimeOut = 15;
        private String licenceKey;
        private int motionStepSize = 2;

        /**
         * The context is the only value required here; every other setting keeps its default
         * unless a setter is called.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public FaceProcessBuilder create(){
            return new FaceProcessBuilder(this);
        }

        public Builder setBaseBitmap(Bitmap baseBitmap) {
            this.baseBitmap = baseBitmap;
            return this;
        }

        public Builder setGraphicOverlay(FaceTipsOverlay graphicOverlay) {
            this.graphicOverlay = graphicOverlay;
            return this;
        }


        public Builder setLicenceKey(String licenceKey) {
            this.licenceKey = licenceKey;
            return this;
        }

        public Builder setLiveCheck(boolean liveCheck) {
            this.liveCheck = liveCheck;
            return this;
        }

        /*
         step size 1--2
         */
        public Builder setMotionStepSize(int motionStepSize) {
            // No range check is made here; FaceVerifyUtils.setDetectorParams resets any value
            // outside 1 to 2 to 2.
            this.motionStepSize = motionStepSize;
            return this;
        }

        public Builder setProcessCallBack(ProcessCallBack processCallBack) {
            this.processCallBack = processCallBack;
            return this;
        }

        public Builder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        /*
        second
         */
        public Builder setVerifyTimeOut(int verifyTimeOut) {
            this.verifyTimeOut = verifyTimeOut;
            return this;
        }
    }
}
