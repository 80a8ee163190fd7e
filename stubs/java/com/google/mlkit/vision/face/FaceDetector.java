// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetector (ML Kit is not served here).
// No model: it measures the picture. A face is a skin-coloured region (its box is the face box);
// inside it, of the dark blobs the lowest in each of the two biggest columns (brow over eye) are
// the eyes, and the red blob is the mouth. From them: eye openness (eye height against face
// height), smile (mouth corners raised against its middle), the inner lip edges, and the head
// angles from how far eyes and mouth sit off their frontal place, taken as points on a head of
// the face's size: offset = half size * sin(angle). Faces narrower than minFaceSize of the
// picture width are not reported.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceDetector {
    /** Frontal eye line above the face centre, as a share of the face height. */
    static final float EYE_LINE = 0.16f;
    /** A closed mouth's seam line is up to this share of the face height thick. */
    static final float SEAM = 0.04f;
    static final int ERODE = 3;

    public final FaceDetectorOptions options;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "face-detector");
        thread.setDaemon(true);
        return thread;
    });

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /** Runs detection off the calling thread; listeners are called as play-services-tasks does. */
    public Task<List<Face>> process(InputImage image) {
        return Tasks.call(executor, () -> detect(image.uprightBitmap()));
    }

    /** Stops the detection thread; the detector takes no more pictures. */
    public void close() {
        executor.shutdown();
    }

    /**
     * ML Kit's FaceDetector has no public detect method. This one runs on the caller's thread and
     * needs a bitmap that is already upright.
     */
    public List<Face> detect(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // Skin that stays skin ERODE pixels away in all four directions: thin colour fringes
        // along other edges (hair against background) drop out, the face keeps its shape.
        int[] skin = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            skin[i] = isSkin(px[i]) ? 1 : 0;
        }
        int[] core = new int[w * h];
        for (int y = ERODE; y < h - ERODE; y++) {
            for (int x = ERODE; x < w - ERODE; x++) {
                int i = y * w + x;
                core[i] = skin[i] & skin[i - ERODE] & skin[i + ERODE] & skin[i - ERODE * w] & skin[i + ERODE * w];
            }
        }
        int[] labels = new int[w * h];
        List<Face> faces = new ArrayList<>();
        // Every skin region that is wide enough becomes a face, and each one gets contours. ML
        // Kit, with contour mode on, reports only the most prominent face.
        for (int[] region : regions(core, w, h, labels, c -> c == 1, Math.max(16, w * h / 400))) {
            if (region[2] - region[0] + 1 + 2 * ERODE >= options.minFaceSize * w) {
                faces.add(measure(px, w, h, faceBox(labels, w, region)));
            }
        }
        return faces;
    }

    /**
     * The face's ellipse from its skin region: the widest rows give its centre line, the longer
     * half above or below it the height, so hair over the forehead or a mouth at the chin does
     * not shorten the box.
     */
    static Rect faceBox(int[] labels, int w, int[] region) {
        int rows = region[3] - region[1] + 1;
        int[] width = new int[rows];
        int widest = 0;
        for (int y = region[1]; y <= region[3]; y++) {
            int left = -1, right = -1;
            for (int x = region[0]; x <= region[2]; x++) {
                if (labels[y * w + x] == region[7]) {
                    if (left < 0) {
                        left = x;
                    }
                    right = x;
                }
            }
            width[y - region[1]] = left < 0 ? 0 : right - left + 1;
            widest = Math.max(widest, width[y - region[1]]);
        }
        int first = -1, last = -1;
        for (int i = 0; i < rows; i++) {
            if (width[i] >= widest * 0.97f) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        int centre = region[1] + (first + last) / 2;
        int half = Math.max(centre - region[1], region[3] - centre) + ERODE;
        return new Rect(region[0] - ERODE, centre - half, region[2] + 1 + ERODE, centre + half + 1);
    }

    /** Skin: chroma Cb 77..127 and Cr 133..173, luma 80 or more. */
    static boolean isSkin(int c) {
        int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        int cb = 128 + (-169 * r - 331 * g + 500 * b) / 1000;
        int cr = 128 + (500 * r - 419 * g - 81 * b) / 1000;
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173 && luma(c) >= 80;
    }

    static boolean isDark(int c) {
        return luma(c) < 80 && ((c >> 16) & 0xff) - ((c >> 8) & 0xff) < 50;
    }

    static boolean isLip(int c) {
        return luma(c) < 80 && ((c >> 16) & 0xff) - ((c >> 8) & 0xff) >= 50;
    }

    static int luma(int c) {
        return (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
    }

    interface PixelTest {
        boolean test(int color);
    }

    /**
     * 8-connected regions of pixels passing the test inside the whole picture, as boxes
     * {left, top, right, bottom, area, sumX, sumY, label} (inclusive), of at least minArea pixels.
     */
    static List<int[]> regions(int[] px, int w, int h, int[] labels, PixelTest test, int minArea) {
        return regions(px, w, h, new Rect(0, 0, w, h), labels, test, minArea, null);
    }

    static List<int[]> regions(int[] px, int w, int h, Rect area, int[] labels, PixelTest test, int minArea, Ellipse within) {
        List<int[]> found = new ArrayList<>();
        java.util.Arrays.fill(labels, 0);
        area = new Rect(Math.max(0, area.left), Math.max(0, area.top), Math.min(w, area.right), Math.min(h, area.bottom));
        int[] stack = new int[w * h];
        int next = 1;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                int i = y * w + x;
                if (labels[i] != 0 || !accepts(px, w, i, test, within)) {
                    continue;
                }
                int[] box = {x, y, x, y, 0, 0, 0, next};
                int sp = 0;
                stack[sp++] = i;
                labels[i] = next;
                while (sp > 0) {
                    int j = stack[--sp];
                    int jx = j % w, jy = j / w;
                    box[0] = Math.min(box[0], jx);
                    box[1] = Math.min(box[1], jy);
                    box[2] = Math.max(box[2], jx);
                    box[3] = Math.max(box[3], jy);
                    box[4]++;
                    box[5] += jx;
                    box[6] += jy;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int nx = jx + dx, ny = jy + dy;
                            if (nx < area.left || ny < area.top || nx >= area.right || ny >= area.bottom) {
                                continue;
                            }
                            int k = ny * w + nx;
                            if (labels[k] == 0 && accepts(px, w, k, test, within)) {
                                labels[k] = next;
                                stack[sp++] = k;
                            }
                        }
                    }
                }
                if (box[4] >= minArea) {
                    found.add(box);
                }
                next++;
            }
        }
        return found;
    }

    private static boolean accepts(int[] px, int w, int i, PixelTest test, Ellipse within) {
        return test.test(px[i]) && (within == null || within.contains(i % w, i / w));
    }

    /** The face's ellipse inside its box, slightly shrunk so its rim and the hair are left out. */
    static final class Ellipse {
        final float cx, cy, rx, ry;

        Ellipse(Rect box, float shrink) {
            cx = box.exactCenterX();
            cy = box.exactCenterY();
            rx = box.width() / 2f * shrink;
            ry = box.height() / 2f * shrink;
        }

        boolean contains(int x, int y) {
            float dx = (x - cx) / rx, dy = (y - cy) / ry;
            return dx * dx + dy * dy <= 1f;
        }
    }

    Face measure(int[] px, int w, int h, Rect box) {
        Face face = new Face(box);
        int faceW = box.width(), faceH = box.height();
        Ellipse inside = new Ellipse(box, 0.97f);
        int[] labels = new int[w * h];
        int minBlob = Math.max(4, faceW * faceH / 4000);

        // Eyes: group the dark blobs of the upper two thirds into columns; the lowest blob of each
        // of the two biggest columns is the eye, anything above it the brow.
        Rect upper = new Rect(box.left, box.top, box.right, box.top + faceH * 2 / 3);
        List<int[]> dark = regions(px, w, h, upper, labels, FaceDetector::isDark, minBlob, inside);
        List<int[]> eyes = eyesOf(dark);
        // Mouth: the biggest lip-coloured blob of the lower half.
        Rect lower = new Rect(box.left, box.top + faceH / 2, box.right, box.bottom);
        int[] mouth = null;
        for (int[] blob : regions(px, w, h, lower, labels, FaceDetector::isLip, minBlob, inside)) {
            if (mouth == null || blob[4] > mouth[4]) {
                mouth = blob;
            }
        }

        float cx = box.exactCenterX(), cy = box.exactCenterY();
        float featureX = 0;
        int featureCount = 0;
        if (eyes.size() == 2) {
            int[] imageLeft = eyes.get(0), imageRight = eyes.get(1);
            float eyesX = (centroidX(imageLeft) + centroidX(imageRight)) / 2f;
            float eyesY = (centroidY(imageLeft) + centroidY(imageRight)) / 2f;
            featureX += eyesX;
            featureCount++;
            // Looking up moves the eyes up, so the angle is positive when they sit above their place.
            face.headEulerAngleX = angle((cy - EYE_LINE * faceH) - eyesY, faceH / 2f);
            if (options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL) {
                // The person's left eye is on the picture's right.
                face.leftEyeOpenProbability = eyeOpen(imageRight, faceH);
                face.rightEyeOpenProbability = eyeOpen(imageLeft, faceH);
            }
            // Only the eye and cheek points are set here, and only when two eyes were found. ML
            // Kit's LANDMARK_MODE_ALL also gives ear, nose base and mouth points.
            if (options.landmarkMode == FaceDetectorOptions.LANDMARK_MODE_ALL) {
                float cheekY = mouth == null ? eyesY + faceH * 0.2f : (eyesY + centroidY(mouth)) / 2f;
                face.landmarks.put(FaceLandmark.LEFT_EYE, new FaceLandmark(FaceLandmark.LEFT_EYE,
                        new PointF(centroidX(imageRight), centroidY(imageRight))));
                face.landmarks.put(FaceLandmark.RIGHT_EYE, new FaceLandmark(FaceLandmark.RIGHT_EYE,
                        new PointF(centroidX(imageLeft), centroidY(imageLeft))));
                face.landmarks.put(FaceLandmark.LEFT_CHEEK, new FaceLandmark(FaceLandmark.LEFT_CHEEK,
                        new PointF(centroidX(imageRight), cheekY)));
                face.landmarks.put(FaceLandmark.RIGHT_CHEEK, new FaceLandmark(FaceLandmark.RIGHT_CHEEK,
                        new PointF(centroidX(imageLeft), cheekY)));
            }
        }
        if (mouth != null) {
            featureX += (mouth[0] + mouth[2]) / 2f;
            featureCount++;
            measureMouth(face, px, w, mouth, faceH);
        }
        if (featureCount > 0) {
            face.headEulerAngleY = angle(featureX / featureCount - cx, faceW / 2f);
        }
        return face;
    }

    /** Degrees of a turn that moves a point on a head of this radius by offset. */
    static float angle(float offset, float radius) {
        return (float) Math.toDegrees(Math.asin(Math.max(-1f, Math.min(1f, offset / radius))));
    }

    static float centroidX(int[] blob) {
        return blob[5] / (float) blob[4];
    }

    static float centroidY(int[] blob) {
        return blob[6] / (float) blob[4];
    }

    /** The eyes, picture-left first: the lowest blob of each of the two biggest blob columns. */
    static List<int[]> eyesOf(List<int[]> blobs) {
        List<List<int[]>> columns = new ArrayList<>();
        for (int[] blob : blobs) {
            List<int[]> column = null;
            for (List<int[]> c : columns) {
                for (int[] other : c) {
                    if (Math.min(other[2], blob[2]) - Math.max(other[0], blob[0]) > 0) {
                        column = c;
                    }
                }
            }
            if (column == null) {
                column = new ArrayList<>();
                columns.add(column);
            }
            column.add(blob);
        }
        columns.sort((a, b) -> Integer.compare(area(b), area(a)));
        List<int[]> eyes = new ArrayList<>();
        for (int i = 0; i < Math.min(2, columns.size()); i++) {
            int[] lowest = null;
            for (int[] blob : columns.get(i)) {
                if (lowest == null || centroidY(blob) > centroidY(lowest)) {
                    lowest = blob;
                }
            }
            eyes.add(lowest);
        }
        eyes.sort((a, b) -> Float.compare(centroidX(a), centroidX(b)));
        return eyes;
    }

    private static int area(List<int[]> column) {
        int sum = 0;
        for (int[] blob : column) {
            sum += blob[4];
        }
        return sum;
    }

    /** An open eye is at least 6% of the face height tall, a shut one 3% or less. */
    static float eyeOpen(int[] eye, int faceH) {
        // Openness is a ramp on the eye blob's height, not a classifier score as in ML Kit. For
        // example, an eye 9 px tall in a 200 px face is 0.045 of its height, which gives (0.045 -
        // 0.03) / 0.03 = 0.5.
        float tall = (eye[3] - eye[1] + 1) / (float) faceH;
        return Math.max(0f, Math.min(1f, (tall - 0.03f) / 0.03f));
    }

    /**
     * Per column of the mouth blob: its top and bottom. The inner lip edges lie SEAM apart less
     * than that; corners raised 4% of the mouth width above its middle count as a full smile.
     */
    void measureMouth(Face face, int[] px, int w, int[] mouth, int faceH) {
        int width = mouth[2] - mouth[0] + 1;
        List<float[]> columns = new ArrayList<>();
        float cornerSum = 0, middleSum = 0;
        int cornerCount = 0, middleCount = 0;
        for (int x = mouth[0]; x <= mouth[2]; x++) {
            int top = -1, bottom = -1;
            for (int y = mouth[1]; y <= mouth[3]; y++) {
                if (isLip(px[y * w + x])) {
                    if (top < 0) {
                        top = y;
                    }
                    bottom = y;
                }
            }
            if (top < 0) {
                continue;
            }
            float mid = (top + bottom) / 2f;
            float opening = Math.max(0f, bottom - top + 1 - SEAM * faceH);
            columns.add(new float[]{x, mid - opening / 2f, mid + opening / 2f});
            float along = (x - mouth[0]) / (float) width;
            if (along < 0.15f || along >= 0.85f) {
                cornerSum += mid;
                cornerCount++;
            } else if (along >= 0.35f && along < 0.65f) {
                middleSum += mid;
                middleCount++;
            }
        }
        // Only the two inner lip contours are produced here. ML Kit's CONTOUR_MODE_ALL also gives
        // the face outline, brows, eyes, outer lip edges, nose and cheeks.
        if (options.contourMode == FaceDetectorOptions.CONTOUR_MODE_ALL) {
            // 11 points from the left corner to the right one; the middle one is index 5.
            List<PointF> upper = new ArrayList<>(), lower = new ArrayList<>();
            for (int i = 0; i < 11; i++) {
                float[] column = columns.get(i * (columns.size() - 1) / 10);
                upper.add(new PointF(column[0], column[1]));
                lower.add(new PointF(column[0], column[2]));
            }
            face.contours.add(new FaceContour(FaceContour.UPPER_LIP_BOTTOM, upper));
            face.contours.add(new FaceContour(FaceContour.LOWER_LIP_TOP, lower));
        }
        if (options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL && cornerCount > 0 && middleCount > 0) {
            float raised = (middleSum / middleCount - cornerSum / cornerCount) / width;
            face.smilingProbability = Math.max(0f, Math.min(1f, raised / 0.04f));
        }
    }
}
