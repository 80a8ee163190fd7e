/*
 * Drives the FaceSearchEngine singleton end to end on made-up faces. library writes one face
 * picture into a folder. start reconfigures the engine through a builder whose callback records
 * tips, best-match names and multi-face labels. feed pumps frames and idles the main looper until
 * a condition on those lists holds or 15 seconds pass. Since the engine is shared, each start
 * replaces the previous setup, and the tests wait for particular tip codes rather than exact
 * sequences.
 */
package com.ai.face.faceSearch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.camera.core.impl.FrameProxy;

import app.face.search.SingleFaceSearchProcess;

import com.ai.face.faceSearch.utils.RectLabel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Faces;

/** 1:N search over a face folder through FaceSearchEngine, single and multi face. */
@RunWith(RobolectricTestRunner.class)
public class FaceSearchEngineTest {
    /**
     * Size of every face picture and frame these tests build.
     */
    static final int W = 640, H = 480;
    final Application app = RuntimeEnvironment.getApplication();
    final File folder = new File(app.getFilesDir(), "faces1N");
    /**
     * The callback fills these lists on the main looper, so they change only when the looper is
     * idled.
     */
    final List<Integer> tips = new ArrayList<>();
    final List<String> named = new ArrayList<>();
    final List<String> labels = new ArrayList<>();

    void start(SearchProcessBuilder.SearchType type, float threshold) {
        // Clearing means a wait for a tip cannot be met by a tip left over from an earlier run.
        tips.clear();
        FaceSearchEngine.Companion.getInstance().initSearchParams(builder(type, threshold));
    }

    SearchProcessBuilder builder(SearchProcessBuilder.SearchType type, float threshold) {
        return new SearchProcessBuilder.Builder(app)
                .setFaceLibFolder(folder.getPath()).setThreshold(threshold).setSearchType(type)
                .setProcessCallBack(new SearchProcessCallBack() {
                    @Override
                    public void onProcessTips(int code) {
                        tips.add(code);
                    }

                    @Override
                    public void onMostSimilar(String result, Bitmap face) {
                        named.add(result);
                    }

                    @Override
                    public void onFaceMatched(List<RectLabel> rects) {
                        // Replaced on every callback, so labels holds only the latest frame's
                        // matches.
                        labels.clear();
                        rects.forEach(r -> labels.add(r.getLabel()));
                    }
                }).create();
    }

    /** Puts the picture in the folder under that name and starts a search that has it ready. */
    void library(String name, Bitmap picture, SearchProcessBuilder.SearchType type) {
        Faces.frames(folder, picture);
        // Faces.frames writes the picture as 000.png; after the rename, the file name is the
        // identity the search reports.
        assertTrue(new File(folder, "000.png").renameTo(new File(folder, name)));
        start(type, 0.92f);
        // No frame is needed, because the engine loads the folder itself and reports
        // SEARCH_PREPARED.
        feed(null, () -> tips.contains(SearchProcessTipsCode.SEARCH_PREPARED));
    }

    /** Sends the frame (if any) to the engine until the condition holds. */
    static void feed(Bitmap frame, BooleanSupplier until) {
        // Every wait has its own 15-second deadline and otherwise loops as fast as frames are
        // handled.
        long end = System.currentTimeMillis() + 15000;
        while (!until.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            if (frame != null) {
                try {
                    FaceSearchEngine.Companion.getInstance().runSearch(Faces.frame(frame), 0);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Callbacks are posted to the main looper, so it is idled on every pass for the lists
            // to change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void singleNamesTheFaceAndRereadsAReplacedFile() throws Exception {
        library("anna", Faces.person(0, W, H), SearchProcessBuilder.SearchType.N_SEARCH_1);
        // a frame whose image is gone is skipped, and the next ones are still searched
        FrameProxy gone = Faces.frame(Faces.person(0, W, H));
        // Closing first hands the engine a frame whose image is already released.
        gone.close();
        FaceSearchEngine.Companion.getInstance().runSearch(gone, 0);
        feed(Faces.person(0, W, H), () -> named.contains("anna"));
        // A different person is fed until the engine reports no match at threshold 0.92.
        feed(Faces.person(1, W, H), () -> tips.contains(SearchProcessTipsCode.NO_MATCHED));

        // the same name saved again with another face: the library follows the file
        library("anna", Faces.person(1, W, H), SearchProcessBuilder.SearchType.N_SEARCH_1);
        // Cleared after the restart, so only a match against the rewritten file can end the wait.
        named.clear();
        feed(Faces.person(1, W, H), () -> named.contains("anna"));
    }

    @Test
    public void multiLabelsOnlyTheKnownFace() {
        library("ben", Faces.person(2, W, H), SearchProcessBuilder.SearchType.N_SEARCH_M);
        feed(Faces.two(3, 2, W, H), () -> labels.contains("ben"));
        // Two faces give two labels: the known face is named and the unknown one gets an empty
        // label.
        assertEquals(2, labels.size());
        assertTrue(labels.contains(""));
    }

    @Test
    public void stopHoldsTheSearchAndStartProcessingLetsFramesIn() throws Exception {
        library("dan", Faces.person(0, W, H), SearchProcessBuilder.SearchType.N_SEARCH_1);
        // After stop, frames sent to the engine give no name even though the looper is idled after
        // each one.
        FaceSearchEngine.Companion.getInstance().stopSearchProcess();
        shadowOf(Looper.getMainLooper()).idle();
        named.clear();
        for (int i = 0; i < 5; i++) {
            FaceSearchEngine.Companion.getInstance().runSearch(Faces.frame(Faces.person(0, W, H)), 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(), named);

        // A separate process with its own builder handles frames directly once startProcessing has
        // been called, even though the engine is stopped.
        SingleFaceSearchProcess process = new SingleFaceSearchProcess(builder(SearchProcessBuilder.SearchType.N_SEARCH_1, 0.92f));
        process.startProcessing();
        // The frame is sent inside the condition, so each poll submits one frame and then checks
        // for the name.
        feed(null, () -> {
            process.processFrame(Faces.frame(Faces.person(0, W, H)), 0);
            return named.contains("dan");
        });
    }

    @Test
    public void emptyFolderAndBadThresholdAreTold() {
        start(SearchProcessBuilder.SearchType.N_SEARCH_1, 0.92f);
        // No face has been saved yet in this test, so the empty-folder tip is expected.
        feed(null, () -> tips.contains(SearchProcessTipsCode.FACE_DIR_EMPTY));

        library("cai", Faces.person(4, W, H), SearchProcessBuilder.SearchType.N_SEARCH_1);
        // 0.7 is refused with THRESHOLD_ERROR, which the test waits for while feeding a matching
        // face.
        start(SearchProcessBuilder.SearchType.N_SEARCH_1, 0.7f);
        feed(Faces.person(4, W, H), () -> tips.contains(SearchProcessTipsCode.THRESHOLD_ERROR));
    }
}
