/*
 * Tests ActionChecker's liveness rules with built inputs. records gives a ready history of one
 * action type for the check methods that take a list. face gives a detected face with a chosen lip
 * gap and yaw for checkAction, which keeps its history in the list the caller passes. Each test
 * feeds values in order and asserts the point at which a rule first passes.
 */
package action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.Rect;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The liveness action rules. */
@RunWith(RobolectricTestRunner.class)
public class ActionCheckerTest {

    /**
     * One ActionTypeRecord per value, kept in the order given, so a check method sees the sequence
     * exactly as listed.
     */
    static List<Object> records(int type, float... values) {
        List<Object> list = new ArrayList<>();
        for (float v : values) {
            list.add(new ActionTypeRecord(type, v));
        }
        return list;
    }

    /**
     * A 200x200 face with three upper-lip-bottom points at y=150 and three lower-lip-top points at
     * 150+lipGap, so the vertical gap between the lips is exactly lipGap pixels. yaw is written
     * straight into the head's Y Euler angle.
     */
    static Face face(float lipGap, float yaw) {
        Face face = new Face(new Rect(0, 0, 200, 200));
        List<PointF> top = new ArrayList<>(), bottom = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            top.add(new PointF(90 + i * 10, 150));
            bottom.add(new PointF(90 + i * 10, 150 + lipGap));
        }
        face.getAllContours().add(new FaceContour(FaceContour.UPPER_LIP_BOTTOM, top));
        face.getAllContours().add(new FaceContour(FaceContour.LOWER_LIP_TOP, bottom));
        face.headEulerAngleY = yaw;
        return face;
    }

    @Test
    public void mouthNeedsTwoOpenAndOneClosedFrameByLipGap() {
        List<Object> list = new ArrayList<>();
        // A gap of 16 is above 15.84 and counts as open, but open frames alone never pass; the
        // mouth also has to close.
        assertFalse(ActionChecker.checkAction(1, face(16, 0), list));
        assertFalse(ActionChecker.checkAction(1, face(16, 0), list));
        // 12 px lies in the gap between closed (< 10) and open (> 15.84)
        assertFalse(ActionChecker.checkAction(1, face(12, 0), list));
        // A gap of 9 is below 10, so this closed frame completes open, open, closed.
        assertTrue(ActionChecker.checkAction(1, face(9, 0), list));
    }

    @Test
    public void shakeIgnoresYawWithinOneDegreeAndCountsLargeTurnsBothWays() {
        List<Object> list = new ArrayList<>();
        // A yaw of 0.5 is within one degree of straight ahead, so no record is added, as the size
        // check confirms.
        ActionChecker.checkAction(4, face(0, 0.5f), list);
        assertEquals(0, list.size());
        // -13 is a large turn to the left; alone it completes nothing.
        assertFalse(ActionChecker.checkAction(4, face(0, -13), list));
        assertFalse(ActionChecker.checkAction(4, face(0, 3), list));
        assertFalse(ActionChecker.checkAction(4, face(0, 4), list));
        // -13 also counts as a small left turn: with -3 that makes two each way
        assertTrue(ActionChecker.checkAction(4, face(0, -3), list));
        // One large turn each way passes without any small ones.
        assertTrue(ActionChecker.checkHeadYaw(records(4, -13, 13)));
    }

    @Test
    public void nodCountsLargeAnglesOnlyAsLarge() {
        // 13 and -10 pass as one large angle each way.
        assertTrue(ActionChecker.checkHeadPitch(records(5, 13, -10)));
        assertFalse(ActionChecker.checkHeadPitch(records(5, 5, 6, -3)));
        // 13 is not also counted as a small positive angle, so only the 5 is small on that side
        // and the rule fails.
        assertFalse(ActionChecker.checkHeadPitch(records(5, 13, 5, -3, -4)));
        // Two small angles on each side pass.
        assertTrue(ActionChecker.checkHeadPitch(records(5, 5, 6, -3, -4)));
    }

    @Test
    public void smileAndBlinkThresholds() {
        assertTrue(ActionChecker.checkSmile(records(2, 0.8f, 0.8f)));
        // High then low passes, but 0.5 after 0.8 does not; 0.5 counts neither as smiling nor as
        // not smiling.
        assertTrue(ActionChecker.checkSmile(records(2, 0.8f, 0.1f)));
        assertFalse(ActionChecker.checkSmile(records(2, 0.8f, 0.5f)));
        // Eyes open twice, then closed twice, passes. A 0.5 in place of the last closed value
        // fails.
        assertTrue(ActionChecker.checkEyesOpen(records(3, 0.9f, 0.9f, 0.05f, 0.05f)));
        assertFalse(ActionChecker.checkEyesOpen(records(3, 0.9f, 0.9f, 0.05f, 0.5f)));
        // records of another action do not count
        List<Object> mixed = records(3, 0.9f, 0.05f);
        mixed.addAll(records(2, 0.9f, 0.05f));
        assertFalse(ActionChecker.checkEyesOpen(mixed));
    }
}
