// Part of the CameraX stand-in (see FileCamera): the ImageProxy handed to the analyzer.
package androidx.camera.core.impl;

import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FrameProxy implements ImageProxy, ImageInfo {
    private final FrameImage image;
    private final int rotationDegrees;
    private final Runnable onClose;
    private final AtomicBoolean closed = new AtomicBoolean();

    public FrameProxy(FrameImage image, int rotationDegrees, Runnable onClose) {
        this.image = image;
        this.rotationDegrees = rotationDegrees;
        this.onClose = onClose;
    }

    @Override
    public Image getImage() {
        return closed.get() ? null : image;
    }

    @Override
    public ImageInfo getImageInfo() {
        return this;
    }

    @Override
    public int getFormat() {
        return image.getFormat();
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    /**
     * FileCamera always passes 0 here, whereas CameraX reports the rotation that makes the frame
     * upright.
     */
    @Override
    public int getRotationDegrees() {
        return rotationDegrees;
    }

    @Override
    public void close() {
        if (closed.compareAndSet(false, true)) {
            image.close();
            onClose.run();
        }
    }
}
