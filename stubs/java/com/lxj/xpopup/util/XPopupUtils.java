// Stand-in for XPopup's XPopupUtils (com.lxj.xpopup, not served by any registry): the two size helpers
// the app calls.
package com.lxj.xpopup.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class XPopupUtils {

    private XPopupUtils() {
    }

    /** dp to pixels, rounded, e.g. 15 dp at density 2.0 gives 30 px. */
    public static int dp2px(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Full height of the screen in pixels (the real display, system bars included). */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
