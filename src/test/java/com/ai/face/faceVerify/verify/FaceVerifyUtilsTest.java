/*
 * Runs 1:1 verification end to end on made-up faces. Before each test a base face is enrolled
 * through BaseImageDispose. start builds a new FaceVerifyUtils with that base, a liveness flag and
 * one motion step, and frames go through goVerify while the callback collects tip codes, final
 * results and silent anti-spoofing scores. Work posted to the main thread runs when the shadow
 * looper is idled, and liveFrame also waits for the face detector's answer to be posted.
 */
package com.ai.face.faceVerify.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.ai.face.base.baseImage.BaseImageCallBack;
import com.ai.face.base.baseImage.BaseImageDispose;
import com.ai.face.faceVerify.graphic.FaceTipsOverlay;
import com.ai.face.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Faces;

/** 1:1 verification through FaceVerifyUtils, FaceCompareProcessor and AbstractFaceVerifier. */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyUtilsTest {
    static final int W = 320, H = 640;
    final Context context = RuntimeEnvironment.getApplication();
    final List<Integer> tips = new ArrayList<>();
    final List<Boolean> results = new ArrayList<>();
    /**
     * Copy-on-write because the loops read its size while scores may be added from another thread.
     */
    final List<Float> silentScores = new java.util.concurrent.CopyOnWriteArrayList<>();
    final ShadowLooper main = shadowOf(Looper.getMainLooper());
    /**
     * One shared overlay, so the timeout test can draw whatever the verifier last plotted on it.
     */
    final FaceTipsOverlay overlay = new FaceTipsOverlay(context);
    FaceVerifyUtils verify;
    Bitmap base;

    final ProcessCallBack callBack = new ProcessCallBack() {
        @Override
        public void onProcessTips(int code) {
            tips.add(code);
        }

        @Override
        public void onCompleted(boolean success) {
            results.add(success);
        }

        @Override
        public void onSilentAntiSpoofing(float score) {
            silentScores.add(score);
        }
    };

    /** The base face, captured as the SDK enrols one: BaseImageDispose.dispose(frame) -> onCompleted. */
    @Before
    public void captureBase() {
        new BaseImageDispose(context, new BaseImageCallBack() {
            @Override
            public void onCompleted(Bitmap bitmap) {
                // The cropped base face that every start passes to setBaseBitmap.
                base = bitmap;
            }

            @Override
            public void onProcessTips(int actionCode) {
            }
        }).dispose(Faces.person(0, W, H));
    }

    void start(boolean liveCheck) throws Exception {
        verify = new FaceVerifyUtils();
        // One motion step means each liveness run asks for a single action, so a round sees one
        // action tip followed by ACTION_OK.
        verify.setDetectorParams(new FaceProcessBuilder.Builder(context).setBaseBitmap(base)
                .setLiveCheck(liveCheck).setMotionStepSize(1).setGraphicOverlay(overlay).setProcessCallBack(callBack).create());
        // Runs whatever setDetectorParams posted to the main thread before any frame arrives.
        main.idle();
    }

    void frame(Bitmap bitmap) {
        verify.goVerify(Faces.frame(bitmap), 0);
    }

    /** Liveness frames: waits for the face detector's answer to reach the main thread. */
    void liveFrame(float yaw, float pitch, boolean eyes, boolean mouth, boolean smile) throws Exception {
        frame(Faces.person(0, W, H, yaw, pitch, eyes, mouth, smile));
        // Waits up to 5 s while the main looper has nothing queued, then idles it to deliver the
        // detector's result.
        for (int i = 0; i < 1000 && main.isIdle(); i++) {
            Thread.sleep(5);
        }
        main.idle();
    }

    @Test
    public void withoutLivenessTheBaseFacePassesAndAnotherFails() throws Exception {
        start(false);
        frame(Faces.person(0, W, H));
        // Two frames of the base face give exactly one true result.
        frame(Faces.person(0, W, H));
        assertEquals(List.of(true), results);

        results.clear();
        start(false);
        // Eleven frames of another person end in a single false result, with ACTION_PROCESS tips
        // on the way.
        for (int i = 0; i < 11; i++) {
            frame(Faces.person(3, W, H));
        }
        assertEquals(List.of(false), results);
        assertTrue(tips.contains(VerifyStatus.VERIFY_DETECT_TIPS_ENUM.ACTION_PROCESS));
    }

    @Test
    public void livenessAnnouncesEachDrawnActionAndPassesOnFramesShowingIt() throws Exception {
        boolean[] seen = new boolean[6];
        // Actions are drawn at random, so up to 80 new runs are made until each of actions 1 to 5
        // has come up.
        for (int round = 0; round < 80 && !(seen[1] && seen[2] && seen[3] && seen[4] && seen[5]); round++) {
            if (verify != null) {
                verify.destroyProcess();
            }
            tips.clear();
            start(true);
            liveFrame(0, 0, true, false, false);
            // The first tip of a run is the action code. Going by the frames each case sends: 1
            // opens the mouth, 2 smiles, 3 closes the eyes, 4 turns the head and 5 nods.
            int action = tips.get(0);
            seen[action] = true;
            switch (action) {
                case 1: liveFrame(0, 0, true, true, false); liveFrame(0, 0, true, true, false); break;
                case 2: liveFrame(0, 0, true, false, true); liveFrame(0, 0, true, false, true); break;
                case 3: liveFrame(0, 0, false, false, false); break;
                case 4: liveFrame(-20, 0, true, false, false); liveFrame(20, 0, true, false, false); break;
                default: liveFrame(0, -25, true, false, false); liveFrame(0, 25, true, false, false);
            }
            // Showing the action produces exactly the action tip and ACTION_OK, with nothing else
            // in between.
            assertEquals("action " + action, List.of(action, VerifyStatus.VERIFY_DETECT_TIPS_ENUM.ACTION_OK), tips);
        }
        assertTrue(seen[1] && seen[2] && seen[3] && seen[4] && seen[5]);
        // the action done, frames from 500 ms on are compared with the base
        Thread.sleep(600);
        frame(Faces.person(0, W, H));
        frame(Faces.person(0, W, H));
        assertEquals(List.of(true), results);
        // silent anti-spoofing scored the live face
        assertTrue(silentScores.toString(), !silentScores.isEmpty() && silentScores.stream().allMatch(score -> score > 0.85f));
    }

    @Test
    public void aRetryAfterACompletedRunJudgesItsOwnFramesAndScoresAgain() throws Exception {
        start(false);
        frame(Faces.person(0, W, H));
        frame(Faces.person(0, W, H));
        // After the retry, one frame of another person adds no result, so the earlier true is not
        // repeated and the new run judges its own frames.
        verify.retryVerify();
        frame(Faces.person(3, W, H));
        assertEquals(List.of(true), results);

        // liveness: the ten silent scores and their verdict, then a retry scores anew
        start(true);
        for (int i = 0; i < 400 && silentScores.size() < 11; i++) {
            frame(Faces.person(0, W, H));
            Thread.sleep(20);
        }
        // The first liveness run yields eleven scores; the next loop needs a twelfth after
        // retryVerify, showing that a retry scores again.
        assertEquals(11, silentScores.size());
        verify.retryVerify();
        for (int i = 0; i < 100 && silentScores.size() < 12; i++) {
            frame(Faces.person(0, W, H));
            Thread.sleep(20);
        }
        assertEquals(12, silentScores.size());
        verify.destroyProcess();
    }

    @Test
    public void livenessTimesOutWhenTheActionIsNotShown() throws Exception {
        start(true);
        liveFrame(0, 0, true, false, false);
        // the overlay shows the detected face's lip and eye points
        Bitmap shown = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shown));
        int[] pixels = new int[W * H];
        shown.getPixels(pixels, 0, W, 0, 0, W, H);
        // More than 100 exactly red pixels show that points were plotted on the overlay.
        assertTrue(java.util.Arrays.stream(pixels).filter(c -> c == Color.RED).count() > 100);
        // Moves the main looper's clock ahead 16 s so the action timer fires without real waiting.
        main.idleFor(Duration.ofSeconds(16));
        assertEquals(VerifyStatus.VERIFY_DETECT_TIPS_ENUM.ACTION_TIME_OUT, (int) tips.get(tips.size() - 1));
        frame(Faces.person(0, W, H, 20, 0, true, true, true));
        // A frame showing every action after the timeout leaves the last tip unchanged; the
        // timed-out run stays ended.
        assertEquals(VerifyStatus.VERIFY_DETECT_TIPS_ENUM.ACTION_TIME_OUT, (int) tips.get(tips.size() - 1));
    }

    @Test
    public void emptyFramesTipNoFaceAndEndTheRunAfterAFaceWasSeen() throws Exception {
        start(false);
        verify.pauseProcess();
        frame(Faces.empty(W, H));
        frame(Faces.person(0, W, H));
        frame(Faces.empty(W, H));
        frame(Faces.empty(W, H));
        verify.pauseProcess();
        frame(Faces.person(0, W, H));
        frame(Faces.person(0, W, H));
        int noFace = VerifyStatus.VERIFY_DETECT_TIPS_ENUM.ACTION_NO_FACE, again = VerifyStatus.VERIFY_DETECT_TIPS_ENUM.NO_FACE_REPEATEDLY;
        assertEquals(List.of(noFace, noFace, again, again), tips);
        assertEquals(List.of(), results);
    }

    @Test
    public void outOfRangeSettingsAreWarnedAndTheStepCountClamped() throws Exception {
        // A frame sent before any parameters are set must not throw.
        verify = new FaceVerifyUtils();
        frame(Faces.person(0, W, H));
        FaceProcessBuilder params = new FaceProcessBuilder.Builder(context).setBaseBitmap(base).setMotionStepSize(3)
                .setThreshold(0.99f).setProcessCallBack(callBack).create();
        verify.setDetectorParams(params);
        // A step size of 3 is clamped to 2 on the parameters object itself.
        assertEquals(2, params.getMotionStepSize());
        assertEquals(context.getString(R.string.threshold_scope_tips), ShadowToast.getTextOfLatestToast());
        // Two toasts were shown, one for each out-of-range setting, and the threshold warning came
        // last.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
