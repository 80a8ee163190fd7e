// Stand-in for CameraX's androidx.camera.view.PreviewView: shows the camera stand-in's current frame
// in an ImageView (filling the view, centred; mirrored for the front lens).
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

import java.util.concurrent.atomic.AtomicReference;

public class PreviewView extends FrameLayout {
    private final ImageView screen;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicReference<Bitmap> pending = new AtomicReference<>();

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screen = new ImageView(context);
        // Fixed to centre-crop; CameraX's PreviewView also defaults to filling the centre but lets
        // setScaleType change it.
        screen.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return request -> {
            main.post(() -> screen.setScaleX(request.isMirrored() ? -1f : 1f));
            request.provideSink(frame -> {
                // at most one picture waits for the main thread; later frames replace it
                if (pending.getAndSet(frame) == null) {
                    main.post(() -> screen.setImageBitmap(pending.getAndSet(null)));
                }
            });
        };
    }
}
