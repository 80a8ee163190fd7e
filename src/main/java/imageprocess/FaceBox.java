/*
 * A mutable face box that can be squared, clipped and rounded to a Rect. Squaring can push edges
 * outside the picture, and clipToImage pulls them back.
 */
package imageprocess;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A face found by FaceDetector: its box in the picture's pixels, and the four corners of its eye
 * band (left-top, right-top, right-bottom, left-bottom; the left and right edges pass through the
 * eye centres) that ImageDeskewer straightens by.
 */
public class FaceBox {
    /**
     * Edges are in picture pixels; right and bottom lie one past the face's last pixel.
     */
    public float left;
    public float top;
    public float right;
    public float bottom;
    public PointF[] corners;
    /** Picture pixels per pixel of the reduced copy the face was found in. */
    public float scale;

    public FaceBox(float left, float top, float right, float bottom, PointF[] corners, float scale) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.corners = corners;
        this.scale = scale;
    }

    /** Grows the shorter side about the centre so the box is square. */
    public void makeSquare() {
        // For example, a box 100 wide by 140 tall at left 0, top 0 gives side 140 and centre x 50,
        // so left becomes -20 and right becomes 120.
        float side = Math.max(right - left, bottom - top);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        left = cx - side / 2f;
        right = cx + side / 2f;
        top = cy - side / 2f;
        bottom = cy + side / 2f;
    }

    /** Cuts the box to the picture (0..width, 0..height). */
    public void clipToImage(int width, int height) {
        // Each edge is clamped on its own, so a squared box cut at one edge is no longer square.
        left = Math.max(0, Math.min(width, left));
        right = Math.max(0, Math.min(width, right));
        top = Math.max(0, Math.min(height, top));
        bottom = Math.max(0, Math.min(height, bottom));
    }

    public Rect toRect() {
        // Math.round on a float gives an int, with halves rounded up.
        return new Rect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }
}
