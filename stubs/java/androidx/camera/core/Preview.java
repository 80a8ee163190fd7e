// Stand-in for CameraX's androidx.camera.core.Preview (camera stand-in, see FileCamera): the bound
// camera hands each frame's picture to the surface provider's request.
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;
    private SurfaceRequest request;

    private Preview() {
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public synchronized void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        request = null;
    }

    /** Called by the camera for every frame it shows; the first frame opens a request. */
    public void show(Bitmap frame, boolean mirrored) {
        SurfaceRequest current;
        SurfaceProvider provider;
        synchronized (this) {
            provider = surfaceProvider;
            if (provider == null) {
                return;
            }
            boolean isNew = request == null || request.getWidth() != frame.getWidth()
                    || request.getHeight() != frame.getHeight();
            if (isNew) {
                request = new SurfaceRequest(frame.getWidth(), frame.getHeight(), mirrored);
            }
            current = request;
            if (!isNew) {
                provider = null;
            }
        }
        if (provider != null) {
            provider.onSurfaceRequested(current);
        }
        current.draw(frame);
    }

    public static final class Builder {
        /** The preview shows the frames at their own size. */
        public Builder setTargetAspectRatio(int aspectRatio) {
            // The ratio is ignored, whereas CameraX would pick an output size close to the
            // requested ratio.
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
