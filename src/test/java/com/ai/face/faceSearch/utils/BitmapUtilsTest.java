/*
 * Tests BitmapUtils' scaling, rotation, JPEG saving and EXIF-aware reload on small plain bitmaps,
 * reading sizes and one marked pixel to see what each transform did.
 */
package com.ai.face.faceSearch.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bitmap helpers. */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void scalesTo112AndRotatesClockwise() {
        Bitmap tall = Bitmap.createBitmap(224, 448, Bitmap.Config.ARGB_8888);
        // A 224x448 input comes back 112x112, not 224/3 by 448/3, so the output size does not
        // follow the aspect ratio or the factor.
        Bitmap scaled = BitmapUtils.Companion.scaleBitmap(tall, 3f);
        assertEquals(112, scaled.getWidth());
        assertEquals(112, scaled.getHeight());

        Bitmap wide = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        wide.setPixel(0, 0, Color.RED);
        Bitmap turned = BitmapUtils.Companion.rotateBitmap(wide, 90f);
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        // Turning clockwise moves the top-left pixel (0,0) of the 4x2 image to the top-right (1,0)
        // of the 2x4 result.
        assertEquals(Color.RED, turned.getPixel(1, 0));
    }

    @Test
    public void savedJpegIsTurnedByItsExifOrientation() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GRAY);
        String path = new File(dir, "face.jpg").getPath();
        BitmapUtils.Companion.saveBitmap(wide, path);
        ExifInterface exif = new ExifInterface(path);
        // The tag is written after saving, so the pixels stay 40x20 and only the tag asks for a
        // turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap fixed = BitmapUtils.Companion.getFixedBitmap(path, RuntimeEnvironment.getApplication().getContentResolver());
        // getFixedBitmap applies the 90-degree tag, so 40x20 becomes 20x40.
        assertEquals(20, fixed.getWidth());
        assertEquals(40, fixed.getHeight());

        // a folder that does not exist: nothing is written and nothing thrown
        BitmapUtils.Companion.saveBitmap(wide, new File(dir, "missing/face.jpg").getPath());
        assertFalse(new File(dir, "missing/face.jpg").exists());
    }
}
