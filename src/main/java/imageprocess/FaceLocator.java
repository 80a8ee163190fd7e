/*
 * Adapts FaceDetector's output for 1:1 verification: detect runs the same search and wraps each
 * FaceBox as a DetectionRegion, keeping the largest-first order.
 */
package imageprocess;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.Vector;

/**
 * Locates faces for 1:1 verification with the same classical search as FaceDetector.
 */
public class FaceLocator {
    private final FaceDetector detector;

    public FaceLocator(AssetManager assetManager) throws IOException {
        detector = new FaceDetector(assetManager);
    }

    /** Faces in the picture, largest first, searched in a copy whose longer side is at most maxSize. */
    public Vector<DetectionRegion> detect(Bitmap bitmap, int maxSize) {
        // An empty list comes back for a null bitmap or a maxSize of 0 or less, since detectFaces
        // returns no faces then.
        Vector<DetectionRegion> regions = new Vector<>();
        for (FaceBox box : detector.detectFaces(bitmap, maxSize)) {
            regions.add(new DetectionRegion(box));
        }
        return regions;
    }
}
