/*
 * Renders FaceCoverView into bitmaps and checks pixels. Before the view is attached, the mask
 * covers everything. Once attached, the circle grows until currentRadius reaches circleRadius,
 * leaving a transparent centre, mask in the corner, an opaque grey ring and dark tip text above
 * the circle. It also checks that startCountDown shuts down the executor made at construction.
 */
package com.ai.face.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.ai.face.lib.R;

import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cover view paints its mask, opens the circle, and draws the ring and the tip (NATIVE graphics). */
@RunWith(RobolectricTestRunner.class)
public class FaceCoverViewTest {

    /**
     * Uses the view's own draw at its laid-out size, so the view must be measured and laid out
     * first.
     */
    static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsMaskGrowingCircleRingAndTip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceCoverView view = new FaceCoverView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        // A fixed 400x700 layout puts the circle's centre at (200, 350).
        view.layout(0, 0, 400, 700);
        int mask = activity.getColor(R.color.half_white);
        // not shown yet: the circle has not opened, the mask covers the centre too
        assertEquals(mask, shot(view).getPixel(200, 350));

        view.setTipText("请眨眼");
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 700));
        // Polls for up to 3 s while the opening animation grows, stopping as soon as the full
        // radius is reached.
        for (int i = 0; i < 300 && view.currentRadius < view.circleRadius; i++) {
            Thread.sleep(10);
        }
        Bitmap shot = shot(view);
        view.destroyView();
        // 190 for a 400-wide view is 10 pixels less than half the width.
        assertEquals(190, view.circleRadius);
        assertEquals(0, Color.alpha(shot.getPixel(200, 350)));
        assertEquals(mask, shot.getPixel(2, 2));
        // the grey ring sits just outside the circle, over the mask
        int ring = shot.getPixel(200 - 190 - 1, 350);
        assertTrue(Integer.toHexString(ring), Color.red(ring) < 230 && Color.alpha(ring) > 200);
        // the tip: dark text above the circle
        int dark = 0;
        // Counts nearly opaque pixels with red below 100 in the top 160 rows; the circle's top is
        // at 350 - 190 = 160.
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 400; x++) {
                int c = shot.getPixel(x, y);
                dark += Color.alpha(c) > 200 && Color.red(c) < 100 ? 1 : 0;
            }
        }
        assertTrue("tip pixels " + dark, dark > 30);

        // a new countdown stops the one construction started
        FaceCoverView fresh = new FaceCoverView(activity);
        // The executor from the constructor is kept so that it can be checked for shutdown after a
        // new countdown starts.
        ScheduledExecutorService first = fresh.countDownExecutor;
        fresh.startCountDown(5);
        assertTrue(first.isShutdown());
        fresh.destroyView();
    }
}
