/*
 * Host-side launcher (not a test): starts the app the way a user opens it, under Robolectric as the host.
 * The stand-in school server from stubs/server starts on 127.0.0.1 and the app is pointed at it; the camera
 * stand-in plays the frames of the folder -Dcamera.frames names; the location device reports
 * -Dstart.lat/-Dstart.lng. The launcher activity opens, the started activity follows, and what the screen
 * shows is written to -Dstart.out (default target/start): screen.png and texts.txt.
 * Run: mvn -B test -Dtest=StartApp
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeLio.jinji.NaviActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start(0);
        System.setProperty("jinji.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("start.lat", "31.2304")));
        fix.setLongitude(Double.parseDouble(System.getProperty("start.lng", "121.4737")));
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(lm).simulateLocation(fix);

        Activity top = Robolectric.buildActivity(NaviActivity.class).setup().get();
        settle();
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(type, next).setup().get();
            settle();
        }
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        View root = top.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder texts = new StringBuilder(top.getClass().getName()).append('\n');
        collectTexts(root, texts);
        try (PrintWriter w = new PrintWriter(new File(out, "texts.txt"), StandardCharsets.UTF_8)) {
            w.print(texts);
        }
        System.out.println("screen written to " + out.getAbsolutePath() + "\n" + texts);
        server.stop();
    }

    /** Lets the background calls answer and the main looper run what they post. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
