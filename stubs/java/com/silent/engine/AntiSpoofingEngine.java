// Stand-in for com.silent.engine.AntiSpoofingEngine, the private native silent anti-spoofing engine
// (not served). No model: the score comes from the face region of the NV21 frame itself. A live
// face shows skin chroma and some detail; a grey print or a flat replay of the face does not.
package com.silent.engine;

import android.content.res.AssetManager;

public class AntiSpoofingEngine {
    public boolean ready = false;

    /** No model files to read from the assets. */
    public AntiSpoofingEngine(AssetManager assets) {
    }

    /** Nothing to load here; the engine is usable until destroy. */
    public boolean init() {
        ready = true;
        return true;
    }

    public void destroy() {
        ready = false;
    }

    /**
     * Scores the box of an NV21 frame in 0..1: the share of skin-chroma pixels (Cb 77..127,
     * Cr 133..173) over half the box, times the luma spread over 24 levels, each capped at 1.
     * The box is in frame pixels; the orientation does not change these counts.
     */
    public float detectLive(byte[] nv21, int width, int height, int orientation, FaceBox box) {
        if (!ready) {
            throw new IllegalStateException("engine not initialised");
        }
        if (nv21 == null || nv21.length < width * height * 3 / 2) {
            throw new IllegalArgumentException("no NV21 frame of " + width + "x" + height);
        }
        int left = Math.max(0, box.left), top = Math.max(0, box.top);
        int right = Math.min(width, box.right), bottom = Math.min(height, box.bottom);
        if (right <= left || bottom <= top) {
            return 0f;
        }
        int frameSize = width * height;
        long count = 0, skin = 0;
        double sum = 0, sumSq = 0;
        for (int y = top; y < bottom; y++) {
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = left; x < right; x++) {
                int luma = nv21[y * width + x] & 0xff;
                int uv = uvRow + (x & ~1);
                int cr = nv21[uv] & 0xff;
                int cb = nv21[uv + 1] & 0xff;
                if (cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173) {
                    skin++;
                }
                sum += luma;
                sumSq += (double) luma * luma;
                count++;
            }
        }
        double mean = sum / count;
        double spread = Math.sqrt(Math.max(0, sumSq / count - mean * mean));
        float skinScore = (float) Math.min(1.0, skin / (count * 0.5));
        float detailScore = (float) Math.min(1.0, spread / 24.0);
        return skinScore * detailScore;
    }
}
