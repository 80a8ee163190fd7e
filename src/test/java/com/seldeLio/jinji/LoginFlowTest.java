/*
 * Exercises the login screen against the server. It covers the SMS code and its countdown, field
 * checks made before any request, and each path a phone can take after login: one school, a
 * teacher, an expired or missing school, several roles, several campuses. It also covers the
 * hidden server switch, the agreement pages, the update prompt and the notification permission.
 * logIn is the common path: it requests a code, reads the code the server sent to that phone,
 * types it and taps login. The caller then waits for whichever screen or popup that phone leads
 * to.
 */
package com.seldeLio.jinji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.seldeLio.jinji.utils.WebviewActivity;
import com.seldeLio.jinji.utils.ui.login.LoginActivity;
import com.seldeLio.jinji.verify11.SelectCampusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends AppTestBase {

    /**
     * Built fresh each time so tests share no screen state; freshPrefs has already cleared
     * preferences and granted permissions.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks the server for a code, types it in and taps login. */
    private LoginActivity logIn(String phone) {
        LoginActivity a = open();
        type(a, R.id.username, phone);
        // Reset so that the wait below matches this request's toast and not one left by an earlier
        // call in the same test.
        ShadowToast.reset();
        a.findViewById(R.id.tv_get_verification_code).performClick();
        waitToast("短信发送成功,请注意查收");
        // The code is read from what the server last sent to this phone.
        type(a, R.id.et_verification_code, server.lastSmsCode(phone));
        a.findViewById(R.id.login).performClick();
        return a;
    }

    @Test
    public void smsCodeStartsResendCountdown() {
        LoginActivity a = open();
        TextView label = a.findViewById(R.id.tv_get_verification_code);
        // The phone field is still empty on this first tap, so the format error comes first.
        label.performClick();
        waitToast("手机号码格式错误");
        type(a, R.id.username, "13800000001");
        label.performClick();
        waitToast("短信发送成功,请注意查收");
        // The pattern accepts one digit, or two digits with a leading 1 to 6, e.g. 59s or 5s, so
        // the check holds at whatever tick the wait lands on.
        waitUntil(() -> label.getText().toString().matches("[1-6]?\\ds 后再次获取"));
        assertFalse(label.isClickable());
        assertEquals(6, server.lastSmsCode("13800000001").length());
    }

    @Test
    public void singleSchoolLoginStoresSessionAndOpensHome() {
        logIn("13800000001");
        started(NaviActivity.class);
        assertFalse(SPStaticUtils.getString("token").isEmpty());
        assertEquals(101, SPStaticUtils.getInt("schoolId"));
        assertEquals("阳光校区", SPStaticUtils.getString("schoolName"));
        assertEquals("1001", SPStaticUtils.getString("userId"));
        assertEquals("王校长", SPStaticUtils.getString("nickname"));
    }

    @Test
    public void teacherGoesStraightInWithTheUsersSchool() {
        logIn("13800000003");
        started(NaviActivity.class);
        assertEquals("登录成功!", toast());
        assertEquals(101, SPStaticUtils.getInt("schoolId"));
        assertEquals("陈老师", SPStaticUtils.getString("nickname"));
    }

    @Test
    public void loginChecksFieldsBeforeAnyRequest() {
        LoginActivity a = open();
        // Each case is phone, code and expected toast: an empty phone, a ten-digit phone, a code
        // of one space, then a five-digit code.
        String[][] cases = {{"", "", "请填写手机号码"}, {"1380000000", "", "手机号码有误"},
                {"13800000001", " ", "请填写短信验证码"}, {"13800000001", "12345", "短信验证码有误"}};
        for (String[] c : cases) {
            type(a, R.id.username, c[0]);
            type(a, R.id.et_verification_code, c[1]);
            a.findViewById(R.id.login).performClick();
            assertEquals(c[2], toast());
        }
        // The button is still clickable and no activity has started, so every case was rejected
        // before a request.
        assertTrue(a.findViewById(R.id.login).isClickable());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void expiredOrMissingSchoolStopsLogin() {
        LoginActivity a = logIn("13800000005");
        // The expiry message and the school's name are shown on the login screen, and no token is
        // kept.
        waitUntil(() -> shows(a, "您该校区权益已到期暂无法登录~"));
        assertTrue(shows(a, "旧城校区"));
        assertEquals("", SPStaticUtils.getString("token"));
        // A second login, for a phone with no school, ends with a toast instead.
        logIn("13800000006");
        waitToast("请先在小程序中添加校区!");
        assertEquals("", SPStaticUtils.getString("token"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void twoRolesAskWhichOneThenChooseUser() {
        LoginActivity a = logIn("13800000004");
        // Each role line lists its campuses in brackets; tapping next without choosing goes on
        // with the role already selected, here the single-campus one.
        waitUntil(() -> shows(a, "（星河校区）"));
        assertTrue(shows(a, "（星河校区, 明德校区）"));
        tap(a, "下一步");
        started(NaviActivity.class);
        assertEquals("1005", SPStaticUtils.getString("userId"));
        assertEquals(102, SPStaticUtils.getInt("schoolId"));
        assertFalse(SPStaticUtils.getString("token").isEmpty());
    }

    @Test
    public void secondRoleChoiceOnTheSameScreenUsesItsOwnUsers() {
        LoginActivity a = logIn("13800000004");
        // Cancelling leaves the same screen up; the userId at the end shows the second phone's
        // roles replaced the first's.
        tap(a, "取消");
        type(a, R.id.username, "13800000008");
        a.findViewById(R.id.tv_get_verification_code).performClick();
        // No toast reset happens here, so the wait is on the server holding a code for the new
        // phone.
        waitUntil(() -> server.lastSmsCode("13800000008") != null);
        type(a, R.id.et_verification_code, server.lastSmsCode("13800000008"));
        a.findViewById(R.id.login).performClick();
        waitUntil(() -> shows(a, "（阳光校区）"));
        tap(a, "下一步");
        started(NaviActivity.class);
        assertEquals("1010", SPStaticUtils.getString("userId"));
    }

    @Test
    public void headmasterRoleWithSeveralCampusesAcceptsZeroDaysLeft() {
        LoginActivity a = logIn("13800000004");
        // The headmaster role has several campuses, so it leads to the campus screen with
        // multi_campus 1 rather than straight home.
        tap(a, "校长");
        tap(a, "下一步");
        SelectCampusActivity c = follow(SelectCampusActivity.class);
        assertEquals("1", c.getIntent().getStringExtra("multi_campus"));
        ((RadioGroup) c.findViewById(R.id.rg_type)).check(1);
        c.findViewById(R.id.btn_save).performClick();
        follow(NaviActivity.class);
        assertEquals("1004", SPStaticUtils.getString("userId"));
        assertEquals(103, SPStaticUtils.getInt("schoolId"));
        assertEquals("明德校区", SPStaticUtils.getString("schoolName"));
        // the server's session is at the chosen school: its check-in setting comes back
        waitUntil(() -> "0".equals(SPStaticUtils.getString("workTimes")));
    }

    @Test
    public void campusChoiceChecksExpiryThenSwitches() {
        logIn("13800000002");
        SelectCampusActivity c = follow(SelectCampusActivity.class);
        RadioGroup group = c.findViewById(R.id.rg_type);
        // This phone has three campuses; id 2 selects one whose use has expired.
        assertEquals(3, group.getChildCount());
        group.check(2);
        c.findViewById(R.id.btn_save).performClick();
        assertTrue(shows(c, "当前校区晋管家使用时间已到期，请续费后登录 "));
        // Expiry is caught before a session is stored, so the token stays empty.
        assertEquals("", SPStaticUtils.getString("token"));
        tap(c, "知道了");
        // The campus row opens a picker; choosing a campus updates the name, stores schoolId at
        // once and checks radio id 1.
        c.findViewById(R.id.ll_campus).performClick();
        tap(c, "星河校区");
        assertEquals("星河校区", ((TextView) c.findViewById(R.id.tv_school_name)).getText().toString());
        assertEquals(102, SPStaticUtils.getInt("schoolId"));
        assertEquals(1, group.getCheckedRadioButtonId());
        c.findViewById(R.id.btn_save).performClick();
        started(NaviActivity.class);
        assertEquals("星河校区", SPStaticUtils.getString("schoolName"));
        // schools keeps the whole campus list, including the expired campus.
        assertTrue(SPStaticUtils.getString("schools").contains("旧城校区"));
        assertFalse(SPStaticUtils.getString("token").isEmpty());
    }

    @Test
    public void elevenQuickTapsSwitchServer() {
        LoginActivity a = open();
        // A token is stored first to show that switching servers clears the session.
        SPStaticUtils.put("token", "t");
        TextView version = a.findViewById(R.id.tv_version_name);
        // All taps run back to back; ten do nothing, the eleventh switches to test, and another
        // eleven switch back with the opposite toast.
        for (int i = 0; i < 10; i++) {
            version.performClick();
        }
        assertFalse(SPStaticUtils.getBoolean("is_test"));
        version.performClick();
        assertTrue(SPStaticUtils.getBoolean("is_test"));
        assertEquals("切换为测试环境", toast());
        assertEquals("测试环境-V 1.6.2", version.getText().toString());
        assertEquals("", SPStaticUtils.getString("token"));
        for (int i = 0; i < 11; i++) {
            version.performClick();
        }
        assertEquals("V 1.6.2", version.getText().toString());
        assertEquals("切换为正式环境", toast());
    }

    @Test
    public void agreementPagesOpenInWebview() {
        LoginActivity a = open();
        a.findViewById(R.id.tv_service_agreement).performClick();
        WebviewActivity page = follow(WebviewActivity.class);
        // The service agreement link loads the privacy page in the webview, and the privacy link
        // passes the same address as the url extra.
        assertEquals("https://backend.example/privacy.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        a.findViewById(R.id.tv_privacy_agreement).performClick();
        assertEquals("https://backend.example/privacy.html", started(WebviewActivity.class).getStringExtra("url"));
    }

    @Test
    public void newerVersionOffersUpdateAndDownloads() {
        open();
        // Opening the screen is enough: the update check shows a dialog when the server reports a
        // newer version.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.View decor = dialog.getWindow().getDecorView();
        assertTrue(findText(decor, "1. 优化刷脸打卡速度\n2. 修复已知问题") != null);
        findText(decor, "升级").performClick();
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        // Tapping upgrade ends in a view intent typed as an Android package archive, the install
        // prompt for the download.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void notificationDenialOffersSettings() {
        // Denied before the screen is built, because the screen requests the permission during
        // setup.
        shadowOf(app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LoginActivity a = open();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the request but never answers it, so the denial is delivered
        // directly with request code 11.
        a.onRequestPermissionsResult(11, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(shows(a, "程序需要通知权限，请打开允许通知开关"));
        tap(a, "确定");
        // Confirming the dialog opens the system's notification settings for the app.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(app()).getNextStartedActivity().getAction());
    }
}
