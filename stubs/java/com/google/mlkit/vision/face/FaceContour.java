// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceContour (ML Kit is not served here):
// the inner lip edges, points from the mouth's left corner to its right in image pixels.
package com.google.mlkit.vision.face;

import android.graphics.PointF;

import java.util.List;

/**
 * Only two of ML Kit's contour types are defined here.
 */
public class FaceContour {
    public static final int UPPER_LIP_BOTTOM = 9;
    public static final int LOWER_LIP_TOP = 10;

    public final int faceContourType;
    public final List<PointF> points;

    public FaceContour(int faceContourType, List<PointF> points) {
        this.faceContourType = faceContourType;
        this.points = points;
    }

    public int getFaceContourType() {
        return faceContourType;
    }

    public List<PointF> getPoints() {
        return points;
    }
}
