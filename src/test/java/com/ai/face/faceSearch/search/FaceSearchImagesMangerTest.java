/*
 * Tests FaceSearchImagesManger against the app's database. Saving a face picture to a path writes
 * the file and stores an embedding under the file's name; saving again replaces that embedding; a
 * picture with no face is refused; deleting removes the file and then the embedding.
 * FaceSimilarity compares embeddings or pictures to show that a replaced face differs and that the
 * same person scores higher than another.
 */
package com.ai.face.faceSearch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.ai.face.core.db.DatabaseManger;

import dao.FaceDao;

import java.io.File;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import similarity.FaceSimilarity;
import testsupport.Faces;

/** Adding, replacing and deleting library faces, and comparing two face pictures. */
@RunWith(RobolectricTestRunner.class)
public class FaceSearchImagesMangerTest {
    final Application app = RuntimeEnvironment.getApplication();
    final FaceSearchImagesManger manger = FaceSearchImagesManger.Companion.getInstance(app);
    final FaceDao dao = DatabaseManger.Companion.getDatabase(app).getFaceDao();
    final FaceSimilarity similarity = new FaceSimilarity(app.getAssets());

    /**
     * runBlocking bridges to the suspend insert and blocks the test thread until it returns
     * whether a face was saved.
     */
    boolean save(Bitmap bitmap, File file) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> manger.insertOrUpdateFaceImageSuspend(bitmap, file.getPath(), continuation));
    }

    @Test
    public void addReplaceAndDelete() throws Exception {
        File file = new File(app.getFilesDir(), "library-face");
        assertTrue(save(Faces.person(0, 640, 480), file));
        assertTrue(file.exists());
        // Read as soon as the save returns, so the assertion relies on the embedding already being
        // stored by then.
        float[] first = dao.getFeature("library-face").getEmbedding();

        assertTrue(save(Faces.person(1, 640, 480), file));
        float[] second = dao.getFeature("library-face").getEmbedding();
        // A score below 0.9 shows the stored embedding is now person 1's, not person 0's.
        assertTrue(similarity.compare(new float[][]{first, second}) < 0.9f);

        // no face: nothing written, the old face stays
        File none = new File(app.getFilesDir(), "no-face");
        // An empty frame has no face, so the save returns false.
        assertFalse(save(Faces.empty(640, 480), none));
        assertFalse(none.exists());
        assertNotNull(dao.getFeature("library-face"));

        assertTrue(manger.deleteFaceImage(file.getPath()));
        assertFalse(file.exists());
        // The feature may be removed after deleteFaceImage returns, so this polls for up to 2 s.
        for (int i = 0; i < 200 && dao.getFeature("library-face") != null; i++) {
            Thread.sleep(10);
        }
        assertEquals(null, dao.getFeature("library-face"));
        // Deleting a path whose file is already gone returns false.
        assertFalse(manger.deleteFaceImage(file.getPath()));
    }

    @Test
    public void sameFaceScoresAboveAnother() {
        // The same person at two sizes must score above 0.95, and a different person below 0.92,
        // the threshold the search tests use.
        float same = similarity.compare(Faces.person(2, 300, 400), Faces.person(2, 450, 600));
        float other = similarity.compare(Faces.person(2, 300, 400), Faces.person(3, 300, 400));
        System.out.println("compare same=" + same + " other=" + other);
        assertTrue(same > 0.95f);
        assertTrue(other < 0.92f);
    }
}
