/*
 * Drives the attendance screen end to end. Each test logs in, adds faces to the server's library,
 * points the camera at a folder of frames through system properties, and opens the screen from the
 * home button. It then checks both the request the server recorded and the text, toast or speech
 * the screen shows. Records are counted before each test, so newRecord returns the first record
 * this test caused even though earlier tests added to the same server.
 */
package com.seldeLio.jinji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.ai.face.base.view.FaceCoverView;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;
import com.seldeLio.jinji.bean.CheckinBean;
import com.seldeLio.jinji.popup.SelectClassPopup;
import com.seldeLio.jinji.utils.AboutUsActivity;
import com.seldeLio.jinji.utils.AddBaseImageActivity;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import testsupport.Faces;

/** The attendance screen fed by the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AppTestBase {
    /**
     * Server record count at the start of this test; the server lives for the whole class, so
     * tests compare against this number rather than zero.
     */
    int before;

    @Before
    public void countRecords() {
        before = server.records().size();
    }

    static void library(String id, String name, String category, int who) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The who index picks a face; tests give the library entry and the camera frame that
        // should match the same index, as 0 does in faceIsCheckedInShownAndSpoken.
        Faces.person(who, 480, 480).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.addLibraryFace(id, name, category, png.toByteArray());
    }

    /** The home screen's start button, as a user opens the attendance screen. */
    static AddBaseImageActivity attendance() {
        // Going through the start button, rather than building the screen directly, uses the
        // intent the home screen builds; follow then builds the activity from it.
        Robolectric.buildActivity(NaviActivity.class).setup().get().findViewById(R.id.btn_start).performClick();
        return follow(AddBaseImageActivity.class);
    }

    Map<String, Object> newRecord() {
        waitUntil(() -> server.records().size() > before);
        // Index before is the first record added since the test began; with 4 records at the
        // start, it is index 4.
        return server.records().get(before);
    }

    @Test
    public void faceIsCheckedInShownAndSpoken() {
        loggedIn("13800000001", 101, "阳光校区");
        library("3001", "张小明", "student", 0);
        library("3002", "李小红", "student", 2);
        // The frame shows face 0, which matches the first library entry and not the second (face
        // 2).
        System.setProperty("camera.frames", frames("student", Faces.person(0, 640, 480)));
        AddBaseImageActivity a = attendance();
        Map<String, Object> record = newRecord();
        assertEquals("3001", record.get("targetId"));
        assertEquals("checkin", record.get("checkType"));
        waitUntil(() -> shows(a, "签到成功") && shows(a, "姓名: 张小明"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Fires the engine's init callback by hand so the speech queued on success is spoken and
        // recorded by the shadow; the expected text ends with a full-width comma.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("张小明，", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void checkinAnswerWithoutClassListStillSucceeds() {
        loggedIn("13800000001", 101, "阳光校区");
        library("3001", "张小明", "student", 0);
        // Replaces the next reply on that path with one that lists students but has no classes
        // field, to check that the screen still reports success.
        server.answerOnce("/app/t/attendance/checkin/v4", "{\"code\":200,\"data\":{\"checkinCode\":200,"
                + "\"msg\":\"签到成功\",\"students\":[{\"studentId\":\"3001\",\"studentName\":\"张小明\"}]}}");
        System.setProperty("camera.frames", frames("student", Faces.person(0, 640, 480)));
        AddBaseImageActivity a = attendance();
        waitUntil(() -> shows(a, "签到成功") && shows(a, "姓名: 张小明"));
    }

    @Test
    public void personNeitherStudentNorTeacherFailsAndIsRetried() {
        loggedIn("13800000001", 101, "阳光校区");
        // The parent category is neither student nor teacher, so no check-in record may reach the
        // server and the count stays at before.
        library("5001", "张家长", "parent", 1);
        System.setProperty("camera.frames", frames("parent", Faces.person(1, 640, 480)));
        AddBaseImageActivity a = attendance();
        waitUntil(() -> shows(a, "打卡失败"));
        assertEquals(before, server.records().size());
    }

    @Test
    public void studentOfSeveralClassesPicksOne() {
        loggedIn("13800000001", 101, "阳光校区");
        library("3002", "李小红", "student", 2);
        System.setProperty("camera.frames", frames("classes", Faces.person(2, 640, 480)));
        AddBaseImageActivity a = attendance();
        // The class name appears once the check-in reply offers several classes for this student.
        waitUntil(() -> shows(a, "美术兴趣班"));
        ((View) findText(a.getWindow().getDecorView(), "美术兴趣班").getParent()).performClick();
        // The confirm button sits in the popup over the screen, and findText reaches it through
        // the decor view.
        tap(a, "确认签到");
        Map<String, Object> record = newRecord();
        // The clicked row's class is sent as classId, and api names the class check-in request.
        assertEquals("203", record.get("classId"));
        assertEquals("checkinClassV4", record.get("api"));
        waitUntil(() -> shows(a, "姓名: 李小红"));
    }

    @Test
    public void classPickerShowsAndTogglesANewClassList() {
        // The popup only needs a host activity; this one is built on its own, without logging in.
        Activity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        CheckinBean.DataDTO.ClassesDTO old = new CheckinBean.DataDTO.ClassesDTO();
        old.setClassName("一年级2班");
        CheckinBean.DataDTO.ClassesDTO art = new CheckinBean.DataDTO.ClassesDTO();
        art.setClassName("美术兴趣班");
        SelectClassPopup popup = new SelectClassPopup(host, Arrays.asList(old));
        new XPopup.Builder(host).asCustom(popup).show();
        // The list is replaced after the popup is shown, so the old class must disappear and only
        // the new one can be toggled.
        popup.setNewData(Arrays.asList(art));
        tap(host, "美术兴趣班");
        // The picker reports its choice by flipping isChecked on the bean itself.
        assertTrue(art.isChecked());
        assertFalse(shows(host, "一年级2班"));
    }

    @Test
    public void teacherChecksInOnlyAtASetPlace() {
        // Pins the server's clock so the teacher check-in does not depend on the hour the test
        // runs.
        System.setProperty("schoolserver.time", "08:00");
        loggedIn("13800000003", 101, "阳光校区");
        library("2001", "陈老师", "teacher", 4);
        LocationManager locations = app().getSystemService(LocationManager.class);
        // The first fix is away from any set place, so the check-in is refused with a toast and no
        // record.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(31.30, 121.60, 1000));
        System.setProperty("camera.frames", frames("teacher", Faces.person(4, 640, 480)));
        AddBaseImageActivity a = attendance();
        waitToast("请在规定地址打卡");
        assertEquals(before, server.records().size());
        // 20 m from the main gate (300 m allowed)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(31.2306, 121.4737, 2000));
        // Refresh makes the screen retry with the replaced fix, which now lies inside the allowed
        // radius.
        a.findViewById(R.id.iv_refresh).performClick();
        assertEquals("2001", newRecord().get("targetId"));
        waitUntil(() -> shows(a, "打卡成功"));
    }

    @Test
    public void teacherAnswerWithoutDataStillSucceeds() {
        loggedIn("13800000003", 101, "阳光校区");
        library("2001", "陈老师", "teacher", 4);
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                at(31.2306, 121.4737, 2000));
        // A reply with code and msg but no data, to check that the teacher path still shows
        // success.
        server.answerOnce("/app/t/attendance/checkin/teacher", "{\"code\":200,\"msg\":\"打卡成功\"}");
        System.setProperty("camera.frames", frames("teacher", Faces.person(4, 640, 480)));
        AddBaseImageActivity a = attendance();
        waitUntil(() -> shows(a, "打卡成功"));
    }

    @Test
    public void tipsFollowTheChosenLens() {
        loggedIn("13800000001", 101, "阳光校区");
        // The front folder holds no face and the back folder holds two, so the tip text shows
        // which lens is in use.
        System.setProperty("camera.frames.front", frames("front", Faces.empty(480, 480)));
        System.setProperty("camera.frames.back", frames("back", Faces.two(0, 2, 480, 480)));
        AddBaseImageActivity a = attendance();
        FaceCoverView cover = a.findViewById(R.id.face_cover);
        waitUntil(() -> "未检测到人脸".equals(cover.tipText));
        a.findViewById(R.id.iv_switch_camera).performClick();
        waitUntil(() -> "多张人脸出现".equals(cover.tipText));
        // The lens switch is stored as cameraFlag 1 in faceVerify; freshPrefs clears that file, so
        // each test starts on the default lens.
        assertEquals(1, SPUtils.getInstance("faceVerify").getInt("cameraFlag"));
    }
}
