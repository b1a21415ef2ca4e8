/*
 * Reads the display metrics of the context's resources to give the screen size in pixels and to
 * convert dp to pixels.
 */
package mobi.alriro.lib.sysutillib;

import android.content.Context;

public class ScreenInfoUtil {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 90 dp at density 2.75 is 247.5,
        // plus 0.5 gives 248.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
