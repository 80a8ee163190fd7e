/*
 * Copies FaceBox's values into the type FaceLocator returns; the corners array is shared, not
 * copied.
 */
package imageprocess;

/**
 * A face found by FaceLocator: the box and eye-band corners of FaceBox.
 */
public class DetectionRegion extends FaceBox {

    public DetectionRegion(FaceBox box) {
        super(box.left, box.top, box.right, box.bottom, box.corners, box.scale);
    }
}
