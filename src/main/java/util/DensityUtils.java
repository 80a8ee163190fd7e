/*
 * Converts dp and sp to whole pixels, rounded to nearest: 10 dp at density 2.75 is 27.5, which
 * rounds to 28.
 */
package util;

import android.content.Context;

/**
 * dp / sp to pixels by the display's density.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, so sp sizes follow the text size setting.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
