package mobi.alriro.lib.swap;

import android.graphics.Bitmap;

/**
 * Hands a bitmap from one screen to the next.
 */
public class SwapBitmap {
    public static Bitmap swapIn;
}
