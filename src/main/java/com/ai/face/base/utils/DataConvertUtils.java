/*
 * Converts camera frames and bitmaps between NV21 YUV, JPEG, RGB and ARGB forms, with no state
 * kept between calls. A CameraX frame goes through imageProxy2Bitmap. There, planesToNv21 packs
 * the three planes into one NV21 buffer. It bulk-copies when isNv21Layout finds the chroma planes
 * already interleaved, and otherwise calls copyPlaneToNv21 once per plane. yuvBufferToBitmap then
 * compresses that buffer to JPEG, whole or over a centered square from getCenterCropRect, decodes
 * it, and passes it to transformBitmap to rotate and mirror. In the other direction, bitmapToNv21
 * reads ARGB pixels for argbToNv21 to pack, and bitmapToRgb drops the fourth byte of each pixel.
 */
package com.ai.face.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.util.Log;

import androidx.camera.core.ImageProxy;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public class DataConvertUtils {

    /**
     * Copies the buffer from index 0 up to its limit, so it must hold one NV21 frame of width by
     * height, and its position ends at the limit. A positive cropX encodes only the centered
     * square from getCenterCropRect; otherwise the whole frame is encoded, both at JPEG quality
     * 100. Any exception is logged and gives null.
     */
    public static Bitmap yuvBufferToBitmap(ByteBuffer buffer, int width, int height, int rotationdegree, int cropX, boolean mirror) {
        buffer.rewind();
        int size = buffer.limit();
        byte[] bytes = new byte[size];
        buffer.get(bytes, 0, size);
        try {
            final YuvImage image = new YuvImage(bytes, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (cropX > 0) {
                Rect rect=getCenterCropRect(width,height,cropX);
                image.compressToJpeg(rect, 100, stream);
            }else {
                Rect rect=new Rect(0,0,width,height);
                image.compressToJpeg(rect, 100, stream);
            }
            Bitmap bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
            // transformBitmap recycles bmp whenever it builds a new bitmap, so only the returned
            // bitmap is valid afterwards.
            return transformBitmap(bmp,rotationdegree,mirror,false);
        } catch (Exception e) {
            Log.e("VisionProcessorBase", "Error: " + e.getMessage());
        }
        return null;
    }

    public static ByteBuffer planesToNv21(Image.Plane[] planes, int width, int height) {
        int imageSize = width * height;
        // Luma takes width*height bytes and the interleaved chroma half that, so 640x480 gives
        // 307200 + 153600 = 460800 bytes, with chroma from index 307200 as V, U, V, U.
        byte[] output = new byte[imageSize / 4 * 2 + imageSize];
        if (isNv21Layout(planes, width, height)) {
            // V and U already interleave in memory: copy Y, the first V byte, then the rest from the U plane.
            planes[0].getBuffer().get(output, 0, imageSize);
            planes[2].getBuffer().get(output, imageSize, 1);
            // Reads width*height/2 - 1 bytes, 153599 for 640x480: the U buffer starts one byte
            // past the V buffer, so it supplies every chroma byte after the first V.
            planes[1].getBuffer().get(output, imageSize + 1, imageSize * 2 / 4 - 1);
        } else {
            // Copy each plane pixel by pixel, interleaving V and U.
            copyPlaneToNv21(planes[0], width, height, output, 0, 1);
            // U lands on the odd chroma slots from imageSize + 1 and V, on the next line, on the
            // even ones from imageSize, each stepping 2.
            copyPlaneToNv21(planes[1], width, height, output, imageSize + 1, 2);
            copyPlaneToNv21(planes[2], width, height, output, imageSize, 2);
        }
        return ByteBuffer.wrap(output);
    }

    /**
     * Treats every 4 bytes as one pixel, as in ARGB_8888 where copyPixelsToBuffer writes R, G, B,
     * A, and keeps the first three; a 2x2 bitmap gives 16 bytes in and 12 out.
     */
    public static byte[] bitmapToRgb(Bitmap bitmap) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] rgbaData = byteBuffer.array();

        // Convert RGBA to RGB
        byte[] rgbData = new byte[rgbaData.length / 4 * 3];
        for (int i = 0; i < rgbaData.length / 4; i++) {
            rgbData[i * 3] = rgbaData[i * 4];
            rgbData[i * 3 + 1] = rgbaData[i * 4 + 1];
            rgbData[i * 3 + 2] = rgbaData[i * 4 + 2];
        }
        return rgbData;
    }

    /**
     * Takes the shorter image side as height and the longer as width, then returns a square of
     * side height - 2*rect spanning the short axis and centered on the long one. For 640x480 with
     * rect 40 that is Rect(40, 120, 440, 520), 400x400.
     */
    public static Rect getRect(ImageProxy image, int rect) {
        int height = (Objects.requireNonNull(image.getImage()).getWidth() < Objects.requireNonNull(image.getImage()).getHeight()) ? (Objects.requireNonNull(image.getImage()).getWidth()) : (Objects.requireNonNull(image.getImage()).getHeight());
        int width = (Objects.requireNonNull(image.getImage()).getWidth() < Objects.requireNonNull(image.getImage()).getHeight()) ? (Objects.requireNonNull(image.getImage()).getHeight()) : (Objects.requireNonNull(image.getImage()).getWidth());
        int left = rect;
        int top = (width / 2) - (height / 2) + (rect);
        int right = height - rect;
        int bottom = (width / 2) + (height / 2) - (rect);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Returns null when the proxy holds no Image; otherwise the proxy's rotation degrees make the
     * bitmap upright, and rect is the crop inset. The proxy is not closed here.
     */
    public static Bitmap imageProxy2Bitmap(ImageProxy imageProxy, int rect, boolean mirror) {//旋转图像
        if (imageProxy.getImage() == null) {
            return null;
        }
        ByteBuffer byteBuffer = planesToNv21(imageProxy.getImage().getPlanes(), imageProxy.getWidth(), imageProxy.getHeight());
        return yuvBufferToBitmap(byteBuffer, imageProxy.getWidth(), imageProxy.getHeight(), imageProxy.getImageInfo().getRotationDegrees(), rect, mirror);
    }

    /**
     * Rotation is applied before the flip, and createBitmap places the transformed result back at
     * 0,0, so 90 degrees turns a 640x480 bitmap into 480x640. createBitmap may hand back origin
     * itself when nothing changes, which is why recycling checks identity.
     */
    public static Bitmap transformBitmap(Bitmap origin, int rotationDegree,boolean flipx,boolean flipy) {
        // Look at whether our Bitmap needs to be rotated
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegree);
        // Whether we need to mirror it
        matrix.postScale(flipx ? -1.0F : 1.0F, flipy ? -1.0F : 1.0F);
        Bitmap bitmapAfterFlip = Bitmap.createBitmap(origin, 0,0,
                origin.getWidth(), origin.getHeight(), matrix, true);
        // Recycle the old bitmap if it has changed
        if (bitmapAfterFlip != origin) {
            origin.recycle();
        }
        return bitmapAfterFlip;
    }

    /**
     * Tests whether U and V are two views over one interleaved VU block. With V's start moved on
     * one byte and U's last byte dropped, equal contents mean V byte i+1 matches U byte i over the
     * overlap. For 640x480 the shortened V must also have 153598 bytes left. Both buffers'
     * position and limit are put back before returning.
     */
    public static boolean isNv21Layout(
            Image.Plane[] planes, int width, int height) {
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int vBufferPosition = vBuffer.position();
        int uBufferLimit = uBuffer.limit();
        // Temporarily shorten uBuffer in case it shares a memory address with the vBuffer.
        vBuffer.position(vBufferPosition + 1);
        uBuffer.limit(uBufferLimit - 1);
        // See whether the vBuffer may represent a nv21 plane
        boolean isLayout =
                ((vBuffer.remaining()
                        == (width * height * 2 / 4 - 2))
                        && (vBuffer.compareTo(uBuffer) == 0));
        // Restore the buffer states
        vBuffer.position(vBufferPosition);
        uBuffer.limit(uBufferLimit);
        // Otherwise the caller copies the planes one by one.
        return isLayout;
    }

    public static void copyPlaneToNv21(Image.Plane plane, int width, int height, byte[] nv21, int offset, int pixelStride) {
        ByteBuffer buffer = plane.getBuffer();
        buffer.rewind();

        // Rounds up because the last row may lack its padding; height / rows then gives the
        // subsampling. For a 640x480 chroma plane with row stride 640 and limit 153599 this is 240
        // rows, scale 2 and 320 columns.
        int numRow = (buffer.limit() + plane.getRowStride() - 1) / plane.getRowStride();
        // An empty buffer gives zero rows, and the division below would fail.
        if (numRow == 0) {
            return;
        }
        int scaleFactor = height / numRow;
        int numCol = width / scaleFactor;

        int bufferPos;
        int rowStart = 0;
        // Copy pixels one by one respect to pixel stride.
        for (int row = 0; row < numRow; row++) {
            bufferPos = rowStart;
            for (int col = 0; col < numCol; col++) {
                // Absolute get, so the buffer's position is left untouched.
                nv21[offset] = buffer.get(bufferPos);
                offset += pixelStride;
                bufferPos += plane.getPixelStride();
            }
            // Jumps by row stride, skipping any padding at the end of each row.
            rowStart += plane.getRowStride();
        }
    }

    /**
     * Centered square whose side is the shorter dimension minus 2*crop; 640x480 with crop 40 gives
     * size 200 and Rect(120, 40, 520, 440).
     */
    public static Rect getCenterCropRect(int width,int height,int crop) {
        int left = 0, top = 0, size = 0;
        if (width > height) {
            size = height / 2 - crop;
            left = width / 2 - size;
            top = crop;
        } else {
            size = width / 2 - crop;
            left = crop;
            top = height / 2 - size;
        }
        int right = width / 2 + size, bottom = height / 2 + size;
        return new Rect(left, top, right, bottom);
    }

    public static byte[] bitmapToNv21(Bitmap bitmap, int width, int height) {
        // Only the top-left width by height pixels are read, so the bitmap must be at least that
        // large; if not, or if it is null, the result is null.
        if (bitmap != null&&bitmap.getWidth() >= width && bitmap.getHeight() >= height) {
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);

            return argbToNv21(argb, width, height);
        }

        return null;
    }

    /**
     * Integer fixed-point RGB to YUV with alpha ignored. Chroma is taken from the top-left pixel
     * of each 2x2 block, not averaged. index counts pixels across rows, so for an even width its
     * parity is the column's. White (255,255,255) gives Y = (56228 >> 8) + 16 = 235, with U and V
     * both 128.
     */
    public static byte[] argbToNv21(int[] input, int width, int height) {
        int frameSize = width * height;
        int uvIndex = frameSize;
        byte[] yuv = new byte[frameSize * 3 / 2];
        int index = 0;
        int yIndex = 0;
        int R, G, B, Y, U, V;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int argb = input[index];
                R = (argb & 0xff0000) >> 16;
                G = (argb & 0xff00) >> 8;
                B = (argb & 0xff);
                //YUV公式
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // 取样裁剪
                yuv[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Even rows and even pixels add one V,U pair; the uvIndex bound keeps both writes
                // inside the array.
                if (j % 2 == 0 && index % 2 == 0 && uvIndex <= yuv.length - 2) {
                    yuv[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }
                index++;
            }
        }
        return yuv;
    }
}
