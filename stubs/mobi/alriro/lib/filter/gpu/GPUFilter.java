// Stand-in for the GPU filter renderer (GPUImage needs OpenGL ES and a native library, which this
// host lacks): a plain CPU version, one ColorMatrix per GPUFilterType, NOFILTER the identity.
package mobi.alriro.lib.filter.gpu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUFilter {

    /** A new bitmap of src's size with the filter applied; src is left as it is. */
    public static Bitmap filterForType(Bitmap src, GPUFilterType type) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (type != GPUFilterType.NOFILTER) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix(type)));
        }
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static ColorMatrix matrix(GPUFilterType type) {
        switch (type) {
            case TONE_YOUNG: return tone(1.2f, 1.05f, 1.05f, 1f, 10, 10, 0);
            case TONE_WARM: return tone(1.1f, 1.15f, 1f, 0.85f, 0, 0, 0);
            case TONE_NATURAL: return tone(0.9f, 1f, 1.05f, 1f, 0, 5, 0);
            case TONE_ROMANCE: return tone(1f, 1.1f, 0.95f, 1.05f, 15, 0, 10);
            case TONE_PURE: return tone(0.8f, 1f, 1f, 1f, 20, 20, 20);
            case TONE_TIME: return tone(0.5f, 1.1f, 1f, 0.8f, 10, 5, 0);
            case TONE_MORNING: return tone(1f, 1f, 1.05f, 1.1f, 10, 10, 20);
            case TONE_ONCE: return tone(0.6f, 0.95f, 0.95f, 0.95f, 25, 25, 25);
            case TONE_CUPCAKE: return tone(1.2f, 1.1f, 0.95f, 1.05f, 0, 0, 15);
            case TONE_FROYO: return tone(1.1f, 0.9f, 1.1f, 1f, 0, 10, 0);
            case TONE_ECLAIR: return tone(0.7f, 1.05f, 1f, 0.9f, 30, 20, 0);
            case TONE_APPLE: return tone(1.3f, 1f, 1.1f, 0.9f, 0, 0, 0);
            case TONE_CHERRY: return tone(1.2f, 1.2f, 0.9f, 0.95f, 10, 0, 0);
            case TONE_COCONUT: return tone(0.4f, 1f, 1f, 1f, 35, 30, 25);
            case TONE_PINK: return tone(1f, 1.15f, 0.9f, 1.1f, 25, 0, 20);
            case TONE_YELLOW: return tone(1f, 1.1f, 1.1f, 0.7f, 10, 10, 0);
            case TONE_HULK: return tone(1f, 0.8f, 1.3f, 0.8f, 0, 20, 0);
            case TONE_BLUE: return tone(1f, 0.8f, 0.9f, 1.3f, 0, 0, 25);
            case ZOOM_BLUE: return tone(1f, 0.7f, 0.8f, 1.2f, 0, 0, 40);
            case VIDEO_RGB: return tone(1f, 1.3f, 0.7f, 1.3f, 0, 0, 0);
            case VIDEO_INVERT: return tone(1f, -1f, -1f, -1f, 255, 255, 255);
            case RED_COLOR_INVERT: return tone(1f, -1f, 1f, 1f, 255, 0, 0);
            case INVERT_FLASH: return tone(1f, -1.2f, -1.2f, -1.2f, 300, 300, 300);
            case VIDEO_SKETCH: return tone(0f, 1.5f, 1.5f, 1.5f, 60, 60, 60);
            case VIDEO_PIXELATION: return tone(1.5f, 1.1f, 1.1f, 1.1f, 0, 0, 0);
            case VIDEO_SHARPEN: return tone(1f, 1.4f, 1.4f, 1.4f, -50, -50, -50);
            case VIDEO_TOON: return tone(1.8f, 1f, 1f, 1f, 0, 0, 0);
            case VIDEO_KUWAHARA: return tone(0.3f, 1f, 1f, 1f, 30, 15, 0);
            case VIDEO_EMBOSS: return tone(0f, 0.5f, 0.5f, 0.5f, 64, 64, 64);
            case VIDEO_SOBEL: return tone(0f, -1f, -1f, -1f, 255, 255, 255);
            case VIDEO_RAINBOW: {
                ColorMatrix m = new ColorMatrix();
                m.setRotate(2, 120);
                return m;
            }
            case WARP_RGB: return new ColorMatrix(new float[]{
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    1, 0, 0, 0, 0,
                    0, 0, 0, 1, 0});
            default: return new ColorMatrix();
        }
    }

    /** Saturation, then a gain and an offset per channel. */
    private static ColorMatrix tone(float sat, float r, float g, float b, float ro, float go, float bo) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(sat);
        m.postConcat(new ColorMatrix(new float[]{
                r, 0, 0, 0, ro,
                0, g, 0, 0, go,
                0, 0, b, 0, bo,
                0, 0, 0, 1, 0}));
        return m;
    }
}
