package mobi.alriro.mycollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.mycollage.resource.res.FrameImageRes;

/**
 * Draws a frame over the collage. A frame is four pieces in its asset folder (top, bottom, left,
 * right .png), drawn for a PIECE_BASE square and scaled so each lies along its edge; the middle
 * stays clear, so the photos stay in view.
 */
public class FrameImageView extends View {

    private static final String[] PIECES = {"top", "bottom", "left", "right"};
    private static final float PIECE_BASE = 256f;

    private FrameImageRes frameImageRes;
    private List<Bitmap> bitmapList;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the frame's pieces; a null res or path leaves no frame. */
    public void setFrameImageRes(FrameImageRes res) {
        release();
        frameImageRes = res;
        if (res != null && res.getFrameImagePath() != null) {
            bitmapList = new ArrayList<>();
            for (String piece : PIECES) {
                bitmapList.add(BitmapUtil.getImageFromAssetsFile(getResources(),
                        res.getFrameImagePath() + "/" + piece + ".png"));
            }
        }
        invalidate();
    }

    public FrameImageRes getFrameImageRes() {
        return frameImageRes;
    }

    /** The loaded pieces, or null when there is no frame. */
    public List<Bitmap> getBitmapList() {
        return bitmapList;
    }

    /** Draws the frame over the whole canvas (the saved picture). */
    public void drawInBitmap(Canvas canvas) {
        drawFrame(canvas, canvas.getWidth(), canvas.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrame(canvas, getWidth(), getHeight());
    }

    private void drawFrame(Canvas canvas, int w, int h) {
        if (bitmapList == null) {
            return;
        }
        float scale = Math.min(w, h) / PIECE_BASE;
        Bitmap top = bitmapList.get(0);
        Bitmap bottom = bitmapList.get(1);
        Bitmap left = bitmapList.get(2);
        Bitmap right = bitmapList.get(3);
        canvas.drawBitmap(top, null, new RectF(0, 0, w, top.getHeight() * scale), paint);
        canvas.drawBitmap(bottom, null, new RectF(0, h - bottom.getHeight() * scale, w, h), paint);
        canvas.drawBitmap(left, null, new RectF(0, 0, left.getWidth() * scale, h), paint);
        canvas.drawBitmap(right, null, new RectF(w - right.getWidth() * scale, 0, w, h), paint);
    }

    /** Frees the pieces; the view then draws no frame. */
    public void release() {
        if (bitmapList != null) {
            for (Bitmap bitmap : bitmapList) {
                bitmap.recycle();
            }
            bitmapList = null;
        }
    }
}
