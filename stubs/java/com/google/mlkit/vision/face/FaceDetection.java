// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetection (ML Kit is not served here).
package com.google.mlkit.vision.face;

public class FaceDetection {

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
