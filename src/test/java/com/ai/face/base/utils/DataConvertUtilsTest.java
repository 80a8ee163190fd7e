/*
 * Tests DataConvertUtils' YUV and bitmap conversions on small frames built in memory. One NV21
 * buffer is repacked into three plane layouts, and planesToNv21 must turn each back into the same
 * bytes. Crop rectangles are checked as centred squares, a white bitmap's NV21 is checked byte for
 * byte, and a frame of four coloured quadrants goes through rotation, mirroring and cropping.
 * FrameImage and FrameProxy wrap plain buffers as camera images.
 */
package com.ai.face.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.impl.FrameImage;
import androidx.camera.core.impl.FrameProxy;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frame conversions. */
@RunWith(RobolectricTestRunner.class)
public class DataConvertUtilsTest {
    /**
     * An 8x4 frame has 32 luma bytes and 16 chroma bytes, the chroma being 2 rows of 8 interleaved
     * bytes.
     */
    static final int W = 8, H = 4;

    /**
     * Planes are in Y, U, V order. Y always has pixel stride 1, while U and V share the same row
     * stride and pixel stride.
     */
    static FrameImage image(ByteBuffer y, ByteBuffer u, ByteBuffer v, int yStride, int uvStride, int uvPixel) {
        return new FrameImage(W, H, 0, new ByteBuffer[]{y, u, v}, new int[]{yStride, uvStride, uvStride},
                new int[]{1, uvPixel, uvPixel});
    }

    @Test
    public void everyPlaneLayoutGivesTheSameNv21() {
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // i*7+3 gives 48 distinct bytes because 7 is odd, so any byte that lands in the wrong
            // place changes the result.
            nv21[i] = (byte) (i * 7 + 3);
        }
        // interleaved V,U block (the NV21 shortcut)
        Image semiPlanar = FrameImage.fromNv21(nv21, W, H, 0);
        // planar I420: separate U and V planes
        byte[] u = new byte[W * H / 4], v = new byte[W * H / 4];
        for (int i = 0; i < u.length; i++) {
            // NV21 chroma stores V then U for each pair: chroma byte 2i is V and byte 2i+1 is U.
            v[i] = nv21[W * H + 2 * i];
            u[i] = nv21[W * H + 2 * i + 1];
        }
        // The Y plane is a slice of the first 32 bytes, so it holds luma only. The separate chroma
        // planes have row stride W/2 = 4 and pixel stride 1.
        Image planar = image(ByteBuffer.wrap(nv21, 0, W * H).slice(), ByteBuffer.wrap(u), ByteBuffer.wrap(v), W, W / 2, 1);
        // rows padded to 12 bytes, the last row unpadded, as camera buffers are
        int stride = 12;
        // Y needs 12*3+8 = 44 bytes and the VU block 12*1+8 = 20, because the last row has no
        // padding.
        byte[] y = new byte[stride * (H - 1) + W], vu = new byte[stride * (H / 2 - 1) + W];
        for (int r = 0; r < H; r++) {
            System.arraycopy(nv21, r * W, y, r * stride, W);
        }
        for (int r = 0; r < H / 2; r++) {
            System.arraycopy(nv21, W * H + r * W, vu, r * stride, W);
        }
        // V starts at the block's first byte and U one byte later, both with pixel stride 2. Each
        // view is one byte shorter than the block.
        Image padded = image(ByteBuffer.wrap(y), ByteBuffer.wrap(vu, 1, vu.length - 1).slice(),
                ByteBuffer.wrap(vu, 0, vu.length - 1).slice(), stride, stride, 2);

        // Only the interleaved layout is recognised as NV21 as it stands; separate U and V planes
        // are not.
        assertTrue(DataConvertUtils.isNv21Layout(semiPlanar.getPlanes(), W, H));
        assertFalse(DataConvertUtils.isNv21Layout(planar.getPlanes(), W, H));
        for (Image image : new Image[]{semiPlanar, planar, padded}) {
            // In every layout the result's backing array must be exactly the 48 original bytes,
            // padding removed and chroma reinterleaved.
            assertArrayEquals(nv21, DataConvertUtils.planesToNv21(image.getPlanes(), W, H).array());
        }
    }

    @Test
    public void cropRectsAreCentredSquares() {
        // For 640x480 with margin 40 the side is 480-2*40 = 400, the left edge is (640-400)/2 =
        // 120 and the top is 40.
        assertEquals(new Rect(120, 40, 520, 440), DataConvertUtils.getCenterCropRect(640, 480, 40));
        assertEquals(new Rect(40, 120, 440, 520), DataConvertUtils.getCenterCropRect(480, 640, 40));
        FrameProxy frame = new FrameProxy(FrameImage.fromNv21(new byte[640 * 480 * 3 / 2], 640, 480, 0), 0, () -> { });
        // A 640x480 frame with rotation 0 gives the same rect as getCenterCropRect(480, 640, 40),
        // so getRect swaps the frame's width and height.
        assertEquals(new Rect(40, 120, 440, 520), DataConvertUtils.getRect(frame, 40));
    }

    @Test
    public void nv21OfABitmap() {
        Bitmap white = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // White becomes luma 235 for all 8 pixels and chroma 128 for the 4 VU bytes of a 4x2
        // image.
        assertArrayEquals(new byte[]{(byte) 235, (byte) 235, (byte) 235, (byte) 235, (byte) 235, (byte) 235,
                (byte) 235, (byte) 235, (byte) 128, (byte) 128, (byte) 128, (byte) 128}, DataConvertUtils.bitmapToNv21(white, 4, 2));
        // A height that does not match the bitmap returns null instead of throwing.
        assertNull(DataConvertUtils.bitmapToNv21(white, 4, 4));
    }

    /** Quadrants red, green / blue, white; the rotation and mirror of the frame, and the crop. */
    @Test
    public void frameBecomesUprightMirroredCroppedBitmap() {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        int[] argb = new int[64 * 48];
        for (int p = 0; p < argb.length; p++) {
            // The lower half adds 2 and the right half adds 1, giving red and green on top with
            // blue and white below.
            argb[p] = colors[(p / 64 >= 24 ? 2 : 0) + (p % 64 >= 32 ? 1 : 0)];
        }
        // The frame reports rotation 90, so the conversion has to turn it upright.
        FrameProxy frame = new FrameProxy(FrameImage.fromNv21(DataConvertUtils.argbToNv21(argb, 64, 48), 64, 48, 0), 90, () -> { });
        Bitmap out = DataConvertUtils.imageProxy2Bitmap(frame, 4, true);
        // The rotated frame is 48x64; margin 4 gives a square of 48-2*4 = 40.
        assertEquals(40, out.getWidth());
        assertEquals(40, out.getHeight());
        // turned a quarter clockwise (blue top-left, red top-right), then mirrored
        assertEquals(Color.RED, dominant(out.getPixel(5, 5)));
        assertEquals(Color.BLUE, dominant(out.getPixel(34, 5)));
        assertEquals(Color.GREEN, dominant(out.getPixel(5, 34)));
        assertEquals(Color.WHITE, dominant(out.getPixel(34, 34)));
    }

    static int dominant(int c) {
        // Each channel is cut at 160, so colours blurred by the YUV round trip and filtering still
        // map to a pure colour.
        int r = Color.red(c) > 160 ? 255 : 0, g = Color.green(c) > 160 ? 255 : 0, b = Color.blue(c) > 160 ? 255 : 0;
        return Color.rgb(r, g, b);
    }
}
