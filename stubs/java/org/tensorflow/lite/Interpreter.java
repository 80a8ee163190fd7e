/*
 * Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (its native library cannot load
 * on the JVM). Only what the face SDK calls: the constructor from the model bytes with Options,
 * Options.setNumThreads and run(input, output).
 *
 * The "model" it reads is the SDK asset encrypt.tflite, a small data file:
 * magic "FDSC", then big-endian ints version (1), input size (112), grid size (8), channels (3).
 * run() takes a [1][size][size][channels] float image and writes grid*grid*channels values
 * (192 for 8x8x3): the mean of each channel over each grid cell, centred on the mean of all
 * cells of that channel, so the same face gives close descriptors and different faces differ.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public final class Interpreter {

    private final int inputSize;
    private final int grid;
    private final int channels;

    public Interpreter(ByteBuffer model, Options options) {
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
        float[][][] image = ((float[][][][]) input)[0];
        float[] out = ((float[][]) output)[0];
        if (image.length != inputSize || image[0].length != inputSize || image[0][0].length != channels) {
            throw new IllegalArgumentException("Input must be [1][" + inputSize + "][" + inputSize + "][" + channels + "]");
        }
        if (out.length != grid * grid * channels) {
            throw new IllegalArgumentException("Output must be [1][" + grid * grid * channels + "]");
        }
        double[] channelMean = new double[channels];
        for (int gy = 0; gy < grid; gy++) {
            int y0 = gy * inputSize / grid;
            int y1 = (gy + 1) * inputSize / grid;
            for (int gx = 0; gx < grid; gx++) {
                int x0 = gx * inputSize / grid;
                int x1 = (gx + 1) * inputSize / grid;
                for (int c = 0; c < channels; c++) {
                    double sum = 0;
                    for (int y = y0; y < y1; y++) {
                        for (int x = x0; x < x1; x++) {
                            sum += image[y][x][c];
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

    public static class Options {

        private int numThreads = -1;

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }
    }
}
