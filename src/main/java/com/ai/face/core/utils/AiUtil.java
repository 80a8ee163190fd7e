/*
 * Stateless helpers that prepare input for the face networks. They cut a region out of a bitmap
 * and scale it to the 112-pixel input, read a model asset into a direct buffer, turn pixels into a
 * float tensor and scale embedding rows to unit length. cropToInputSize builds on cropBitmap; the
 * other helpers stand alone.
 */
package com.ai.face.core.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Image and tensor helpers shared by the face SDK.
 */
public class AiUtil {
    /** Side of the face model's square input. */
    public static final int INPUT_SIZE = 112;

    /** The face in rect, cut out and scaled to the model's 112 x 112 input. */
    public static Bitmap cropToInputSize(Bitmap bitmap, Rect rect) {
        // The crop is stretched, not padded: a 100 x 150 region becomes 112 x 112.
        return Bitmap.createScaledBitmap(cropBitmap(bitmap, rect), INPUT_SIZE, INPUT_SIZE, true);
    }

    /** The part of the bitmap inside rect (cut to the bitmap, at least one pixel). */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        int left = Math.max(0, Math.min(bitmap.getWidth() - 1, rect.left));
        int top = Math.max(0, Math.min(bitmap.getHeight() - 1, rect.top));
        // Example: a 200 x 100 bitmap and the rect (-10, 50, 250, 40) give left 0, top 50, right
        // 200 and bottom 51, a 200 x 1 strip.
        int right = Math.max(left + 1, Math.min(bitmap.getWidth(), rect.right));
        int bottom = Math.max(top + 1, Math.min(bitmap.getHeight(), rect.bottom));
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /** The whole asset in a direct buffer, as the interpreter takes a model. */
    public static ByteBuffer loadModelFile(AssetManager assets, String name) throws IOException {
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.size());
            buffer.put(bytes.toByteArray());
            // put leaves the position at the end; rewind sets it back to zero so the reader starts
            // at the first byte.
            buffer.rewind();
            return buffer;
        }
    }

    /** Scales each row to unit length (rows shorter than eps are divided by eps). */
    public static void normalize(float[][] rows, double eps) {
        for (float[] row : rows) {
            double sum = 0;
            for (float v : row) {
                sum += v * v;
            }
            // Rows change in place. Example: [3, 4] has norm 5 and becomes [0.6, 0.8]; an all-zero
            // row stays zero.
            double norm = Math.max(Math.sqrt(sum), eps);
            for (int i = 0; i < row.length; i++) {
                row[i] = (float) (row[i] / norm);
            }
        }
    }

    /** [height][width][3] R, G, B values mapped to -1..1 ((v - 127.5) / 128). */
    public static float[][][] bitmapToArray(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        float[][][] out = new float[h][w][3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                // Alpha is dropped. Example: 255 maps to 0.996 and 0 maps to -0.996.
                out[y][x][0] = ((c >> 16 & 255) - 127.5f) / 128f;
                out[y][x][1] = ((c >> 8 & 255) - 127.5f) / 128f;
                out[y][x][2] = ((c & 255) - 127.5f) / 128f;
            }
        }
        return out;
    }

    public static String base64Encode(String text) {
        return app.face.search.OAuthGuard.base64Encode(text);
    }
}
