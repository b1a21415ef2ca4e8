package mobi.alriro.lib.sticker.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker as it stands on the canvas: the sticker and the matrix that maps its bitmap onto the view.
 */
public class StickerRenderable {
    private Sticker sticker;
    private Matrix matrix = new Matrix();
    private int width, height;

    public StickerRenderable(Sticker sticker, Matrix matrix) {
        this.sticker = sticker;
        this.matrix.set(matrix);
        width = sticker.getWidth();
        height = sticker.getHeight();
    }

    public Sticker getSticker() {
        return sticker;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
     */
    public float[] getCorners() {
        float[] pts = {0, 0, width, 0, width, height, 0, height};
        matrix.mapPoints(pts);
        return pts;
    }

    public float[] getCenter() {
        float[] pts = {width / 2f, height / 2f};
        matrix.mapPoints(pts);
        return pts;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse))
            return false;
        float[] pts = {x, y};
        inverse.mapPoints(pts);
        return pts[0] >= 0 && pts[0] <= width && pts[1] >= 0 && pts[1] <= height;
    }

    /**
     * Takes a new bitmap size and keeps the sticker's centre where it stands.
     */
    public void setSize(int w, int h) {
        matrix.preTranslate((width - w) / 2f, (height - h) / 2f);
        width = w;
        height = h;
    }

    public void draw(Canvas canvas) {
        sticker.drawInCanvas(canvas, matrix);
    }
}
