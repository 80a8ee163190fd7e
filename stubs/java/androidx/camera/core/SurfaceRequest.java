// Stand-in for CameraX's androidx.camera.core.SurfaceRequest (camera stand-in, see FileCamera): instead
// of a Surface, the provider gives a sink that receives each preview picture.
package androidx.camera.core;

import android.graphics.Bitmap;

import java.util.function.Consumer;

public final class SurfaceRequest {
    private final int width;
    private final int height;
    private final boolean mirrored;
    private volatile Consumer<Bitmap> sink;

    SurfaceRequest(int width, int height, boolean mirrored) {
        this.width = width;
        this.height = height;
        this.mirrored = mirrored;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Front-lens previews are shown mirrored, as CameraX does. */
    public boolean isMirrored() {
        return mirrored;
    }

    public void provideSink(Consumer<Bitmap> sink) {
        this.sink = sink;
    }

    void draw(Bitmap frame) {
        Consumer<Bitmap> target = sink;
        if (target != null) {
            target.accept(frame);
        }
    }
}
