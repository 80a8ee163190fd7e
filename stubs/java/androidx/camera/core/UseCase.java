// Stand-in for CameraX's androidx.camera.core.UseCase (camera stand-in, see FileCamera).
package androidx.camera.core;

/**
 * Empty here, unlike CameraX's UseCase, which holds its configuration and camera attachment.
 */
public abstract class UseCase {
}
