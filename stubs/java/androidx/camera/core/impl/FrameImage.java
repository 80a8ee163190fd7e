// Part of the CameraX stand-in (see FileCamera): a camera frame as an android.media.Image in
// YUV_420_888, made of plain byte buffers.
package androidx.camera.core.impl;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public final class FrameImage extends Image {
    private final int width;
    private final int height;
    private final long timestamp;
    private final Plane[] planes;

    /** Y, U, V planes given by their buffers, row strides and pixel strides. */
    public FrameImage(int width, int height, long timestamp, ByteBuffer[] buffers, int[] rowStrides, int[] pixelStrides) {
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        planes = new Plane[3];
        for (int i = 0; i < 3; i++) {
            planes[i] = new BufferPlane(buffers[i], rowStrides[i], pixelStrides[i]);
        }
        mIsImageValid = true;
    }

    /**
     * The layout most camera HALs give: the V and U planes are views one byte apart into a single
     * interleaved V,U block (pixel stride 2).
     */
    public static FrameImage fromNv21(byte[] nv21, int width, int height, long timestamp) {
        int ySize = width * height;
        int chroma = ySize / 2;
        ByteBuffer y = ByteBuffer.wrap(nv21, 0, ySize).slice();
        ByteBuffer v = ByteBuffer.wrap(nv21, ySize, chroma - 1).slice();
        ByteBuffer u = ByteBuffer.wrap(nv21, ySize + 1, chroma - 1).slice();
        return new FrameImage(width, height, timestamp, new ByteBuffer[]{y, u, v},
                new int[]{width, width, width}, new int[]{1, 2, 2});
    }

    @Override
    public int getFormat() {
        throwISEIfImageIsInvalid();
        return ImageFormat.YUV_420_888;
    }

    @Override
    public int getWidth() {
        throwISEIfImageIsInvalid();
        return width;
    }

    @Override
    public int getHeight() {
        throwISEIfImageIsInvalid();
        return height;
    }

    @Override
    public long getTimestamp() {
        throwISEIfImageIsInvalid();
        return timestamp;
    }

    @Override
    public int getTransform() {
        return 0;
    }

    @Override
    public int getScalingMode() {
        return 0;
    }

    @Override
    public Plane[] getPlanes() {
        throwISEIfImageIsInvalid();
        return planes;
    }

    @Override
    public void close() {
        // Only marks the image invalid: plane buffers fetched earlier stay readable, unlike an
        // Image from a real camera, whose buffers are freed on close.
        mIsImageValid = false;
    }

    private static final class BufferPlane extends Plane {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        BufferPlane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
