// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceLandmark (ML Kit is not served here).
// Left and right are the person's own, so LEFT_EYE lies on the image's right.
package com.google.mlkit.vision.face;

import android.graphics.PointF;

public class FaceLandmark {
    public static final int LEFT_CHEEK = 1;
    public static final int LEFT_EYE = 4;
    public static final int RIGHT_CHEEK = 7;
    public static final int RIGHT_EYE = 10;

    public final int landmarkType;
    public final PointF position;

    public FaceLandmark(int landmarkType, PointF position) {
        this.landmarkType = landmarkType;
        this.position = position;
    }

    public int getLandmarkType() {
        return landmarkType;
    }

    public PointF getPosition() {
        return position;
    }
}
