// Stand-in for a CameraX camera (androidx.camera.core.Camera + CameraControl) with no camera device:
// while its lifecycle owner is started it plays the picture files (PNG/JPEG, in name order, looping) of
// the folder named by the system property camera.frames.front / camera.frames.back (per lens) or
// camera.frames. Each frame goes to the ImageAnalysis analyzer as a YUV_420_888 ImageProxy on the
// analyzer's executor, the next one only after close() and at most ~30 per second; the Preview is
// shown the current picture.
package androidx.camera.core.impl;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class FileCamera implements Camera, CameraControl, LifecycleEventObserver {
    private static final long FRAME_MS = 33;
    /** Longest zoom of the stand-in lens: linear zoom 1 shows the middle half of the picture. */
    private static final float MAX_ZOOM_RATIO = 2f;

    private final Context appContext;
    private final LifecycleOwner owner;
    private final int lensFacing;
    private final Preview preview;
    private final ImageAnalysis analysis;
    private final Runnable onRelease;
    private final Map<String, Frame> cache = new HashMap<>();
    private volatile float linearZoom;
    private boolean started;
    private boolean released;
    private Thread thread;

    public FileCamera(Context appContext, LifecycleOwner owner, int lensFacing, Preview preview,
                      ImageAnalysis analysis, Runnable onRelease) {
        this.appContext = appContext;
        this.owner = owner;
        this.lensFacing = lensFacing;
        this.preview = preview;
        this.analysis = analysis;
        this.onRelease = onRelease;
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    /**
     * An out-of-range value throws here, whereas CameraX returns a future that fails with
     * IllegalArgumentException; the future returned here is already done before any frame shows
     * the new zoom.
     */
    @Override
    public ListenableFuture<Void> setLinearZoom(float linearZoom) {
        if (linearZoom < 0f || linearZoom > 1f) {
            throw new IllegalArgumentException("linearZoom must be in [0, 1]: " + linearZoom);
        }
        this.linearZoom = linearZoom;
        return new ImmediateFuture<>(null);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            start();
        } else if (event == Lifecycle.Event.ON_STOP) {
            stop();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    }

    private synchronized void start() {
        if (released) {
            return;
        }
        started = true;
        if (thread == null) {
            thread = new Thread(this::run, "camera-" + (lensFacing == CameraSelector.LENS_FACING_FRONT ? "front" : "back"));
            thread.setDaemon(true);
            thread.start();
        }
        notifyAll();
    }

    private synchronized void stop() {
        started = false;
        notifyAll();
    }

    /** Stops for good and leaves the lifecycle owner; called on destroy and by unbind. */
    public void release() {
        synchronized (this) {
            if (released) {
                return;
            }
            released = true;
            started = false;
            notifyAll();
        }
        owner.getLifecycle().removeObserver(this);
        onRelease.run();
    }

    private synchronized boolean awaitStarted() throws InterruptedException {
        while (!started && !released) {
            wait();
        }
        return !released;
    }

    private synchronized boolean running() {
        return started && !released;
    }

    private void run() {
        List<File> files = new ArrayList<>();
        int next = 0;
        try {
            while (awaitStarted() && sameProcess()) {
                long frameStart = System.currentTimeMillis();
                if (next >= files.size()) {
                    files = listFrames();
                    next = 0;
                }
                Frame frame = files.isEmpty() ? null : load(files.get(next++));
                if (frame != null) {
                    show(frame);
                }
                long rest = FRAME_MS - (System.currentTimeMillis() - frameStart);
                Thread.sleep(frame == null ? FRAME_MS * 3 : Math.max(1, rest));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void show(Frame frame) throws InterruptedException {
        if (preview != null) {
            preview.show(frame.bitmap, lensFacing == CameraSelector.LENS_FACING_FRONT);
        }
        if (analysis != null) {
            CountDownLatch closed = new CountDownLatch(1);
            FrameImage image = FrameImage.fromNv21(frame.nv21, frame.bitmap.getWidth(), frame.bitmap.getHeight(), System.nanoTime());
            // The preview also stalls until the analyzer closes the frame, whereas in CameraX the
            // preview keeps running whatever the analyzer does.
            if (analysis.deliver(new FrameProxy(image, 0, closed::countDown))) {
                // like CameraX, the next frame waits for close(); a stop or release ends the wait
                while (!closed.await(50, TimeUnit.MILLISECONDS) && running() && sameProcess()) {
                    // waiting
                }
            }
        }
    }

    /**
     * On the JVM a test's end does not destroy its activities; the camera stops once another
     * application (a new test) is current, as a camera does when its process ends.
     */
    private boolean sameProcess() {
        Object current = ActivityThread.currentApplication();
        return current == null || current == appContext;
    }

    private List<File> listFrames() {
        String key = lensFacing == CameraSelector.LENS_FACING_FRONT ? "camera.frames.front" : "camera.frames.back";
        String folder = System.getProperty(key, System.getProperty("camera.frames"));
        File[] found = folder == null ? null : new File(folder).listFiles(f -> {
            String name = f.getName().toLowerCase(Locale.ROOT);
            return f.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"));
        });
        List<File> files = new ArrayList<>();
        if (found != null) {
            Arrays.sort(found);
            files.addAll(Arrays.asList(found));
        }
        return files;
    }

    private Frame load(File file) {
        float zoom = linearZoom;
        String key = file.getPath() + '|' + file.lastModified() + '|' + file.length() + '|' + zoom;
        Frame frame = cache.get(key);
        if (frame == null) {
            Bitmap picture = BitmapFactory.decodeFile(file.getPath());
            if (picture == null) {
                return null;
            }
            frame = new Frame(zoomed(picture, zoom));
            if (cache.size() > 64) {
                cache.clear();
            }
            cache.put(key, frame);
        }
        return frame;
    }

    /** Centre crop for the zoom, scaled back to the picture size; sides made even for YUV 4:2:0. */
    private static Bitmap zoomed(Bitmap picture, float zoom) {
        int width = picture.getWidth() & ~1;
        int height = picture.getHeight() & ~1;
        float keep = 1f - zoom * (1f - 1f / MAX_ZOOM_RATIO);
        int cw = Math.max(2, Math.round(width * keep));
        int ch = Math.max(2, Math.round(height * keep));
        Bitmap crop = Bitmap.createBitmap(picture, (picture.getWidth() - cw) / 2, (picture.getHeight() - ch) / 2, cw, ch);
        Bitmap out = Bitmap.createScaledBitmap(crop, width, height, true);
        return out.getConfig() == Bitmap.Config.ARGB_8888 ? out : out.copy(Bitmap.Config.ARGB_8888, false);
    }

    private static final class Frame {
        final Bitmap bitmap;
        final byte[] nv21;

        Frame(Bitmap bitmap) {
            this.bitmap = bitmap;
            nv21 = toNv21(bitmap);
        }
    }

    /** Full-range (JFIF) BT.601 YCbCr, chroma averaged over each 2x2 block; V before U. */
    static byte[] toNv21(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            out[i] = clamp(0.299f * (c >> 16 & 255) + 0.587f * (c >> 8 & 255) + 0.114f * (c & 255));
        }
        for (int y = 0; y < h; y += 2) {
            for (int x = 0; x < w; x += 2) {
                float r = 0, g = 0, b = 0;
                for (int k = 0; k < 4; k++) {
                    int c = argb[(y + k / 2) * w + x + k % 2];
                    r += (c >> 16 & 255) / 4f;
                    g += (c >> 8 & 255) / 4f;
                    b += (c & 255) / 4f;
                }
                int o = w * h + y / 2 * w + x;
                out[o] = clamp(128 + 0.5f * r - 0.418688f * g - 0.081312f * b);
                out[o + 1] = clamp(128 - 0.168736f * r - 0.331264f * g + 0.5f * b);
            }
        }
        return out;
    }

    private static byte clamp(float v) {
        return (byte) Math.max(0, Math.min(255, Math.round(v)));
    }
}
