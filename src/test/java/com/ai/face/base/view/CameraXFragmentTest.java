/*
 * Runs CameraXFragment against two fake lenses whose frame sources are given through system
 * properties. The front lens yields frames 64 wide and the back lens frames 48 wide, so the widths
 * reaching the analyzer listener show which lens is bound. After switchCamera the test lets stale
 * frames drain, then expects back-lens widths only.
 */
package com.ai.face.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.camera.core.CameraSelector;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Faces;

/** The camera fragment hands the chosen lens's frames to the analyzer; switchCamera binds the other lens. */
@RunWith(RobolectricTestRunner.class)
public class CameraXFragmentTest {

    /**
     * Removes the frame-source properties so later tests in the same JVM do not see these fake
     * lenses.
     */
    @After
    public void clearFrames() {
        System.clearProperty("camera.frames.front");
        System.clearProperty("camera.frames.back");
    }

    @Test
    public void switchCameraBindsTheOtherLensAlone() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File cache = activity.getCacheDir();
        System.setProperty("camera.frames.front", Faces.frames(new File(cache, "front"), Faces.empty(64, 48)).getPath());
        System.setProperty("camera.frames.back", Faces.frames(new File(cache, "back"), Faces.empty(48, 32)).getPath());
        // Frames arrive while the test thread sleeps, so the list has to allow adds and reads at
        // the same time.
        List<Integer> widths = new CopyOnWriteArrayList<>();
        CameraXFragment fragment = CameraXFragment.newInstance(CameraSelector.LENS_FACING_FRONT);
        fragment.setOnAnalyzerListener(frame -> widths.add(frame.getWidth()));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling runs the camera binding posted while the fragment started; the sleep then gives
        // analysis time to deliver frames.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertTrue(widths.toString(), !widths.isEmpty() && widths.stream().allMatch(w -> w == 64));

        fragment.switchCamera();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        // Clearing only after a settling delay drops front-lens frames analysed before the switch
        // took effect, so the next window holds fresh frames only.
        widths.clear();
        Thread.sleep(300);
        assertEquals(CameraSelector.LENS_FACING_BACK, fragment.getCameraLensFacing());
        assertFalse(widths.isEmpty());
        assertTrue(widths.toString(), widths.stream().allMatch(w -> w == 48));
    }
}
