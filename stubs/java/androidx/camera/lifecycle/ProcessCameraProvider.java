// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider: binds use cases to a
// FileCamera (androidx.camera.core.impl) that plays picture files instead of a camera device.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.FileCamera;
import androidx.camera.core.impl.ImmediateFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;

    private final Context appContext;
    private final List<FileCamera> cameras = new ArrayList<>();

    private ProcessCameraProvider(Context appContext) {
        this.appContext = appContext;
    }

    /** One provider per application (a new application, e.g. the next test, gets a new one). */
    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.unbindAll();
            }
            instance = new ProcessCameraProvider(app);
        }
        return new ImmediateFuture<>(instance);
    }

    /**
     * Opens the selected lens for the owner: frames flow while the owner is started, and the camera is
     * released when it is destroyed. Binding to a destroyed owner is refused, as CameraX does.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // Each call makes a new FileCamera, so two binds to one owner play two cameras; CameraX
        // adds the use cases to the owner's existing camera and requires the main thread, which is
        // not checked here.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        Preview preview = null;
        ImageAnalysis analysis = null;
        // Use cases other than Preview and ImageAnalysis are dropped here, while CameraX binds
        // them too.
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview) {
                preview = (Preview) useCase;
            } else if (useCase instanceof ImageAnalysis) {
                analysis = (ImageAnalysis) useCase;
            }
        }
        Integer lens = selector.getLensFacing();
        FileCamera[] holder = new FileCamera[1];
        FileCamera camera = new FileCamera(appContext, owner,
                lens == null ? CameraSelector.LENS_FACING_BACK : lens, preview, analysis, () -> forget(holder[0]));
        holder[0] = camera;
        synchronized (this) {
            cameras.add(camera);
        }
        owner.getLifecycle().addObserver(camera);
        return camera;
    }

    public void unbindAll() {
        List<FileCamera> bound;
        synchronized (this) {
            bound = new ArrayList<>(cameras);
        }
        for (FileCamera camera : bound) {
            camera.release();
        }
    }

    private synchronized void forget(FileCamera camera) {
        cameras.remove(camera);
    }
}
