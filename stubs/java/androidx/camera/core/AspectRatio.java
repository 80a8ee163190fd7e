// Stand-in for CameraX's androidx.camera.core.AspectRatio (camera stand-in, see FileCamera).
package androidx.camera.core;

/**
 * Only RATIO_16_9 exists here; CameraX also defines RATIO_4_3.
 */
public final class AspectRatio {
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }
}
