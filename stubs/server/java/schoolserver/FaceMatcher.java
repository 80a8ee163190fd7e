/*
 * Stand-in for the school backend's face search engine (the face library comparison behind
 * searchFace). Plain Java: the pictures are decoded with javax.imageio and compared by their
 * colour layout, never by file name.
 *
 * A picture becomes a small colour grid (GRID x GRID mean colours). Two pictures are compared by
 * sliding a window with the first one's shape over the second one at several scales (and the other
 * way round, and mirrored), so a tight face crop still finds the face inside a looser crop or a
 * whole camera frame. The score is the weighted mean closeness of the grid colours: 1 for the same
 * colours, falling towards 0 as they part. Cells coloured like the picture's border (its background)
 * weigh less, and a picture that is next to nothing but background is not looked for, so plain
 * background in both pictures makes no match.
 */
package schoolserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

final class FaceMatcher {

    /** Best score needed for a match. */
    static final double THRESHOLD = 0.82;

    private static final int GRID = 8;
    /** Longest side of the reduced picture that is searched. */
    private static final int SEARCH_SIDE = 64;
    /** Smallest window, as a share of the searched picture's fitting size. */
    private static final double MIN_SCALE = 0.25;
    private static final int SCALES = 16;
    /** Least share of a picture unlike its background for it to be looked for in another one. */
    private static final double MIN_CONTENT = 0.06;
    /** How far the refined window's shape may part from the searched picture's shape. */
    private static final double MAX_STRETCH = 1.4;
    /** Windows of the coarse pass that are refined. */
    private static final int CANDIDATES = 6;

    private FaceMatcher() {
    }

    /** A decoded, reduced picture with running sums for fast window means. */
    static final class Picture {
        final int width;
        final int height;
        /** Running sums of the three colour channels, (width + 1) x (height + 1) x 3. */
        private final double[] sums;
        /** Grid colours of the whole picture, and the same mirrored left to right. */
        final double[] grid;
        final double[] mirrored;
        /** Weight of each grid cell: cells close to the border colour (the background) weigh less. */
        final double[] weights = new double[GRID * GRID];
        final double[] mirroredWeights = new double[GRID * GRID];
        /** Share of the picture (0..1) that differs from the background. */
        final double content;

        private Picture(int[] rgb, int width, int height) {
            this.width = width;
            this.height = height;
            sums = new double[(width + 1) * (height + 1) * 3];
            for (int c = 0; c < 3; c++) {
                int shift = 16 - 8 * c;
                for (int y = 0; y < height; y++) {
                    double row = 0;
                    for (int x = 0; x < width; x++) {
                        row += ((rgb[y * width + x] >> shift) & 0xff) / 255.0;
                        sums[((y + 1) * (width + 1) + x + 1) * 3 + c] = sums[(y * (width + 1) + x + 1) * 3 + c] + row;
                    }
                }
            }
            grid = window(0, 0, width, height);
            double[] background = borderColour(rgb, width, height);
            double unlike = 0;
            for (int i = 0; i < weights.length; i++) {
                double d = Math.min(1, distance(grid, i * 3, background, 0) / 0.2);
                weights[i] = 0.15 + 0.85 * d;
                unlike += d;
            }
            content = unlike / weights.length;
            mirrored = new double[grid.length];
            for (int gy = 0; gy < GRID; gy++) {
                for (int gx = 0; gx < GRID; gx++) {
                    int to = gy * GRID + gx, from = gy * GRID + GRID - 1 - gx;
                    mirroredWeights[to] = weights[from];
                    for (int c = 0; c < 3; c++) {
                        mirrored[to * 3 + c] = grid[from * 3 + c];
                    }
                }
            }
        }

        /** Median colour of the outermost pixels. */
        private static double[] borderColour(int[] rgb, int width, int height) {
            int n = 2 * width + 2 * height - 4;
            double[] out = new double[3];
            for (int c = 0; c < 3; c++) {
                int shift = 16 - 8 * c;
                int[] values = new int[n];
                int k = 0;
                for (int x = 0; x < width; x++) {
                    values[k++] = (rgb[x] >> shift) & 0xff;
                    values[k++] = (rgb[(height - 1) * width + x] >> shift) & 0xff;
                }
                for (int y = 1; y < height - 1; y++) {
                    values[k++] = (rgb[y * width] >> shift) & 0xff;
                    values[k++] = (rgb[y * width + width - 1] >> shift) & 0xff;
                }
                Arrays.sort(values);
                out[c] = values[n / 2] / 255.0;
            }
            return out;
        }

        /** Mean colour grid of the window at (x, y) of size w x h (fractional bounds allowed). */
        double[] window(double x, double y, double w, double h) {
            // running sums at the (GRID + 1)^2 cell corners, three channels each
            double[] corners = new double[(GRID + 1) * (GRID + 1) * 3];
            for (int gy = 0; gy <= GRID; gy++) {
                for (int gx = 0; gx <= GRID; gx++) {
                    at(x + w * gx / GRID, y + h * gy / GRID, corners, (gy * (GRID + 1) + gx) * 3);
                }
            }
            double[] out = new double[GRID * GRID * 3];
            double area = w * h / (GRID * GRID);
            for (int gy = 0; gy < GRID; gy++) {
                for (int gx = 0; gx < GRID; gx++) {
                    int c00 = (gy * (GRID + 1) + gx) * 3, c10 = c00 + 3;
                    int c01 = c00 + (GRID + 1) * 3, c11 = c01 + 3;
                    for (int c = 0; c < 3; c++) {
                        out[(gy * GRID + gx) * 3 + c] =
                                (corners[c11 + c] - corners[c01 + c] - corners[c10 + c] + corners[c00 + c]) / area;
                    }
                }
            }
            return out;
        }

        /** Running sums of the three channels at a fractional point, read by bilinear steps. */
        private void at(double x, double y, double[] out, int offset) {
            x = Math.max(0, Math.min(width, x));
            y = Math.max(0, Math.min(height, y));
            int ix = Math.min(width - 1, (int) x), iy = Math.min(height - 1, (int) y);
            double fx = x - ix, fy = y - iy;
            int w1 = width + 1;
            int i00 = (iy * w1 + ix) * 3, i10 = i00 + 3, i01 = i00 + w1 * 3, i11 = i01 + 3;
            double k00 = (1 - fx) * (1 - fy), k10 = fx * (1 - fy), k01 = (1 - fx) * fy, k11 = fx * fy;
            for (int c = 0; c < 3; c++) {
                out[offset + c] = sums[i00 + c] * k00 + sums[i10 + c] * k10 + sums[i01 + c] * k01 + sums[i11 + c] * k11;
            }
        }
    }

    /** Decodes PNG/JPEG/BMP/GIF bytes; null when javax.imageio cannot read them. */
    static Picture read(byte[] bytes) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (image == null || image.getWidth() < 4 || image.getHeight() < 4) {
            return null;
        }
        return reduce(image);
    }

    /** Box-averages the picture down so its longer side is at most SEARCH_SIDE. */
    private static Picture reduce(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] src = image.getRGB(0, 0, w, h, null, 0, w);
        double f = Math.max(1.0, Math.max(w, h) / (double) SEARCH_SIDE);
        int rw = Math.max(4, (int) Math.round(w / f)), rh = Math.max(4, (int) Math.round(h / f));
        int[] out = new int[rw * rh];
        for (int y = 0; y < rh; y++) {
            int sy0 = y * h / rh, sy1 = Math.max(sy0 + 1, (y + 1) * h / rh);
            for (int x = 0; x < rw; x++) {
                int sx0 = x * w / rw, sx1 = Math.max(sx0 + 1, (x + 1) * w / rw);
                long r = 0, g = 0, b = 0;
                int n = 0;
                for (int sy = sy0; sy < sy1; sy++) {
                    for (int sx = sx0; sx < sx1; sx++) {
                        int p = src[sy * w + sx];
                        int alpha = p >>> 24;
                        // transparent pixels count as white, as they show on a light page
                        r += ((p >> 16) & 0xff) * alpha / 255 + 255 - alpha;
                        g += ((p >> 8) & 0xff) * alpha / 255 + 255 - alpha;
                        b += (p & 0xff) * alpha / 255 + 255 - alpha;
                        n++;
                    }
                }
                out[y * rw + x] = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        return new Picture(out, rw, rh);
    }

    /** Similarity of two pictures, 0..1; the better of searching a inside b and b inside a. */
    static double similarity(Picture a, Picture b) {
        return Math.max(search(a, b), search(b, a));
    }

    /**
     * Best score of a's whole grid (or its mirror) against windows of a's shape inside b: a coarse
     * pass over scales and positions, then the best few windows are refined by small moves,
     * resizes and stretches (a crop may have been squeezed to another shape).
     */
    private static double search(Picture a, Picture b) {
        if (a.content < MIN_CONTENT) {
            // next to nothing but background: no face to look for
            return 0;
        }
        double aspect = a.width / (double) a.height;
        // the largest window of a's shape that fits in b
        double fitW = Math.min(b.width, b.height * aspect);
        double[][] top = new double[CANDIDATES][];
        for (int s = 0; s < SCALES; s++) {
            double w = fitW * Math.pow(MIN_SCALE, s / (double) (SCALES - 1));
            double h = w / aspect;
            double step = Math.max(1, w / 8);
            for (double y = 0; y <= b.height - h + 1e-9; y += step) {
                for (double x = 0; x <= b.width - w + 1e-9; x += step) {
                    keep(top, new double[]{windowScore(a, b, x, y, w, h), x, y, w, h});
                }
            }
        }
        double best = 0;
        for (double[] start : top) {
            if (start != null) {
                best = Math.max(best, refine(a, b, start, aspect));
            }
        }
        return best;
    }

    /** Keeps the highest-scoring candidates, best first. */
    private static void keep(double[][] top, double[] candidate) {
        for (int i = 0; i < top.length; i++) {
            if (top[i] == null || candidate[0] > top[i][0]) {
                System.arraycopy(top, i, top, i + 1, top.length - i - 1);
                top[i] = candidate;
                return;
            }
        }
    }

    /** Changes the window (candidate: score, x, y, w, h) while that raises the score, with ever smaller steps. */
    private static double refine(Picture a, Picture b, double[] start, double aspect) {
        double score = start[0], x = start[1], y = start[2], w = start[3], h = start[4];
        double move = Math.max(1, w / 8), grow = 0.08;
        while (move > 0.2) {
            boolean better = false;
            double dw = w * grow, dh = h * grow;
            double[][] tries = {{x + move, y, w, h}, {x - move, y, w, h}, {x, y + move, w, h}, {x, y - move, w, h},
                    {x - dw / 2, y - dh / 2, w + dw, h + dh}, {x + dw / 2, y + dh / 2, w - dw, h - dh},
                    {x - dw / 2, y, w + dw, h}, {x + dw / 2, y, w - dw, h},
                    {x, y - dh / 2, w, h + dh}, {x, y + dh / 2, w, h - dh}};
            for (double[] t : tries) {
                double shape = t[2] / t[3] / aspect;
                if (t[0] < -1e-9 || t[1] < -1e-9 || t[0] + t[2] > b.width + 1e-9 || t[1] + t[3] > b.height + 1e-9
                        || t[2] < 4 || t[3] < 4 || shape < 1 / MAX_STRETCH || shape > MAX_STRETCH) {
                    continue;
                }
                double sc = windowScore(a, b, t[0], t[1], t[2], t[3]);
                if (sc > score) {
                    score = sc;
                    x = t[0];
                    y = t[1];
                    w = t[2];
                    h = t[3];
                    better = true;
                }
            }
            if (!better) {
                move /= 2;
                grow /= 2;
            }
        }
        return score;
    }

    private static double windowScore(Picture a, Picture b, double x, double y, double w, double h) {
        double[] g = b.window(x, y, w, h);
        return Math.max(score(a.grid, a.weights, g), score(a.mirrored, a.mirroredWeights, g));
    }

    /**
     * 1 minus the weighted mean colour distance of the cells (a distance of 0.25 per channel
     * gives 0).
     */
    private static double score(double[] p, double[] weights, double[] q) {
        double total = 0, weight = 0;
        for (int i = 0; i < weights.length; i++) {
            total += weights[i] * distance(p, i * 3, q, i * 3);
            weight += weights[i];
        }
        return Math.max(0, 1 - total / weight / 0.25);
    }

    /** Root mean square difference of the colours at p[i..i+2] and q[j..j+2]. */
    private static double distance(double[] p, int i, double[] q, int j) {
        double dr = p[i] - q[j], dg = p[i + 1] - q[j + 1], db = p[i + 2] - q[j + 2];
        return Math.sqrt((dr * dr + dg * dg + db * db) / 3);
    }
}
