// Stand-in for CameraX's androidx.camera.core.ImageInfo (camera stand-in, see FileCamera).
package androidx.camera.core;

/**
 * CameraX's ImageInfo also gives a timestamp; this stub gives rotation only.
 */
public interface ImageInfo {
    int getRotationDegrees();
}
