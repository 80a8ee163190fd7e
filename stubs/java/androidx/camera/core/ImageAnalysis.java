// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (camera stand-in, see FileCamera).
package androidx.camera.core;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * CameraX's clearAnalyzer is absent here; an analyzer stays set until setAnalyzer is called again.
 */
public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /**
     * Called by the camera: runs the analyzer on its executor. False (and the frame closed) when no
     * analyzer is set or its executor refuses work.
     */
    public boolean deliver(ImageProxy image) {
        Executor target;
        Analyzer current;
        synchronized (this) {
            target = executor;
            current = analyzer;
        }
        if (target == null || current == null) {
            image.close();
            return false;
        }
        try {
            target.execute(() -> current.analyze(image));
        } catch (RejectedExecutionException e) {
            // the analyzer's executor was shut down
            image.close();
            return false;
        }
        return true;
    }

    public static final class Builder {
        /** Frames are handed out one at a time (the next after close()), so every strategy keeps the latest. */
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        /** The frames keep the size of their picture files. */
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
