package mobi.alriro.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapCrop {

    /** Scales the bitmap to cover w x h and cuts out the centre; always a new bitmap. */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float scale = Math.max(w / (float) src.getWidth(), h / (float) src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - src.getWidth() * scale) / 2f, (h - src.getHeight() * scale) / 2f);
        new Canvas(result).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
