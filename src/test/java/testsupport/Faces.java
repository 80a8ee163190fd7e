/*
 * Draws synthetic face pictures for the camera and face tests, saves them as numbered PNG frames,
 * and wraps a single picture as a camera frame. person and two both start from empty's background
 * scene and paint onto it with drawFace, which derives every position and size from the face
 * centre and height and from the per-person tables. frames writes any number of these bitmaps to a
 * folder, while frame converts one in memory to NV21.
 */
package testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.camera.core.impl.FrameImage;
import androidx.camera.core.impl.FrameProxy;

import com.ai.face.base.utils.DataConvertUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Test pictures: a skin-coloured oval face on a plain blue-grey background, hair above, a darker
 * eye band (brows + two eyes) at 42% of the face height, a nose and a mouth. Person #who (0..5)
 * differs in skin tone, hair colour and length, face width/height and feature sizes (#3 has a fringe
 * down to 30% of the face height). Yaw shifts the features sideways (positive = to the picture's
 * right) and narrows the oval; beyond about +-20 degrees the far eye leaves the oval. Pitch shifts
 * them down (positive) or up.
 */
public final class Faces {
    /**
     * Every pixel not covered by the box, the ball or a face keeps this colour.
     */
    public static final int BACKGROUND = Color.rgb(70, 100, 140);
    /**
     * The six tables are indexed by the same person number p, which drawFace reduces by
     * SKIN.length, so all of them must keep exactly six entries.
     */
    private static final int[] SKIN = {Color.rgb(236, 188, 150), Color.rgb(198, 134, 66),
            Color.rgb(141, 85, 36), Color.rgb(255, 214, 170), Color.rgb(176, 112, 84), Color.rgb(226, 150, 120)};
    private static final int[] HAIR = {Color.rgb(20, 20, 20), Color.rgb(235, 235, 235), Color.rgb(30, 40, 150),
            Color.rgb(150, 150, 150), Color.rgb(40, 170, 70), Color.rgb(230, 120, 30)};
    private static final float[] HAIR_LENGTH = {0.45f, 0.95f, 0.30f, 0.70f, 0.85f, 0.55f}; // bottom / face height
    private static final float[] HAIR_WIDTH = {1.10f, 1.22f, 1.04f, 1.16f, 1.30f, 1.08f};
    private static final float[] ASPECT = {0.74f, 0.84f, 0.68f, 0.80f, 0.70f, 0.88f};  // width / height
    /**
     * How far the hair cap rises above the face top, in face heights before halving: drawFace uses
     * half, so 0.40 puts the cap 0.20 face heights above.
     */
    private static final float[] HAIR_DEPTH = {0.22f, 0.10f, 0.32f, 0.16f, 0.40f, 0.26f};
    private static final float[] EYE_GAP = {0.20f, 0.24f, 0.18f, 0.22f, 0.19f, 0.25f}; // half distance / face width
    private static final float[] MOUTH = {0.22f, 0.30f, 0.18f, 0.26f, 0.34f, 0.20f};   // half width / face width

    private Faces() {
    }

    public static Bitmap person(int who, int width, int height) {
        // The default pose: facing forward, eyes open, mouth closed and not smiling.
        return person(who, width, height, 0f, 0f, true, false, false);
    }

    public static Bitmap person(int who, int width, int height, float yaw, float pitch,
                                boolean eyesOpen, boolean mouthOpen, boolean smiling) {
        Bitmap bitmap = empty(width, height);
        // The face is half as tall as the picture and centred, so a 640x480 picture gets a
        // 240-pixel face centred at (320, 240).
        drawFace(new Canvas(bitmap), who, width / 2f, height / 2f, height * 0.5f, yaw, pitch, eyesOpen, mouthOpen, smiling);
        return bitmap;
    }

    public static Bitmap two(int whoA, int whoB, int width, int height) {
        Bitmap bitmap = empty(width, height);
        Canvas canvas = new Canvas(bitmap);
        // The face height is capped by both dimensions so that the two faces at the quarter points
        // stay apart; for example 640x480 gives min(216, 256) = 216, and even the widest hair,
        // 1.02 face heights, spans under half the width.
        float faceH = Math.min(height * 0.45f, width * 0.4f);
        drawFace(canvas, whoA, width * 0.25f, height / 2f, faceH, 0, 0, true, false, false);
        drawFace(canvas, whoB, width * 0.75f, height / 2f, faceH, 0, 0, true, false, false);
        return bitmap;
    }

    /** Plain background with a grey box and a green ball: nothing skin-coloured. */
    public static Bitmap empty(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(110, 110, 110));
        canvas.drawRect(width * 0.05f, height * 0.75f, width * 0.25f, height * 0.95f, paint);
        paint.setColor(Color.rgb(40, 150, 60));
        // The ball's radius follows the shorter side, so it stays round and small in any aspect.
        canvas.drawCircle(width * 0.88f, height * 0.15f, Math.min(width, height) * 0.06f, paint);
        return bitmap;
    }

    /** Writes the frames as 000.png, 001.png, ... into dir (made if missing) and returns dir. */
    public static File frames(File dir, Bitmap... frames) {
        // The result of mkdirs is ignored, so an existing folder is reused and a failure only
        // shows up when the first file is opened.
        dir.mkdirs();
        try {
            for (int i = 0; i < frames.length; i++) {
                // Three digits in Locale.ROOT give ASCII names that sort in frame order up to 999
                // frames.
                try (FileOutputStream out = new FileOutputStream(new File(dir, String.format(Locale.ROOT, "%03d.png", i)))) {
                    frames[i].compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (IOException e) {
            // A write failure becomes unchecked, and any frames already written stay in the
            // folder.
            throw new IllegalStateException(e);
        }
        return dir;
    }

    private static void drawFace(Canvas canvas, int who, float cx, float cy, float faceH, float yaw, float pitch,
                                 boolean eyesOpen, boolean mouthOpen, boolean smiling) {
        // floorMod maps any number, even a negative one, onto 0..5: 7 draws person 1 and -1 draws
        // person 5.
        int p = Math.floorMod(who, SKIN.length);
        // The width shrinks by |yaw|/150, at most 40%: yaw 30 leaves 80% of faceH*ASPECT, and from
        // 60 degrees on it stays at 60%.
        float faceW = faceH * ASPECT[p] * (1f - Math.min(0.4f, Math.abs(yaw) / 150f));
        float top = cy - faceH / 2f, left = cx - faceW / 2f;
        // The features shift by up to 35% of the face width, reached at 45 degrees; yaw 20 gives
        // 0.35*20/45, about 0.16 face widths.
        float dx = faceW * 0.35f * Math.max(-1f, Math.min(1f, yaw / 45f));
        // The same clamp for pitch, moving the features by at most a quarter of the face height.
        float dy = faceH * 0.25f * Math.max(-1f, Math.min(1f, pitch / 45f));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // hair: a cap behind the top of the face
        paint.setColor(HAIR[p]);
        float hairHalf = faceW * HAIR_WIDTH[p] / 2f;
        // The hair is drawn first, so the skin oval painted next covers its lower part and hair
        // stays visible only around and above the face.
        canvas.drawRoundRect(new RectF(cx - hairHalf, top - faceH * HAIR_DEPTH[p] * 0.5f, cx + hairHalf,
                top + faceH * HAIR_LENGTH[p]), hairHalf, hairHalf * 0.8f, paint);
        paint.setColor(SKIN[p]);
        // The oval starts 12% below the top, so the cap shows as hair above the forehead.
        canvas.drawOval(new RectF(left, top + faceH * 0.12f, left + faceW, top + faceH), paint);
        if (p == 3) {
            // a fringe over the forehead
            paint.setColor(HAIR[p]);
            // Painted after the skin, so the fringe covers the forehead from 10% to 30% of the
            // face height.
            canvas.drawRect(left, top + faceH * 0.1f, left + faceW, top + faceH * 0.3f, paint);
        }
        // Only the features are moved by dx and dy; the oval stays put, so a pose moves the eyes,
        // nose and mouth within a fixed outline.
        float ex = cx + dx, eyeY = top + faceH * 0.42f + dy, eyeGap = faceW * EYE_GAP[p];
        float eyeR = faceW * 0.075f;
        // brows and eyes: the dark band
        paint.setColor(Color.rgb(35, 25, 20));
        // s takes only -1 and +1, one eye on each side of ex.
        for (int s = -1; s <= 1; s += 2) {
            float x = ex + s * eyeGap;
            // The brow runs from 2.2 to 1.5 eye radii above the eye centre, and the open eye
            // reaches only 0.8 radii up, so skin remains between brow and eye.
            canvas.drawRect(x - eyeR * 1.4f, eyeY - eyeR * 2.2f, x + eyeR * 1.4f, eyeY - eyeR * 1.5f, paint);
            if (eyesOpen) {
                canvas.drawOval(new RectF(x - eyeR * 1.3f, eyeY - eyeR * 0.8f, x + eyeR * 1.3f, eyeY + eyeR * 0.8f), paint);
            } else {
                // A closed eye is a bar only 0.24 eye radii high, in place of the 1.6-radius oval.
                canvas.drawRect(x - eyeR * 1.3f, eyeY - eyeR * 0.12f, x + eyeR * 1.3f, eyeY + eyeR * 0.12f, paint);
            }
        }
        // nose
        paint.setColor(darker(SKIN[p], 0.7f));
        float noseY = top + faceH * 0.62f + dy;
        canvas.drawOval(new RectF(ex - faceW * 0.05f, noseY - faceH * 0.03f, ex + faceW * 0.05f, noseY + faceH * 0.03f), paint);
        // mouth
        paint.setColor(Color.rgb(120, 20, 30));
        // Smiling widens the mouth by a quarter; an open mouth overrides the smile, but a smiling
        // open mouth is still wider.
        float mouthY = top + faceH * 0.78f + dy, mw = faceW * MOUTH[p] * (smiling ? 1.25f : 1f);
        if (mouthOpen) {
            canvas.drawOval(new RectF(ex - mw * 0.7f, mouthY - faceH * 0.06f, ex + mw * 0.7f, mouthY + faceH * 0.06f), paint);
        } else if (smiling) {
            Path path = new Path();
            path.moveTo(ex - mw, mouthY - faceH * 0.04f);
            // Two curves join the same corners, the lower one bending further down than the upper,
            // so the filled path is a crescent that dips in the middle.
            path.quadTo(ex, mouthY + faceH * 0.06f, ex + mw, mouthY - faceH * 0.04f);
            path.quadTo(ex, mouthY + faceH * 0.02f, ex - mw, mouthY - faceH * 0.04f);
            canvas.drawPath(path, paint);
        } else {
            canvas.drawRect(ex - mw, mouthY - faceH * 0.012f, ex + mw, mouthY + faceH * 0.012f, paint);
        }
    }

    private static int darker(int color, float f) {
        // Each channel is scaled and truncated; Color.rgb makes the result opaque again.
        return Color.rgb((int) (Color.red(color) * f), (int) (Color.green(color) * f), (int) (Color.blue(color) * f));
    }

    /** The picture as a camera frame (NV21 through the SDK's own conversion), rotation 0. */
    public static FrameProxy frame(Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        // The size comes from the bitmap itself, so the NV21 buffer and the frame always agree;
        // the lambda passed last does nothing.
        return new FrameProxy(FrameImage.fromNv21(DataConvertUtils.bitmapToNv21(picture, w, h), w, h, 0), 0, () -> { });
    }
}
