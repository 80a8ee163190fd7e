// Host side (Robolectric shadow) for android.graphics.YuvImage.compressToJpeg, which does nothing on
// the JVM: converts the NV21 rectangle to ARGB (full-range BT.601, as camera NV21 is) and writes it
// as JPEG through Bitmap.compress.
package host;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage realImage;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        int width = realImage.getWidth();
        int height = realImage.getHeight();
        if (!new Rect(0, 0, width, height).contains(rectangle)) {
            throw new IllegalArgumentException("rectangle is not inside the image");
        }
        if (quality < 0 || quality > 100) {
            throw new IllegalArgumentException("quality must be 0..100");
        }
        if (stream == null) {
            throw new IllegalArgumentException("stream cannot be null");
        }
        // An image in YUY2 format returns false here, whereas the platform's compressToJpeg also
        // encodes YUY2.
        if (realImage.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        // like the platform: the corner and the size are made even
        int left = rectangle.left & ~1;
        int top = rectangle.top & ~1;
        int w = (rectangle.width() + rectangle.left - left) & ~1;
        int h = (rectangle.height() + rectangle.top - top) & ~1;
        if (w == 0 || h == 0) {
            return false;
        }
        byte[] data = realImage.getYuvData();
        int[] strides = realImage.getStrides();
        int chromaStart = strides[0] * height;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int px = left + x;
                int py = top + y;
                float luma = data[py * strides[0] + px] & 255;
                int c = chromaStart + py / 2 * strides[1] + (px & ~1);
                float cr = (data[c] & 255) - 128f;
                float cb = (data[c + 1] & 255) - 128f;
                argb[y * w + x] = 0xff000000 | clamp(luma + 1.402f * cr) << 16
                        | clamp(luma - 0.344136f * cb - 0.714136f * cr) << 8 | clamp(luma + 1.772f * cb);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        bitmap.recycle();
        return written;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
