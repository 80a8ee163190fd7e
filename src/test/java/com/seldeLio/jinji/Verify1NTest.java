/*
 * Checks the 1:N face flow from the home screen: a drawn face enrolled through
 * AddBaseImageActivity is saved as a file in the 1:N folder, a later search names that file, a
 * different person's face is reported as unmatched, and with nothing enrolled the search sends the
 * user to enrolment instead. The camera plays the picture folder named by the camera.frames system
 * property, so camera() must run before each click that opens a camera screen.
 */
package com.seldeLio.jinji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.seldeLio.jinji.databinding.ActivityVerify1nBinding;
import com.seldeLio.jinji.utils.AddBaseImageActivity;
import com.seldeLio.jinji.verify1N.Verify1NActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Faces;

/** 1:N search from the home screen, against what the 1:N enrolment saved. */
@RunWith(RobolectricTestRunner.class)
public class Verify1NTest extends AppTestBase {
    /**
     * A fresh home screen is built by home() before every test, with the same logged-in school.
     */
    NaviActivity navi;

    @Before
    public void home() {
        loggedIn("13800000001", 101, "阳光校区");
        navi = Robolectric.buildActivity(NaviActivity.class).setup().get();
    }

    static void camera(int who) {
        // One still frame of the given person in a 640x480 picture; frames here is the inherited
        // helper, so AppTestBase decides where the folder lives.
        System.setProperty("camera.frames", frames("frames" + who, Faces.person(who, 640, 480)));
    }

    static ActivityVerify1nBinding views(Verify1NActivity activity) {
        // The activity's own layout is the first child of the content view, so binding it gives
        // typed access to its views.
        return ActivityVerify1nBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void enrolledFaceIsNamedAnotherIsNot() {
        camera(0);
        navi.findViewById(R.id.verify1n_add).performClick();
        AddBaseImageActivity enrol = follow(AddBaseImageActivity.class);
        // The enrolment is expected to save under this fixed name, which is also the name the
        // search must show as its result.
        File saved = new File(FaceApplication.BASE_FACE_PATH + FaceApplication.DIR_1N_VALUE, "10000000000");
        waitUntil(saved::exists);
        // Enrolment is finished by hand so that the next click comes from the home screen again.
        enrol.finish();

        navi.findViewById(R.id.verify1n).performClick();
        Verify1NActivity search = follow(Verify1NActivity.class);
        ActivityVerify1nBinding view = views(search);
        // A match needs both the saved name and the saved picture, which is why the drawable is
        // polled together with the text.
        waitUntil(() -> "10000000000".equals(view.resultText.getText().toString())
                && view.resultImage.getDrawable() != null);
        view.back.performClick();
        assertTrue(search.isFinishing());

        // The folder is switched to person 1, who differs in skin, hair and proportions, so the
        // search must fail to match.
        camera(1);
        navi.findViewById(R.id.verify1n).performClick();
        Verify1NActivity other = follow(Verify1NActivity.class);
        ActivityVerify1nBinding otherView = views(other);
        waitUntil(() -> "未匹配到人脸".equals(otherView.resultText.getText().toString()));
        assertNull(otherView.resultImage.getDrawable());
    }

    @Test
    public void emptyFolderSendsToEnrolment() {
        // Nothing has been enrolled in this test, so no camera is set and the search must redirect
        // straight to enrolment with the 1:N folder.
        navi.findViewById(R.id.verify1n).performClick();
        assertEquals("请先添加底片", toast());
        assertEquals(FaceApplication.DIR_1N_VALUE,
                started(AddBaseImageActivity.class).getStringExtra(FaceApplication.FACE_DIR_KEY));
    }
}
