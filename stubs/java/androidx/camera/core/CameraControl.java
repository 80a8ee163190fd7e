// Stand-in for CameraX's androidx.camera.core.CameraControl (camera stand-in, see FileCamera).
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Only setLinearZoom is declared; CameraX's CameraControl also has setZoomRatio and enableTorch.
 */
public interface CameraControl {
    /** 0 = widest, 1 = the lens's longest zoom; the frames are cropped from the centre accordingly. */
    ListenableFuture<Void> setLinearZoom(float linearZoom);
}
