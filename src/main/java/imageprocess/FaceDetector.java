/*
 * Finds faces in a Bitmap without a trained model. detectFaces shrinks the picture, marks each
 * pixel as skin or not while keeping its luma, and labels connected skin regions with an
 * explicit-stack flood fill. It keeps regions whose size, shape and fill look like a face, and
 * asks findEyes for two dark clusters in each. bandCorners then turns the cluster centres into the
 * eye band, and every box is scaled back to picture pixels and sorted.
 */
package imageprocess;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.Collections;
import java.util.Vector;

/**
 * Classical face finder. In a copy of the picture reduced so its longer side is at most maxSize,
 * skin-coloured pixels (YCbCr: Y > 50, 77 <= Cb <= 127, 133 <= Cr <= 173) are grouped into connected
 * regions; a region of face shape is a face when the upper part of its span holds two darker
 * clusters (the eyes and brows), one each side of its middle. The clusters' centres give the eye
 * band's corners.
 */
public class FaceDetector {
    private static final float BAND_TOP = 0.12f;
    private static final float BAND_BOTTOM = 0.52f;

    public FaceDetector(AssetManager assetManager) {
    }

    /** Faces in the picture, largest first, in the picture's own pixels. */
    public Vector<FaceBox> detectFaces(Bitmap bitmap, int maxSize) {
        Vector<FaceBox> faces = new Vector<>();
        // A null picture or a non-positive maxSize gives an empty list.
        if (bitmap == null || maxSize <= 0) {
            return faces;
        }
        // For example, 1920 by 1080 with maxSize 480 gives shrink 0.25, so w is 480, h is 270 and
        // toPicture is 4. A picture already within maxSize keeps shrink 1 and is read directly.
        float shrink = Math.min(1f, maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * shrink));
        int h = Math.max(1, Math.round(bitmap.getHeight() * shrink));
        Bitmap work = shrink < 1f ? Bitmap.createScaledBitmap(bitmap, w, h, true) : bitmap;
        int[] argb = new int[w * h];
        work.getPixels(argb, 0, w, 0, 0, w, h);
        float[] luma = new float[w * h];
        boolean[] skin = new boolean[w * h];
        for (int i = 0; i < argb.length; i++) {
            // Alpha is ignored; >> binds tighter than &, so each channel is shifted and then
            // masked to 0..255.
            int r = argb[i] >> 16 & 255, g = argb[i] >> 8 & 255, b = argb[i] & 255;
            // This is the JPEG full-range BT.601 RGB to YCbCr conversion; luma is kept for the eye
            // search.
            float y = 0.299f * r + 0.587f * g + 0.114f * b;
            float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
            float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
            luma[i] = y;
            skin[i] = y > 50 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
        }
        int[] label = new int[w * h];
        // Each pixel is labelled as it is pushed, so it enters the stack at most once and w*h
        // slots always suffice; label 0 means unvisited.
        int[] stack = new int[w * h];
        int next = 0;
        float toPicture = bitmap.getWidth() / (float) w;
        for (int start = 0; start < label.length; start++) {
            if (!skin[start] || label[start] != 0) {
                continue;
            }
            next++;
            // flood fill (4-connected), keeping the bounds and the pixel count
            int size = 0, top = h, bottom = -1, left = w, right = -1;
            int sp = 0;
            stack[sp++] = start;
            label[start] = next;
            while (sp > 0) {
                int p = stack[--sp];
                int x = p % w, y = p / w;
                size++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                if (x > 0 && skin[p - 1] && label[p - 1] == 0) {
                    label[p - 1] = next;
                    stack[sp++] = p - 1;
                }
                if (x < w - 1 && skin[p + 1] && label[p + 1] == 0) {
                    label[p + 1] = next;
                    stack[sp++] = p + 1;
                }
                if (y > 0 && skin[p - w] && label[p - w] == 0) {
                    label[p - w] = next;
                    stack[sp++] = p - w;
                }
                if (y < h - 1 && skin[p + w] && label[p + w] == 0) {
                    label[p + w] = next;
                    stack[sp++] = p + w;
                }
            }
            int bw = right - left + 1, bh = bottom - top + 1;
            float ratio = bh / (float) bw;
            // For example, in a 480 by 270 copy a region needs at least 519 pixels, since 0.004
            // times 129600 is 518.4.
            if (bw < 8 || bh < 8 || size < 0.004f * w * h || ratio < 0.8f || ratio > 2.5f
                    || size < 0.45f * bw * bh) {
                continue;
            }
            PointF[] eyes = findEyes(label, next, luma, w, left, top, right, bottom);
            if (eyes == null) {
                continue;
            }
            // right and bottom get +1 so the box covers its last pixel; with toPicture 4, columns
            // 10..29 become 40..120.
            faces.add(new FaceBox(left * toPicture, top * toPicture, (right + 1) * toPicture, (bottom + 1) * toPicture,
                    bandCorners(eyes[0], eyes[1], toPicture), toPicture));
        }
        // Only the scaled copy is recycled; the caller's bitmap is left untouched.
        if (work != bitmap) {
            work.recycle();
        }
        // Sorted by descending area; Collections.sort is stable, so equal areas keep scan order.
        Collections.sort(faces, (a, b) -> Float.compare((b.right - b.left) * (b.bottom - b.top),
                (a.right - a.left) * (a.bottom - a.top)));
        return faces;
    }

    /**
     * Centres of the dark pixels (below 0.62 of the region's mean luma; in a reduced picture thin
     * features blend into darker skin) inside the region's span in its eye band, left and right of the region's middle; null unless
     * both sides have some and they lie a plausible distance apart.
     */
    private static PointF[] findEyes(int[] label, int id, float[] luma, int w, int left, int top, int right, int bottom) {
        // The first pass takes the mean luma and mean column of the region's own pixels, which set
        // the darkness cut and the left-right split.
        double lumaSum = 0, xSum = 0;
        int count = 0;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                if (label[y * w + x] == id) {
                    lumaSum += luma[y * w + x];
                    xSum += x;
                    count++;
                }
            }
        }
        // count is at least 1 here, because the region holds its start pixel inside these bounds.
        float dark = (float) (0.62 * lumaSum / count);
        float middle = (float) (xSum / count);
        int bh = bottom - top + 1;
        double[] weight = new double[2], sx = new double[2], sy = new double[2];
        // For example, with bh 100 the rows run from top+12 through top+52.
        for (int y = top + Math.round(BAND_TOP * bh); y <= top + Math.round(BAND_BOTTOM * bh); y++) {
            int first = -1, last = -1;
            for (int x = left; x <= right; x++) {
                if (label[y * w + x] == id) {
                    if (first < 0) {
                        first = x;
                    }
                    last = x;
                }
            }
            // Only pixels strictly between the row's first and last region pixel are tested, skin
            // or not. Eyes that failed the skin test therefore still count, while background
            // beside the face does not.
            for (int x = first + 1; first >= 0 && x < last; x++) {
                int p = y * w + x;
                if (luma[p] < dark) {
                    int side = x < middle ? 0 : 1;
                    // Darker pixels weigh more; +0.5 places each pixel at its centre.
                    double wgt = dark - luma[p];
                    weight[side] += wgt;
                    sx[side] += wgt * (x + 0.5);
                    sy[side] += wgt * (y + 0.5);
                }
            }
        }
        if (weight[0] <= 0 || weight[1] <= 0) {
            return null;
        }
        PointF l = new PointF((float) (sx[0] / weight[0]), (float) (sy[0] / weight[0]));
        PointF r = new PointF((float) (sx[1] / weight[1]), (float) (sy[1] / weight[1]));
        float gap = (float) Math.hypot(r.x - l.x, r.y - l.y);
        int bw = right - left + 1;
        // For example, with bw 50 the two centres must be 10 to 45 pixels apart.
        return gap < 0.2f * bw || gap > 0.9f * bw ? null : new PointF[]{l, r};
    }

    /** Eye band corners in picture pixels: left-top, right-top, right-bottom, left-bottom. */
    private static PointF[] bandCorners(PointF l, PointF r, float toPicture) {
        float dx = r.x - l.x, dy = r.y - l.y;
        // half the band height, a quarter of the eye distance, along the normal (pointing down)
        float nx = -dy * 0.25f, ny = dx * 0.25f;
        // (-dy, dx) points down because picture y grows downward. For example, eyes at (10,20) and
        // (30,20) with toPicture 4 give corners (40,60), (120,60), (120,100) and (40,100).
        return new PointF[]{
                new PointF((l.x - nx) * toPicture, (l.y - ny) * toPicture),
                new PointF((r.x - nx) * toPicture, (r.y - ny) * toPicture),
                new PointF((r.x + nx) * toPicture, (r.y + ny) * toPicture),
                new PointF((l.x + nx) * toPicture, (l.y + ny) * toPicture)};
    }
}
