/*
 * Draws a detected face's contour points and its eye and cheek landmarks as small red circles on a
 * FaceTipsOverlay. A caller passes each new ML Kit Face to setFace, which stores it and asks the
 * overlay to redraw. draw then reads that face and maps every point through the overlay's
 * translateX and translateY before painting it. Until a face is set, draw paints nothing.
 */
package com.ai.face.faceVerify.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceLandmark;

import java.util.List;

/**
 * Graphic instance for rendering face mesh graphic within the associated graphic overlay view.
 */
public class FaceMeshGraphic extends FaceTipsOverlay.Graphic {
    public final Paint pointPaint;
    /**
     * draw reads this once into a local, so a setFace call during a pass cannot switch faces
     * halfway through the drawing.
     */
    public volatile Face face;
    public final Paint textPaint;
    public final Paint strokePaint;
    public FaceMeshGraphic(FaceTipsOverlay overlay) {
        super(overlay);

        pointPaint = new Paint();
        pointPaint.setColor(Color.RED);
        pointPaint.setStrokeWidth(1f);

        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(33f);

        //part border
        strokePaint = new Paint();
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1f);
    }

    public void setFace(Face face) {
        this.face = face;
        // postInvalidate only schedules a redraw, so draw runs later with this face rather than
        // during this call.
        super.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Face currentFace = face;
        if (currentFace == null) {
            return;
        }
        translateX(currentFace.getBoundingBox().centerX());
        translateY(currentFace.getBoundingBox().centerY());
        scaleX(currentFace.getBoundingBox().width());
        scaleY(currentFace.getBoundingBox().height());

        //point
        List<FaceContour> contours = currentFace.getAllContours();
        // Each point of every contour becomes a circle of radius 3 in the overlay's mapped
        // coordinates.
        for (FaceContour contour : contours) {
            List<PointF> facePoints = contour.getPoints();
            for (PointF point : facePoints) {
                canvas.drawCircle(translateX(point.x), translateY(point.y), 3, pointPaint);
            }
        }
        // getLandmark returns null when that landmark was not found, so each of the four is drawn
        // only when it is present.
        FaceLandmark leftEye = currentFace.getLandmark(FaceLandmark.LEFT_EYE);
        if (leftEye != null)
        canvas.drawCircle(translateX(leftEye.getPosition().x), translateY(leftEye.getPosition().y), 3, pointPaint);

        FaceLandmark rightEye = currentFace.getLandmark(FaceLandmark.RIGHT_EYE);
        if (rightEye != null)
            canvas.drawCircle(translateX(rightEye.getPosition().x), translateY(rightEye.getPosition().y), 3, pointPaint);
        FaceLandmark leftCheek = currentFace.getLandmark(FaceLandmark.LEFT_CHEEK);
        if (leftCheek != null)
            canvas.drawCircle(translateX(leftCheek.getPosition().x), translateY(leftCheek.getPosition().y), 3, pointPaint);
        FaceLandmark rightCheek = currentFace.getLandmark(FaceLandmark.RIGHT_CHEEK);
        if (rightCheek != null)
            canvas.drawCircle(translateX(rightCheek.getPosition().x), translateY(rightCheek.getPosition().y), 3, pointPaint);

    }
}
