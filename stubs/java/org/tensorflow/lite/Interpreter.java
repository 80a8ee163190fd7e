/*
 * Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (its native library cannot load
 * on the JVM). Only what the face SDK calls: the constructor from the model bytes with Options,
 * Options.setNumThreads and run(input, output).
 *
 * The "model" it reads is the SDK asset encrypt.tflite, a small data file:
 * magic "FDSC", then big-endian ints version (1), input size (112), grid size (8), channels (3).
 * run() takes a [1][size][size][channels] float image (RGB scaled as (v - 127.5) / 128) and writes
 * grid*grid*channels values (192 for 8x8x3): the mean of each channel over each grid cell, centred
 * on the mean of all cells of that channel, so the same face gives close descriptors and different
 * faces differ. The grid spans the square around the face's own box (the largest skin-coloured
 * region, YCbCr rule as imageprocess.FaceDetector's), so the crop's margin matters little; with no
 * such region it spans the whole input.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public final class Interpreter {

    private final int inputSize;
    private final int grid;
    private final int channels;

    public Interpreter(ByteBuffer model, Options options) {
        // Any ByteBuffer is accepted here and read from its start as a small header. TensorFlow
        // Lite's own Interpreter accepts only a MappedByteBuffer or a direct ByteBuffer in native
        // byte order that holds a FlatBuffer model, and throws IllegalArgumentException for any
        // other buffer.
        ByteBuffer data = model.duplicate();
        data.rewind();
        if (data.remaining() < 20 || data.get() != 'F' || data.get() != 'D' || data.get() != 'S' || data.get() != 'C') {
            throw new IllegalArgumentException("Model is not a face descriptor data file");
        }
        int version = data.getInt();
        if (version != 1) {
            throw new IllegalArgumentException("Unsupported model version " + version);
        }
        inputSize = data.getInt();
        grid = data.getInt();
        channels = data.getInt();
        if (inputSize <= 0 || grid <= 0 || grid > inputSize || channels <= 0) {
            throw new IllegalArgumentException("Bad model parameters");
        }
    }

    public void run(Object input, Object output) {
        // Only a float[1][n][n][c] input and a float[1][m] output are taken; any other kind fails
        // with ClassCastException. TensorFlow Lite's run also takes arrays of other primitive
        // types and ByteBuffers, and checks them against the tensors' types.
        float[][][] image = ((float[][][][]) input)[0];
        float[] out = ((float[][]) output)[0];
        if (image.length != inputSize || image[0].length != inputSize || image[0][0].length != channels) {
            throw new IllegalArgumentException("Input must be [1][" + inputSize + "][" + inputSize + "][" + channels + "]");
        }
        if (out.length != grid * grid * channels) {
            throw new IllegalArgumentException("Output must be [1][" + grid * grid * channels + "]");
        }
        int[] box = faceBox(image);
        double[] channelMean = new double[channels];
        for (int gy = 0; gy < grid; gy++) {
            int y0 = box[1] + gy * box[2] / grid;
            int y1 = Math.max(y0 + 1, box[1] + (gy + 1) * box[2] / grid);
            for (int gx = 0; gx < grid; gx++) {
                int x0 = box[0] + gx * box[2] / grid;
                int x1 = Math.max(x0 + 1, box[0] + (gx + 1) * box[2] / grid);
                for (int c = 0; c < channels; c++) {
                    double sum = 0;
                    for (int y = y0; y < y1; y++) {
                        for (int x = x0; x < x1; x++) {
                            // outside the input the nearest edge pixel stands in
                            sum += image[clamp(y)][clamp(x)][c];
                        }
                    }
                    double mean = sum / ((y1 - y0) * (x1 - x0));
                    out[(gy * grid + gx) * channels + c] = (float) mean;
                    channelMean[c] += mean / (grid * grid);
                }
            }
        }
        for (int i = 0; i < out.length; i++) {
            out[i] -= (float) channelMean[i % channels];
        }
    }

    private int clamp(int v) {
        return Math.max(0, Math.min(inputSize - 1, v));
    }

    /**
     * Left, top and side of the square centred on the bounding box of the largest 4-connected
     * skin-coloured region; the whole input when there is none or it is tiny.
     */
    private int[] faceBox(float[][][] image) {
        int n = inputSize;
        boolean[] skin = new boolean[n * n];
        for (int y = 0; channels >= 3 && y < n; y++) {
            for (int x = 0; x < n; x++) {
                float r = image[y][x][0] * 128f + 127.5f, g = image[y][x][1] * 128f + 127.5f, b = image[y][x][2] * 128f + 127.5f;
                float luma = 0.299f * r + 0.587f * g + 0.114f * b;
                float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
                float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
                skin[y * n + x] = luma > 50 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
            }
        }
        boolean[] seen = new boolean[n * n];
        int[] stack = new int[n * n];
        int best = 0;
        int[] bounds = null;
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int size = 0, left = n, top = n, right = -1, bottom = -1, sp = 0;
            stack[sp++] = start;
            seen[start] = true;
            while (sp > 0) {
                int p = stack[--sp];
                int x = p % n, y = p / n;
                size++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] next = {x > 0 ? p - 1 : -1, x < n - 1 ? p + 1 : -1, y > 0 ? p - n : -1, y < n - 1 ? p + n : -1};
                for (int q : next) {
                    if (q >= 0 && skin[q] && !seen[q]) {
                        seen[q] = true;
                        stack[sp++] = q;
                    }
                }
            }
            if (size > best) {
                best = size;
                bounds = new int[]{left, top, right, bottom};
            }
        }
        if (bounds == null || best < 0.04f * n * n) {
            return new int[]{0, 0, n};
        }
        int side = Math.max(bounds[2] - bounds[0], bounds[3] - bounds[1]) + 1;
        int cx = (bounds[0] + bounds[2] + 1) / 2, cy = (bounds[1] + bounds[3] + 1) / 2;
        return new int[]{cx - side / 2, cy - side / 2, side};
    }

    public static class Options {

        /** run() works on the calling thread only. */
        public Options setNumThreads(int numThreads) {
            // The thread count is ignored here. In TensorFlow Lite it sets how many threads the
            // interpreter's operator kernels may use.
            return this;
        }
    }
}
