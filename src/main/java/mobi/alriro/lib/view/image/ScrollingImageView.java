/*
 * Tiles the view's bitmap across the canvas and scrolls it steadily while started. Each onDraw
 * scales the bitmap to the full canvas width (vertical) or height (horizontal) and draws copies
 * one tile apart from offSet onward. Then, while started with a nonzero speed, it lowers offSet by
 * |speed| and schedules the next frame, so each draw drives the next. Attaching to a window starts
 * the scroll and detaching stops it. The sign of speed sets the direction through the mirroring in
 * getBitmapTop and getBitmapLeft.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ScrollingImageView extends ImageView {

    private boolean isStarted;
    /**
     * Pixels moved per frame. Its sign sets the direction, and 0 keeps the view started without
     * moving the tiles.
     */
    private float speed = 1;
    public enum Orientation {VERTICAL, HORIZONTAL}
    public Orientation orientation = Orientation.VERTICAL;

    /**
     * Filled from the canvas in each onDraw before getBitmapTop and getBitmapLeft read it, so
     * those two are only valid during a draw.
     */
    private Rect clipBounds = new Rect();
    /**
     * Always zero or negative. The loops in onDraw pull it back into (-tile, 0] before tiles are
     * drawn.
     */
    private float offSet = 0;

    public ScrollingImageView(Context context) {
        this(context,null);
    }

    public ScrollingImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScrollingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a BitmapDrawable is tiled; any other drawable, or none, is drawn as ImageView does.
        Bitmap scrollBitmap = getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable)getDrawable()).getBitmap() : null;

        if (scrollBitmap == null || canvas == null) {
            super.onDraw(canvas);
            return;
        }

        // For example, a 1080x540 bitmap gives 2. On a 1080-wide canvas in VERTICAL mode, each
        // tile is then 540 high.
        float bitmapAspect = (float) scrollBitmap.getWidth() / (float) scrollBitmap.getHeight();

        canvas.getClipBounds(clipBounds);

        switch (orientation) {
            case VERTICAL:
                // For example, with 540-high tiles, -1100 becomes -560 and then -20. A whole-tile
                // shift leaves the picture unchanged while keeping the loop start near the top.
                while (offSet <= -canvas.getWidth() / bitmapAspect) {
                    offSet += canvas.getWidth() / bitmapAspect;
                }
                // With offSet in (-tile, 0], this draws tiles from offSet on, one tile apart, until
                // they fill the canvas height.
                for (float h = offSet ; h < canvas.getHeight(); h += canvas.getWidth() / bitmapAspect) {
                    canvas.drawBitmap(scrollBitmap,
                            new Rect(0, 0, scrollBitmap.getWidth(), scrollBitmap.getHeight()),
                            new RectF(0, getBitmapTop(canvas.getWidth() / bitmapAspect, h), canvas.getWidth(), getBitmapTop(canvas.getWidth() / bitmapAspect, h) + canvas.getWidth() / bitmapAspect), null);
                }
                break;

            case HORIZONTAL:
                // The same wrap as above, measured in tile widths, which are canvas height times
                // aspect.
                while (offSet <= -canvas.getHeight() * bitmapAspect) {
                    offSet += canvas.getHeight() * bitmapAspect;
                }
                // For example, a 500-high canvas and aspect 2 give 1000-wide tiles, so offSet -20
                // draws tiles at -20, 980 and so on until the canvas width is covered.
                for (float w = offSet; w < canvas.getWidth(); w += canvas.getHeight() * bitmapAspect) {
                    canvas.drawBitmap(scrollBitmap,
                            new Rect(0, 0, scrollBitmap.getWidth(), scrollBitmap.getHeight()),
                            new RectF(getBitmapLeft(canvas.getHeight() * bitmapAspect, w), 0, getBitmapLeft(canvas.getHeight() * bitmapAspect, w) + canvas.getHeight()*bitmapAspect , canvas.getHeight()), null);
                }
                break;

            default:
                break;
        }

        if (isStarted && speed != 0) {

            // offSet only ever decreases. A negative speed reverses the motion only through the
            // mirrored positions computed below.
            offSet -= Math.abs(speed);

            // postInvalidateOnAnimation schedules the redraw for the next display frame. At or
            // below JELLY_BEAN, a plain invalidate is used instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                invalidate();
            } else {
                postInvalidateOnAnimation();
            }

        }

    }

    /**
     * width / aspectRatio is the clip height, so negative speed mirrors a tile drawn bitmapHeight
     * high from the bottom: 1920 - 270 - (-100) = 1750.
     */
    private float getBitmapTop(float bitmapHeight, float offset) {

        // Dividing the width by this ratio gives back the clip height. For example, a clip height
        // of 1000, a tile of 540 and an offset of -20 give 1000 - 540 + 20 = 480.
        float aspectRatio = (float) clipBounds.width() / clipBounds.height();

        if (speed < 0) {
            return clipBounds.width() / aspectRatio - bitmapHeight - offset;
        } else {
            return offset;
        }

    }

    /**
     * height * aspectRatio is the clip width; negative speed mirrors a tile drawn bitmapWidth wide
     * from the right edge.
     */
    private float getBitmapLeft(float bitmapWidth, float offset) {

        // Multiplying the height by this ratio gives back the clip width. For example, a clip
        // width of 800, a tile of 1000 and an offset of -20 give 800 - 1000 + 20 = -180.
        float aspectRatio = (float) clipBounds.width() / clipBounds.height();

        if (speed < 0) {
            return clipBounds.height() * aspectRatio - bitmapWidth - offset;
        } else {
            return offset;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public void start(){
        // The guard keeps a second call from scheduling an extra frame chain alongside the running
        // one.
        if (!isStarted) {
            isStarted = true;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                invalidate();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }


    public void stop(){
        if (isStarted){
            isStarted = false;
            // Redraws once with isStarted false, so the tiles stay at the current offSet and no
            // further frame is scheduled.
            invalidate();
        }
    }

    public void setSpeed(float speed){
        this.speed = speed;
        // Only requests a frame when started. Otherwise the new speed takes effect once start() is
        // called.
        if (isStarted) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                invalidate();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    public void setOrientation(Orientation orientation) {
        // offSet is kept as it is. The next draw's while loop brings it back within one tile of
        // the new orientation's size.
        this.orientation = orientation;
        if (isStarted) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                invalidate();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
