// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions (ML Kit is not served here).
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_NONE = 1;
    public static final int LANDMARK_MODE_ALL = 2;
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int CONTOUR_MODE_ALL = 2;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    public final int landmarkMode;
    public final int classificationMode;
    public final int contourMode;
    /** Smallest face reported: head width over image width. */
    public final float minFaceSize;

    private FaceDetectorOptions(Builder builder) {
        landmarkMode = builder.landmarkMode;
        classificationMode = builder.classificationMode;
        contourMode = builder.contourMode;
        minFaceSize = builder.minFaceSize;
    }

    public static class Builder {
        private int landmarkMode = LANDMARK_MODE_NONE;
        private int classificationMode = CLASSIFICATION_MODE_NONE;
        private int contourMode = CONTOUR_MODE_NONE;
        private float minFaceSize = 0.1f;

        /** No model here, so no speed / accuracy trade-off to make. */
        public Builder setPerformanceMode(int performanceMode) {
            // ML Kit's builder keeps the performance mode for its detector; here the argument is
            // dropped, so the built options never carry it.
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            this.landmarkMode = landmarkMode;
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public Builder setMinFaceSize(float minFaceSize) {
            this.minFaceSize = minFaceSize;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(this);
        }
    }
}
