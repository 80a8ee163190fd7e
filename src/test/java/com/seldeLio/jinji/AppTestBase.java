/*
 * Shared base for the Robolectric tests. One server runs per test class, and the app finds it
 * through the jinji.server system property. Each test starts with cleared preferences, granted
 * permissions and running RxJava schedulers, and ends by draining background work. The helpers
 * drive the app the way a user would: waitUntil spins the main looper until a condition holds,
 * started and follow take the next launched activity off the application shadow, toast reads the
 * latest toast text, and findText, tap and shows search an activity's view tree by visible text.
 * Call loggedIn before opening any screen that needs a session.
 */
package com.seldeLio.jinji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import testsupport.Faces;

/** Starts the stand-in school server for the class and points the app at it (jinji.server). */
public abstract class AppTestBase {
    /**
     * Shared by every test in the class and by the static helpers; it is null until startServer
     * runs, so the helpers only work inside a test.
     */
    static SchoolServer server;

    @BeforeClass
    public static void startServer() {
        // The URL is read after start and published once per class, before any test builds an
        // activity.
        server = SchoolServer.start(0);
        System.setProperty("jinji.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps the next test class from seeing the URL of a stopped server.
        System.clearProperty("jinji.server");
    }

    @Before
    public void freshPrefs() {
        // Paired with the shutdown in stopBackgroundWork, so every test gets running schedulers
        // again after the previous teardown.
        Schedulers.start();
        // utilcode caches its SharedPreferences across Robolectric's per-test applications
        SPStaticUtils.clear();
        // The faceVerify file holds flags the tests read, such as cameraFlag and isSignIn, so it
        // is cleared apart from the default file.
        SPUtils.getInstance("faceVerify").clear();
        // Granted up front so screens reach camera, location and storage without prompting; a test
        // that needs a denial revokes the permission after this runs.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Timers the app leaves running (the SMS countdown ticks for 60 s) and answers still on their way
     * would post to the main looper during the next test's set-up: stop them and let what is posted land here.
     */
    @After
    public void stopBackgroundWork() {
        // These keys are the per-test camera frame folders and the server time setting; clearing
        // them keeps one test's frames and clock out of the next.
        for (String key : new String[]{"camera.frames", "camera.frames.front", "camera.frames.back", "schoolserver.time"}) {
            System.clearProperty(key);
        }
        // activities are left started, so they would still take the next test's EventBus events
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
        // Shutting down first and then draining for 300 ms lets work that is already posted run
        // while this test's activities are still current.
        Schedulers.shutdown();
        long end = System.currentTimeMillis() + 300;
        // The condition only reads the clock; the draining comes from waitUntil idling the main
        // looper on every 20 ms pass.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A session token of the phone's first user at the given school; the nickname is always 王校长, no userId. */
    static void loggedIn(String phone, int schoolId, String schoolName) {
        // The token is issued by the server for this phone, so the app's requests carry a session
        // the server recognises.
        SPStaticUtils.put("token", server.loginToken(phone));
        SPStaticUtils.put("schoolId", schoolId);
        SPStaticUtils.put("schoolName", schoolName);
        SPStaticUtils.put("nickname", "王校长");
    }

    /** A folder named name in the app's cache holding the one camera frame; its path. */
    static String frames(String name, Bitmap frame) {
        return Faces.frames(new File(app().getCacheDir(), name), frame).getPath();
    }

    static Location at(double latitude, double longitude, long time) {
        // Only latitude, longitude and time are set; tests pass a later time, e.g. 1000 and then
        // 2000, when they replace a last known fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    /**
     * Polls rather than blocks. Each pass runs everything queued on the main looper and checks the
     * condition; it fails the test after 15 s and otherwise sleeps 20 ms so background threads can
     * post their results.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before the check lets callbacks posted by network or timer threads run, which
            // is what most conditions depend on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError that ends the loop; the condition is still tested
                // once more on the pass after the deadline.
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next started activity, checks its class and returns its intent. */
    static Intent started(Class<? extends Activity> type) {
        // Peeking leaves the intent queued so the next line can take it; calling
        // getNextStartedActivity inside the wait would consume it.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Fails the test if some other activity was started first.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity the app just started, the way Android would. */
    static <T extends Activity> T follow(Class<T> type) {
        // Reusing the app's own intent carries its extras, such as multi_campus, into the new
        // activity; setup runs it through its start-up lifecycle.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    static String toast() {
        // Returns the latest toast even if it was shown earlier in the test; callers that need a
        // fresh one reset ShadowToast first, as logIn does.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            // utilcode's toasts carry their text in a view of their own
            TextView view = toast.getView().findViewById(android.R.id.message);
            // A missing message view yields null rather than failing, so waitToast simply keeps
            // waiting.
            text = view == null ? null : view.getText().toString();
        }
        return text;
    }

    static void waitToast(String text) {
        // text.equals accepts a null from toast(), so the wait can begin before any toast has been
        // shown.
        waitUntil(() -> text.equals(toast()));
    }

    /** The last shown TextView whose text equals the given text. */
    static View findText(View view, String text) {
        // isShown rules out hidden or detached views, so text left in a dismissed popup does not
        // match.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are walked from last to first, and later children are drawn on top, so a
            // popup over the screen wins over a screen label with the same text.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text on the activity's screen (popups included) and taps it. */
    static void tap(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        // findText runs again after the wait because the lambda's result is not kept.
        waitUntil(() -> findText(decor, text) != null);
        View view = findText(decor, text);
        // a label inside a clickable row: the row takes the tap
        while (!view.performClick()) {
            view = (View) view.getParent();
        }
        // Runs whatever the click posted, such as a popup dismissal or an activity start, before
        // the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(Activity activity, String text) {
        // Unlike tap, this does not wait; it answers for the screen as it is now, so callers wrap
        // it in waitUntil when the text comes from a reply.
        return findText(activity.getWindow().getDecorView(), text) != null;
    }
}
