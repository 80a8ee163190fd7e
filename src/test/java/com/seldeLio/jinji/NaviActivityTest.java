/*
 * Drives NaviActivity, the home screen, under Robolectric and checks what it shows and where it
 * sends the user: to login when there is no session or the session has ended, and on to settings,
 * about, face enrolment, the school-switch dialog and logout. Each test stores its session through
 * inherited helpers and SPStaticUtils before building the activity, because setup() already runs
 * the start-up that reads them. Results that come from background work, such as server replies and
 * location fixes, are polled with waitUntil or waitToast instead of being asserted right after
 * setup.
 */
package com.seldeLio.jinji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.seldeLio.jinji.utils.AboutUsActivity;
import com.seldeLio.jinji.utils.AddBaseImageActivity;
import com.seldeLio.jinji.utils.ui.login.LoginActivity;
import com.seldeLio.jinji.utils.ui.login.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NaviActivityTest extends AppTestBase {

    /**
     * Casts without checking, so an id that is not a TextView fails with ClassCastException rather
     * than a failed assertion.
     */
    private static String text(NaviActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutTokenOpensLogin() {
        // Nothing is stored before setup, so start-up must leave for LoginActivity at once;
        // isFinishing shows that the home screen also closes itself.
        NaviActivity a = Robolectric.buildActivity(NaviActivity.class).setup().get();
        started(LoginActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeShowsUserSchoolModeLocationAndCheckinPlaces() {
        // The last GPS fix is placed before the activity starts so its first location query finds
        // it; the strings asserted below are these coordinates as stored in preferences.
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                at(31.2304, 121.4737, System.currentTimeMillis()));
        loggedIn("13800000001", 101, "阳光校区");
        NaviActivity a = Robolectric.buildActivity(NaviActivity.class).setup().get();
        assertEquals("王校长 - 阳光校区", text(a, R.id.tv_school_name));
        assertEquals("常年托模式", text(a, R.id.tv_type));
        assertEquals("V 1.6.2", text(a, R.id.tv_version_name));
        // The check-in places arrive after the labels that are set synchronously, so they are
        // polled rather than asserted right after setup.
        waitUntil(() -> text(a, R.id.tv_check_in_location).equals("员工打卡地点：阳光校区正门、阳光校区操场"));
        waitUntil(() -> "31.2304".equals(SPStaticUtils.getString("location_latitude")));
        assertEquals("121.4737", SPStaticUtils.getString("location_longitude"));
        assertEquals("1", SPStaticUtils.getString("locationOn"));
    }

    @Test
    public void gpsSwitchedOffAndOnWhileLocatingThenFixArrives() {
        loggedIn("13800000001", 101, "阳光校区");
        LocationManager locations = app().getSystemService(LocationManager.class);
        Robolectric.buildActivity(NaviActivity.class).setup();
        // Turning GPS off and on after setup imitates the user toggling the provider while a fix
        // is awaited; the fix simulated afterwards must still reach preferences, so location
        // updates have to survive the toggle.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(at(31.2304, 121.4737, System.currentTimeMillis()));
        waitUntil(() -> "31.2304".equals(SPStaticUtils.getString("location_latitude")));
    }

    @Test
    public void switchSchoolPreselectsCurrentChecksExpiryAndSwitches() {
        loggedIn("13800000002", 102, "星河校区");
        // School 102 is the current one; 104 has a negative limitDays, which the dialog must
        // reject with the expiry toast asserted below.
        SPStaticUtils.put("schools", "[{\"schoolId\":101,\"schoolName\":\"阳光校区\",\"limitDays\":\"186\"},"
                + "{\"schoolId\":102,\"schoolName\":\"星河校区\",\"limitDays\":\"30\"},"
                + "{\"schoolId\":104,\"schoolName\":\"旧城校区\",\"limitDays\":\"-12\"}]");
        NaviActivity a = Robolectric.buildActivity(NaviActivity.class).setup().get();
        View row = a.findViewById(R.id.ll_switch_school);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The current school is marked by two spaces and a check mark; after the switch to 101 the
        // mark must follow it (checked at the end).
        assertTrue(shows(a, "星河校区  ✓"));
        tap(a, "旧城校区");
        assertEquals("旧城校区校区已过期，请联系管理员", toast());
        row.performClick();
        tap(a, "阳光校区");
        // The switch waits on the server, so the success toast is awaited before the stored
        // schoolId and the header are checked.
        waitToast("切换成功");
        assertEquals(101, SPStaticUtils.getInt("schoolId"));
        assertEquals("王校长 - 阳光校区", text(a, R.id.tv_school_name));
        row.performClick();
        assertTrue(shows(a, "阳光校区  ✓"));
    }

    @Test
    public void logoutClearsSessionAndReturnsToLogin() {
        loggedIn("13800000001", 101, "阳光校区");
        // A non-default mode is stored first so that logout's reset of cloc_in_type to 1 can be
        // seen.
        SPStaticUtils.put("cloc_in_type", 3);
        NaviActivity a = Robolectric.buildActivity(NaviActivity.class).setup().get();
        a.findViewById(R.id.tv_exit).performClick();
        assertTrue(shows(a, "确定要退出登录吗?"));
        tap(a, "确定");
        started(LoginActivity.class);
        waitUntil(() -> SPStaticUtils.getString("token").isEmpty());
        assertEquals(1, SPStaticUtils.getInt("cloc_in_type"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingSwitchesModeAndHomeLabelsIt() {
        loggedIn("13800000001", 101, "阳光校区");
        // The controller is kept so the same home screen can be paused and resumed later without
        // being rebuilt.
        ActivityController<NaviActivity> home = Robolectric.buildActivity(NaviActivity.class).setup();
        home.get().findViewById(R.id.ll_setting).performClick();
        SettingActivity setting = follow(SettingActivity.class);
        setting.findViewById(R.id.rb_holiday).performClick();
        setting.findViewById(R.id.btn_save).performClick();
        assertEquals("已切换为假期托模式", toast());
        assertTrue(setting.isFinishing());
        // Each pair is a stored cloc_in_type and the label expected on return to home; for example
        // 2 must read 假期托模式 and 9 常年托模式.
        String[][] labels = {{"2", "假期托模式"}, {"3", "周末托模式"}, {"9", "常年托模式"}};
        for (String[] label : labels) {
            SPStaticUtils.put("cloc_in_type", Integer.parseInt(label[0]));
            // Only onPause and onResume run here, so the label has to be refreshed on resume, not
            // only in onCreate.
            home.pause().resume();
            assertEquals(label[1], text(home.get(), R.id.tv_type));
        }
    }

    @Test
    public void aboutPageShowsNameAndVersion() {
        loggedIn("13800000001", 101, "阳光校区");
        NaviActivity a = Robolectric.buildActivity(NaviActivity.class).setup().get();
        a.findViewById(R.id.more_about_me).performClick();
        AboutUsActivity about = follow(AboutUsActivity.class);
        assertEquals("人脸考勤", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("V 1.6.2", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void cameraIsAskedForAndDenialExplained() {
        // Camera permission is denied before the start, so the start button has to request it.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        loggedIn("13800000001", 101, "阳光校区");
        NaviActivity a = Robolectric.buildActivity(NaviActivity.class).setup().get();
        a.findViewById(R.id.btn_start).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the denial is delivered by hand with
        // request code 11, which the activity must recognise for the toast to appear.
        a.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请您打开手机摄像头和存储的授权，否则无法正常使用", toast());
        // Once camera permission is granted, the same button goes straight to enrolment with
        // DIR_11_VALUE as the face folder.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.btn_start).performClick();
        assertEquals(FaceApplication.DIR_11_VALUE,
                started(AddBaseImageActivity.class).getStringExtra(FaceApplication.FACE_DIR_KEY));
    }

    @Test
    public void faceVerifyLabelCallsOnUpload() {
        loggedIn("13800000001", 101, "阳光校区");
        NaviActivity a = Robolectric.buildActivity(NaviActivity.class).setup().get();
        a.findViewById(R.id.face_verify).performClick();
        assertEquals("分析优化中...", toast());
    }

    @Test
    public void expiredSchoolOrUnknownTokenEndsSession() {
        // Two ways a session ends at start-up: a valid token issued by the test server for an
        // account whose school has expired, and a token the server does not know. Both must clear
        // the token, reset cloc_in_type from 2 to 1 and return to login.
        for (String token : new String[]{server.loginToken("13800000005"), "no-such-token"}) {
            SPStaticUtils.put("token", token);
            SPStaticUtils.put("cloc_in_type", 2);
            NaviActivity a = Robolectric.buildActivity(NaviActivity.class).setup().get();
            started(LoginActivity.class);
            assertTrue(a.isFinishing());
            assertEquals("", SPStaticUtils.getString("token"));
            assertEquals(1, SPStaticUtils.getInt("cloc_in_type"));
        }
    }
}
