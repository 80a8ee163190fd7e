/*
 * Keeps the graphics that callers add and clear, and draws them in insertion order each time the
 * view draws. One lock guards the list, so add and clear from another thread cannot change it
 * while onDraw walks it. Each Graphic holds its overlay so it can reach the coordinate helpers and
 * request redraws.
 */
package com.ai.face.faceVerify.graphic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws a set of graphics over the camera preview. Graphics give their positions in
 * image coordinates; translateX/translateY and scaleX/scaleY map them to the view, here one to one.
 */
public class FaceTipsOverlay extends View {
    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();

    /**
     * One item drawn on the overlay; subclasses implement draw.
     */
    public abstract static class Graphic {
        public final FaceTipsOverlay overlay;

        public Graphic(FaceTipsOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Scales a length from image to view pixels; the overlay is laid over the image one to one. */
        public float scaleX(float imagePixels) {
            // translateX and translateY go through these methods, so overriding scaleX or scaleY
            // changes both; as written, 50 maps to 50.
            return imagePixels;
        }

        public float scaleY(float imagePixels) {
            return imagePixels;
        }

        /** Maps an image x coordinate to the view. */
        public float translateX(float x) {
            return scaleX(x);
        }

        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public FaceTipsOverlay(Context context) {
        this(context, null);
    }

    public FaceTipsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Removes all graphics and redraws. */
    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // add does not redraw, so new graphics appear only after a later postInvalidate or another
        // redraw.
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // Drawing under the lock makes add and clear wait until the frame is drawn.
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
