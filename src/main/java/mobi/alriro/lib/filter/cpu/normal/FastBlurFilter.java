/*
 * Copies the pixels into an int array and runs three rounds of a horizontal then a vertical box
 * blur, each round writing into a second buffer and back, so the result ends in the first array
 * and goes into a new ARGB_8888 bitmap.
 */
package mobi.alriro.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU with three box-blur passes, close to a Gaussian blur.
 */
public class FastBlurFilter {

    /** Returns a new, mutable blurred copy of the same size; the source is left as it is. */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass uses a third of the radius, at least 1: radius 9 gives r 3, a 7-pixel window,
        // and radius 2 gives r 1.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, r, true);
            boxBlur(buffer, pixels, w, h, r, false);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    // Samples past an end repeat the edge pixel, so the divisor stays 2r+1: i 0
                    // with r 2 reads pixel 0 three times.
                    int j = Math.min(length - 1, Math.max(0, i + k));
                    int p = horizontal ? in[line * w + j] : in[j * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int n = 2 * r + 1;
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
