/*
 * Finds the eye band's tilt and redraws the picture rotated to cancel it. The left and right edge
 * midpoints of the band give a line, atan2 gives that line's angle, and a Matrix rotation by the
 * opposite angle about the band's centre is drawn onto a new ARGB_8888 bitmap of the input's size.
 */
package imageprocess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Straightens a face: turns the picture about the middle of the eye band so the band (the line
 * through its left and right edge midpoints, i.e. the eyes) is level. Same size as the input.
 */
public final class ImageDeskewer {

    private ImageDeskewer() {
    }

    /** corners: left-top, right-top, right-bottom, left-bottom of the eye band, as FaceBox gives. */
    public static Bitmap deskew(Bitmap bitmap, PointF[] corners) {
        // A null array or one with fewer than four corners is refused before any corner is read.
        // Corners past the fourth are ignored.
        if (corners == null || corners.length < 4) {
            throw new IllegalArgumentException("four eye band corners needed");
        }
        // Each midpoint averages a top corner and a bottom corner, so the band's height has no
        // effect on the angle.
        float lx = (corners[0].x + corners[3].x) / 2f, ly = (corners[0].y + corners[3].y) / 2f;
        float rx = (corners[1].x + corners[2].x) / 2f, ry = (corners[1].y + corners[2].y) / 2f;
        // atan2 of rise over run: a left midpoint at (100,200) and a right one at (200,300) give
        // 45 degrees. Since y grows downward, a positive angle means the right side sits lower.
        float degrees = (float) Math.toDegrees(Math.atan2(ry - ly, rx - lx));
        Matrix matrix = new Matrix();
        // Rotating by the negative angle about the band's centre brings both midpoints level while
        // that centre stays in place.
        matrix.setRotate(-degrees, (lx + rx) / 2f, (ly + ry) / 2f);
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Parts rotated past the edges are cut off, and uncovered areas stay transparent because
        // the new bitmap starts with every pixel at zero. Filtering smooths the resampled pixels.
        new Canvas(out).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
