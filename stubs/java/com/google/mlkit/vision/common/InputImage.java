// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (ML Kit is not served here):
// a bitmap and the rotation that makes it upright.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Unlike ML Kit's InputImage, this class exposes the bitmap and rotation as public fields and adds
 * uprightBitmap().
 */
public class InputImage {
    public final Bitmap bitmap;
    public final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Accepts any rotation, unlike ML Kit, which rejects all but 0, 90, 180 and 270.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }

    /** The image turned upright, which the detector reads (coordinates refer to it). */
    public Bitmap uprightBitmap() {
        if (rotationDegrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
