/*
 * Draws a translucent cover with a circular hole, tip text above the circle and, optionally, a
 * ring that fills clockwise from the top as a countdown. The constructor reads attributes for
 * colors, margin, text and ring, then initPaints builds the paints and starts a countdown at once.
 * A single-thread scheduler ticks every 20 ms: while the view is visible it grows currentRadius,
 * it advances currentSweepAngle, and it posts a redraw that onDraw reads from these shared fields.
 * Sizes come from onMeasure, which sets center, circleRadius, arcBounds and the shader before the
 * hole and ring can show. destroyView stops the ticking.
 */
package com.ai.face.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtils;

import com.ai.face.lib.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FaceCoverView extends View {
    public final String tag = "FaceVerifyView";

    /**
     * Half the shorter view side minus margin, set in onMeasure; 400x400 with margin 10 gives 190.
     * Until then it is 0, and the ticker does not cap the hole.
     */
    public int circleRadius;

    /**
     * Set by onVisibilityChanged and cleared by the ticker once the hole is full, which stops
     * further growth.
     */
    public boolean visible = false;
    /**
     * Written by the ticker thread and by callers of destroyView and startCountDownAnimator.
     */
    public volatile boolean finished = false;
    public float currentRadius = 0;
    /**
     * These defaults stay when a measure spec is not EXACTLY.
     */
    public int viewWidth = 400;
    public int viewHeight = 400;
    public int margin = 5;
    public String tipText;
    public int tipTextSize;
    public int tipTextColor;
    public Point center = new Point();
    public RectF arcBounds = new RectF();
    /**
     * Rotating the canvas by 270 degrees puts arc angle 0 at the top of the circle.
     */
    public int arcStartAngle = 270;
    public int maxSweepAngle = 360;
    public float currentSweepAngle = 0f;
    public float strokeWidth;
    public int progressStartColor;
    public SweepGradient progressShader;
    public int progressEndColor;
    /**
     * Cleared only by destroyView, and then the ring stops advancing.
     */
    public boolean progressRunning = true;
    public boolean showProgress;
    public Paint textPaint;
    public Paint arcPaint;
    public Paint progressPaint;
    public ScheduledExecutorService countDownExecutor;
    public int[] gradientColors = {
            0xFFFFFFFF,
            0xFF13534C,
            0xFFF44336,
            0xFFFFEB3B,
            0xFF2196F3,
            0xFF009688
    };


    public FaceCoverView(Context context) {
        this(context, null);
    }

    public FaceCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults when an attribute is missing: margin 10 px, black 22 sp text, half_grey ring
     * colors, ring shown.
     */
    public FaceCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FaceView);
        margin = a.getDimensionPixelSize(R.styleable.FaceView_circle_margin, 10);
        tipTextColor = a.getColor(R.styleable.FaceView_tip_text_color, 0xFF000000);
        tipTextSize = a.getDimensionPixelSize(R.styleable.FaceView_tip_text_size, DensityUtils.sp2px(context, 22.0F));
        tipText = a.getString(R.styleable.FaceView_tip_text);
        progressStartColor = a.getColor(R.styleable.FaceView_progress_start_color, getResources().getColor(R.color.half_grey));
        progressEndColor = a.getColor(R.styleable.FaceView_progress_end_color, getResources().getColor(R.color.half_grey));
        showProgress = a.getBoolean(R.styleable.FaceView_show_progress, true);
        a.recycle();
        initPaints(context);
    }

    public final void initPaints(Context context) {
        // Keeps the screen on while this view is attached.
        setKeepScreenOn(true);

        strokeWidth = DensityUtils.dp2px(context, 3.0F);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(9);
        // Sets the text color, size, style, and alignment.
        textPaint.setColor(tipTextColor);
        textPaint.setTextSize(tipTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(getResources().getColor(R.color.half_grey));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        // Runs even when the ring is hidden: then only the hole grows, and finished is set once it
        // is full.
        startCountDownAnimator(10f);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        }

        if (View.MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(viewWidth, viewHeight);

        center.x = viewWidth / 2;
        center.y = viewHeight / 2;
        // Sizes are derived here rather than in onDraw, so every size-dependent field is reset on
        // each measure.
        circleRadius = Math.min(center.x, center.y) - margin;
        // Bounds reach half a stroke beyond the radius, so the ring's inner edge lies on the
        // hole's edge.
        arcBounds.left = center.x - circleRadius - strokeWidth / 2f;
        arcBounds.top = center.y - circleRadius - strokeWidth / 2f;
        arcBounds.right = center.x + circleRadius + strokeWidth / 2f;
        arcBounds.bottom = center.y + circleRadius + strokeWidth / 2f;

        // The gradient starts at angle 0, and because the canvas is rotated before the arc is
        // drawn, it begins at the top with the arc.
        progressShader = new SweepGradient(
                center.x, center.y,
                progressStartColor,
                progressEndColor);
    }

    public int getMargin() {
        return margin;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    /**
     * Shutting down stops future ticks; a tick already running may still post one redraw.
     */
    public void destroyView() {
        finished = true;
        progressRunning = false;
        if (countDownExecutor != null && !countDownExecutor.isShutdown()) {
            countDownExecutor.shutdown();
        }
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        // postInvalidate can be called from any thread.
        postInvalidate();
    }

    /**
     * Unlike startCountDownAnimator, which always restarts the ticker, this does nothing when the
     * ring is hidden.
     */
    public void startCountDown(float time) {
        if (!showProgress) {
            return;
        }
        startCountDownAnimator(time);
    }

    public void startCountDownAnimator(float time) {
        finished = false;

        float frameTime = 100;
        // Degrees per tick: time 10 gives 360/10/100 = 0.36, so 1000 ticks fill the ring, about 20
        // s at one tick per 20 ms.
        float sweepAngleFrame = 360.0F / time / frameTime;

        // currentRadius is not reset here, so a restart keeps the hole at its current size.
        currentSweepAngle = 0;

        // A countdown still running (e.g. the one construction starts) is stopped first.
        if (countDownExecutor != null) {
            countDownExecutor.shutdown();
        }
        countDownExecutor = Executors.newSingleThreadScheduledExecutor();
        countDownExecutor.scheduleAtFixedRate(() -> {

            // Grow the transparent circle until it reaches the full radius
            if (visible) {
                // 11 px per tick reaches radius 190 on the 18th tick, at 198, and is then capped.
                currentRadius += 11.0F;
                // The circleRadius check keeps the hole growing until onMeasure has given a
                // radius.
                if (currentRadius > circleRadius && circleRadius != 0) {
                    currentRadius = circleRadius;
                    visible = false;
                    if (!showProgress) {
                        finished = true;
                    }
                }
            }
            if (progressRunning && showProgress) {
                currentSweepAngle += sweepAngleFrame;
                if (currentSweepAngle >= maxSweepAngle) {
                    currentSweepAngle = maxSweepAngle;
                    finished = true;
                }
            }

            postInvalidate();
            if (finished) {
                // The ticker stops itself once finished: when the ring is full, or, with the ring
                // hidden, when the hole is full.
                countDownExecutor.shutdown();
            }
        }, 100, 20, TimeUnit.MILLISECONDS);
    }

    public final void drawContent(Canvas canvas) {
        // save and restore undo the clip and the rotation, so later drawing on this canvas is
        // unaffected.
        canvas.save();

        drawBackgroundMask(canvas);
        drawTipText(canvas);

        if (showProgress) {
            drawProgressArc(canvas);
        }

        canvas.restore();


    }

    public final void drawBackgroundMask(Canvas canvas) {
        Path path = new Path();
        path.addCircle(center.x, center.y, currentRadius, Path.Direction.CW);
        // DIFFERENCE removes the circle from the clip, so the fill covers everything but the hole;
        // at radius 0 it covers the whole view.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        canvas.drawColor(getResources().getColor(R.color.half_white));
    }

    public final void drawTipText(Canvas canvas) {
        if (TextUtils.isEmpty(tipText)) {
            return;
        }
        // Top edge of the circle.
        int y = center.y - circleRadius;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Only the horizontal center is used, so the text centers at viewWidth / 2.
        Rect rect = new Rect(margin, (int) (y - textHeight), viewWidth - margin, y);

        int baseX = rect.centerX();
        // The baseline sits one full text height above the circle's top.
        float baseY = center.y - circleRadius - textHeight;

        canvas.drawText(tipText, baseX, baseY, textPaint);
    }

    public final void drawProgressArc(Canvas canvas) {
        canvas.rotate(arcStartAngle, center.x, center.y);
        // The full grey track is drawn first, and the progress arc is drawn over it with the same
        // rotation and bounds.
        canvas.drawArc(arcBounds, 0, maxSweepAngle, false, arcPaint);

        progressPaint.setShader(progressShader);
        canvas.drawArc(arcBounds, 0, currentSweepAngle, false, progressPaint);
    }
}
