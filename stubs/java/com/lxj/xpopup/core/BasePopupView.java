// Stand-in for XPopup's BasePopupView (com.lxj.xpopup, not served by any registry).
// The popup is a full-screen layer added to the current activity's decor view: an optional blurred copy of
// the screen, a dim layer, and a content frame holding the layout of getImplLayoutId() (or, for the popups
// this stand-in builds itself, views made in code). Taps on the layer outside the content count as
// "outside"; the back key is taken through the activity's OnBackPressedDispatcher while the popup shows;
// the host's ON_DESTROY removes it. Showing and dismissing are immediate (no animations).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.interfaces.XPopupCallback;

public abstract class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x7F000000;
    private static final int BLUR_SCALE = 8;

    public PopupInfo popupInfo;

    private View shadowView;
    private ContentFrame contentFrame;
    private boolean created;
    private boolean showing;
    private OnBackPressedCallback backCallback;
    private Lifecycle observedLifecycle;
    private final LifecycleEventObserver hostObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // The host is gone: remove quietly, no dismiss callbacks into a destroyed screen.
            detach();
            destroy();
        }
    };

    public BasePopupView(@NonNull Context context) {
        super(context);
        setOnClickListener(v -> onClickOutside());
    }

    /** Layout of the popup's content; 0 for the popups that build their views in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Content made in code when getImplLayoutId() is 0. */
    protected View createImplView() {
        return null;
    }

    /** Called once the content exists (findViewById works from here on). */
    protected void onCreate() {
    }

    /** Called each time the popup has been put on screen. */
    protected void onShow() {
    }

    /** Height cap of the content in px; 0 means none. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Places the content and the dim layer inside the full-screen layer; centred by default. */
    protected void placeContent(ViewGroup host, LayoutParams content, LayoutParams shadow) {
        content.gravity = Gravity.CENTER;
    }

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (showing || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (!created) {
            create();
        }
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (callback != null) {
            callback.beforeShow(this);
        }
        setBackground(popupInfo.hasBlurBg ? blurredCopyOf(decor) : null);
        shadowView.setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams shadowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        placeContent(decor, contentParams, shadowParams);
        contentFrame.setLayoutParams(contentParams);
        shadowView.setLayoutParams(shadowParams);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        watchHost(activity);
        // onShow and the callback's onShow run before show() returns, where XPopup calls them once
        // its show animation ends.
        onShow();
        if (callback != null) {
            callback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (callback != null) {
            callback.beforeDismiss(this);
        }
        // The popup leaves the screen and onDismiss runs at once, where XPopup waits for its
        // dismiss animation first.
        detach();
        if (callback != null) {
            callback.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            destroy();
        }
    }

    public boolean isShow() {
        return showing;
    }

    private void create() {
        removeAllViews();
        shadowView = new View(getContext());
        addView(shadowView);
        contentFrame = new ContentFrame(getContext());
        // Taps inside the content never reach this layer's "outside" listener.
        contentFrame.setClickable(true);
        addView(contentFrame);
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, contentFrame, true);
        } else {
            View view = createImplView();
            if (view != null) {
                contentFrame.addView(view);
            }
        }
        created = true;
        onCreate();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onCreated(this);
        }
    }

    private void destroy() {
        removeAllViews();
        shadowView = null;
        contentFrame = null;
        created = false;
    }

    private void detach() {
        showing = false;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        if (observedLifecycle != null) {
            observedLifecycle.removeObserver(hostObserver);
            observedLifecycle = null;
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    private void watchHost(Activity activity) {
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onBackKey();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        Lifecycle lifecycle = popupInfo.hostLifecycle;
        if (lifecycle == null && activity instanceof LifecycleOwner) {
            lifecycle = ((LifecycleOwner) activity).getLifecycle();
        }
        if (lifecycle != null) {
            observedLifecycle = lifecycle;
            lifecycle.addObserver(hostObserver);
        }
    }

    /** Back is always taken while the popup shows; it closes the popup unless told not to. */
    private void onBackKey() {
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (popupInfo.isDismissOnBackPressed && (callback == null || !callback.onBackPressed(this))) {
            dismiss();
        }
    }

    private void onClickOutside() {
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onClickOutside(this);
        }
        if (popupInfo.isDismissOnTouchOutside) {
            dismiss();
        }
    }

    /** The screen behind, drawn at 1/8 size and stretched back with filtering: a cheap blur. */
    private Drawable blurredCopyOf(View screen) {
        int width = screen.getWidth() / BLUR_SCALE;
        int height = screen.getHeight() / BLUR_SCALE;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(width / (float) screen.getWidth(), height / (float) screen.getHeight());
        screen.draw(canvas);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), small);
        drawable.setFilterBitmap(true);
        return drawable;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Holds the content and applies getMaxHeight(). */
    private final class ContentFrame extends FrameLayout {
        ContentFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, cap(heightMeasureSpec, BasePopupView.this.getMaxHeight()));
        }

        private int cap(int spec, int max) {
            if (max <= 0) {
                return spec;
            }
            int mode = MeasureSpec.getMode(spec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            }
            return MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(spec), max), mode);
        }
    }
}
