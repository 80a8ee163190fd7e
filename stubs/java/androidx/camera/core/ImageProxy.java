// Stand-in for CameraX's androidx.camera.core.ImageProxy (camera stand-in, see FileCamera).
package androidx.camera.core;

import android.media.Image;

/**
 * Unlike CameraX's ImageProxy, this offers no getPlanes() or crop rect.
 */
public interface ImageProxy extends AutoCloseable {
    /** The frame as an android.media.Image in YUV_420_888; invalid after close(). */
    Image getImage();

    ImageInfo getImageInfo();

    int getFormat();

    int getWidth();

    int getHeight();

    /** Hands the frame back to the camera, which then delivers the next one. */
    @Override
    void close();
}
