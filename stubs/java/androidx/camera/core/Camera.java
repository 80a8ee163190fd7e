// Stand-in for CameraX's androidx.camera.core.Camera (camera stand-in, see FileCamera).
package androidx.camera.core;

/**
 * Only getCameraControl is declared; CameraX's Camera also offers getCameraInfo.
 */
public interface Camera {
    CameraControl getCameraControl();
}
