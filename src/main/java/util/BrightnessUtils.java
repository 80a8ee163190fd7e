/*
 * Reads and writes the brightness override of an activity's window. Both methods treat a missing
 * activity or window as nothing to do, so callers on detached screens need no checks of their own.
 */
package util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The screen brightness of an activity's window (0..1, or -1 for the system's choice).
 */
public class BrightnessUtils {

    /** -1 (the system's choice) when there is no activity or window. */
    public static float getBrightness(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        // This is the window's own override, which is itself BRIGHTNESS_OVERRIDE_NONE while no
        // value has been set.
        return window == null ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : window.getAttributes().screenBrightness;
    }

    /** Does nothing without an activity or window (e.g. a fragment already detached). */
    public static void setBrightness(Activity activity, float brightness) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness;
        // Editing params alone changes nothing on screen; the window takes the new brightness only
        // when the attributes are passed back.
        window.setAttributes(params);
    }
}
