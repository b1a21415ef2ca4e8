/*
 * Keeps the photo fitted and centred through imageMatrix, and maps finger input either to a traced
 * path or to moves of shapeMatrix. setImageBitmap and onSizeChanged refit the photo, setShape
 * switches between drawing and shape placement, and onTouchEvent edits the path or the mask's
 * matrix. updatePanel refreshes pts after every change to shapeMatrix. getCutoutBitmap uses the
 * inverse of imageMatrix to carry the outline or mask back into photo pixels, and uses it as an
 * alpha mask for the photo.
 */
package mobi.alriro.cutoutlayout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

/**
 * Shows the photo fitted in the view. In draw mode a finger traces a closed outline; in shape mode a
 * shape mask sits inside a CutoutControllerPanel outline, dragged by its body and scaled by the
 * panel's handle. getCutoutBitmap keeps the photo inside the outline or shape, transparent outside.
 */
public class CutoutView extends FrameLayout implements CutoutControllerPanel.OnClickListener {
    private CutoutControllerPanel panel;
    /**
     * The view owns both bitmaps: a replaced photo or mask is recycled here.
     */
    private Bitmap photo, shape;
    /**
     * Maps photo pixels to view coordinates; it is set only by fitImage.
     */
    private Matrix imageMatrix = new Matrix();
    /**
     * Maps mask pixels to view coordinates; touches post-scale and post-translate it.
     */
    private Matrix shapeMatrix = new Matrix();
    /**
     * Holds the traced outline in view coordinates, not photo pixels.
     */
    private Path path = new Path();
    /**
     * closed becomes true on finger-up; getCutoutBitmap refuses a path that is still open.
     */
    private boolean closed, scaling, dragging;
    private float lastX, lastY;
    /**
     * Holds the mask's corners in view coordinates as x,y pairs: top-left, bottom-right,
     * top-right, bottom-left. Elements 0 to 3 therefore span a diagonal, and their midpoint is the
     * mask's centre.
     */
    private float[] pts = new float[8];
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw unless this flag is cleared, so without it neither the photo
        // nor the outline would appear.
        setWillNotDraw(false);
        panel = new CutoutControllerPanel(context);
        panel.setOnClickListener(this);
        // The panel fills the view and draws after onDraw, so it sits over the photo and the mask.
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#4285f4"));
        linePaint.setStrokeWidth(ScreenInfoUtil.dip2px(context, 2));
        shapePaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#884285f4"), PorterDuff.Mode.SRC_IN));
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Passing the current bitmap again keeps it; any other bitmap replaces and recycles the
        // old one, so callers must not reuse a bitmap they replaced.
        if (photo != null && photo != bitmap) {
            photo.recycle();
        }
        photo = bitmap;
        fitImage();
    }

    /** Places the shape's mask in the middle of the photo; null goes back to draw mode. */
    public void setShape(WBImageRes res) {
        if (shape != null) {
            shape.recycle();
        }
        shape = res == null ? null : res.getLocalImageBitmap();
        // The mask is placed only when a photo is already loaded. With a mask but no photo, the
        // view still leaves draw mode, but the mask has no placement yet.
        panel.setIshape(false);
        if (shape != null && photo != null) {
            RectF rect = new RectF(0, 0, photo.getWidth(), photo.getHeight());
            imageMatrix.mapRect(rect);
            // The mask's longer side becomes half the shorter side of the photo as shown. For
            // example, a photo shown at 1000x800 and a 200x100 mask give 800 / 2 / 200 = 2, so the
            // mask appears at 400x200, centred.
            float scale = Math.min(rect.width(), rect.height()) / 2 / Math.max(shape.getWidth(), shape.getHeight());
            shapeMatrix.setScale(scale, scale);
            shapeMatrix.postTranslate(rect.centerX() - shape.getWidth() * scale / 2,
                    rect.centerY() - shape.getHeight() * scale / 2);
            panel.setPanelAttribute(true, pts, 0, 0);
            updatePanel();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        if (photo != null && getWidth() > 0) {
            // Fits the whole photo into the view and centres it. For example, a 1080x1920 view and
            // a 2000x1000 photo give min(0.54, 1.92) = 0.54. The photo shows at 1080x540 and is
            // shifted down by (1920 - 540) / 2 = 690.
            float scale = Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate((getWidth() - photo.getWidth() * scale) / 2,
                    (getHeight() - photo.getHeight() * scale) / 2);
        }
        invalidate();
    }

    private void updatePanel() {
        float w = shape.getWidth(), h = shape.getHeight();
        // The source corners are given in the order of the pts layout, so elements 0 to 3 end up
        // as the mapped top-left and bottom-right.
        shapeMatrix.mapPoints(pts, new float[]{0, 0, w, h, w, 0, 0, h});
        panel.invalidate();
    }

    /** Touch-down on the panel: whether it hit the scale handle. */
    @Override
    public void onClick(boolean isClickButton) {
        // Read on the next touch-down: when the handle was hit, moves scale the mask instead of
        // dragging it.
        scaling = isClickButton;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (photo == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (shape != null) {
            float cx = (pts[0] + pts[2]) / 2, cy = (pts[1] + pts[3]) / 2;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RectF rect = new RectF(0, 0, shape.getWidth(), shape.getHeight());
                shapeMatrix.mapRect(rect);
                // A drag starts only when the down point falls inside the mask's mapped bounds and
                // the handle is not active; a down elsewhere leaves the mask still.
                dragging = !scaling && rect.contains(x, y);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && scaling) {
                // The scale factor is the finger's new distance from the mask centre over its
                // previous distance. For example, 100 px before and 120 px now gives 1.2. The
                // scale is applied about the centre, so the mask grows in place.
                float s = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                shapeMatrix.postScale(s, s, cx, cy);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
                shapeMatrix.postTranslate(x - lastX, y - lastY);
            }
            updatePanel();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new touch-down discards the previous outline, so only the latest trace can be
            // cut out.
            path.reset();
            path.moveTo(x, y);
            closed = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            path.lineTo(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            path.close();
            closed = true;
        }
        // Stored for every event, including down, so the first move measures from the touch-down
        // point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photo == null) {
            return;
        }
        canvas.drawBitmap(photo, imageMatrix, paint);
        if (shape != null) {
            // The SRC_IN colour filter keeps the mask's alpha but paints it translucent blue. Only
            // the inside of the shape is tinted over the photo.
            canvas.drawBitmap(shape, shapeMatrix, shapePaint);
        } else {
            canvas.drawPath(path, linePaint);
        }
    }

    /**
     * The photo inside the outline or shape, at the photo's resolution, cropped to that area, with
     * a transparent outside. null when there is no outline yet or it misses the photo.
     */
    public Bitmap getCutoutBitmap() {
        if (photo == null || (shape == null && (!closed || path.isEmpty()))) {
            return null;
        }
        Matrix toPhoto = new Matrix();
        // The inverse carries view coordinates into photo pixels, so the cut-out keeps the photo's
        // full resolution rather than its on-screen size.
        imageMatrix.invert(toPhoto);
        Bitmap out = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF bounds = new RectF();
        if (shape != null) {
            // Mask pixels go to view coordinates and then into photo pixels, in that order;
            // postConcat applies toPhoto after shapeMatrix.
            Matrix m = new Matrix(shapeMatrix);
            m.postConcat(toPhoto);
            canvas.drawBitmap(shape, m, p);
            bounds.set(0, 0, shape.getWidth(), shape.getHeight());
            m.mapRect(bounds);
        } else {
            Path photoPath = new Path();
            path.transform(toPhoto, photoPath);
            // Draws the mask first on a transparent bitmap, using the paint's default fill style
            // to fill the closed path.
            canvas.drawPath(photoPath, p);
            photoPath.computeBounds(bounds, true);
        }
        // SRC_IN keeps photo pixels only where the mask already has alpha; everywhere else stays
        // transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, 0, 0, p);
        Rect rect = new Rect();
        // Bounds are rounded outwards and clipped to the photo. For example, (-10.4, 20.2, 300.6,
        // 400) becomes (-11, 20, 301, 400), then (0, 20, 301, 400). An outline entirely off the
        // photo fails the intersect and yields null.
        bounds.roundOut(rect);
        if (!rect.intersect(0, 0, out.getWidth(), out.getHeight()) || rect.isEmpty()) {
            out.recycle();
            return null;
        }
        Bitmap result = Bitmap.createBitmap(out, rect.left, rect.top, rect.width(), rect.height());
        // createBitmap may return out itself when the rectangle covers the whole bitmap, so out is
        // recycled only when a separate crop was made.
        if (result != out) {
            out.recycle();
        }
        return result;
    }
}
