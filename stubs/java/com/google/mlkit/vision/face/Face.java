// Stand-in for ML Kit's com.google.mlkit.vision.face.Face (ML Kit is not served here): one face
// as FaceDetector measured it. Probabilities are null without CLASSIFICATION_MODE_ALL, landmarks
// and contours absent without LANDMARK_MODE_ALL / CONTOUR_MODE_ALL.
package com.google.mlkit.vision.face;

import android.graphics.Rect;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ML Kit's Face, which has no public constructor or fields, this one is built and filled
 * directly, and it lacks getHeadEulerAngleZ and getContour.
 */
public class Face {
    public final Rect boundingBox;
    /** Degrees: X is pitch (positive looking up), Y is yaw (positive turned toward the image's right). */
    public float headEulerAngleX;
    public float headEulerAngleY;
    public Float smilingProbability;
    public Float leftEyeOpenProbability;
    public Float rightEyeOpenProbability;
    public final List<FaceContour> contours = new ArrayList<>();
    public final SparseArray<FaceLandmark> landmarks = new SparseArray<>();

    public Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public float getHeadEulerAngleX() {
        return headEulerAngleX;
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }

    public Float getSmilingProbability() {
        return smilingProbability;
    }

    public Float getLeftEyeOpenProbability() {
        return leftEyeOpenProbability;
    }

    public Float getRightEyeOpenProbability() {
        return rightEyeOpenProbability;
    }

    public List<FaceContour> getAllContours() {
        return contours;
    }

    public FaceLandmark getLandmark(int landmarkType) {
        return landmarks.get(landmarkType);
    }
}
