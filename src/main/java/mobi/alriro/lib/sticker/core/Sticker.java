package mobi.alriro.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A picture placed on the sticker canvas. Whatever kind of sticker it is, it is drawn as its bitmap
 * through the matrix its renderable holds.
 */
public class Sticker {
    protected Bitmap bitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** The type its callers pass (the canvas width) plays no part in drawing. */
    public Sticker(int type) {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public void drawInCanvas(Canvas canvas, Matrix matrix) {
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, matrix, paint);
    }
}
