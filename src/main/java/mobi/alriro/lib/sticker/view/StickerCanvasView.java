/*
 * Keeps the stickers in drawing order, each with its own matrix, and draws them. For the current
 * sticker it also draws an outline, a delete button at the top-left corner and a handle at the
 * bottom-right. ACTION_DOWN picks a mode: delete button, handle, topmost sticker under the finger,
 * or none. Moves then change the current matrix with post-operations in view coordinates, and
 * ACTION_UP turns a delete press or an unmoved drag into callbacks. The callback is called without
 * a null check, so it must be set before the first touch.
 */
package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.MoveStickerStateCallback;

/**
 * Holds the stickers over the picture. The current sticker shows a frame, a delete button on its
 * top-left corner and a scale/rotate handle on its bottom-right corner. A sticker is dragged with one
 * finger, scaled and rotated with the handle or two fingers; taps, double taps, the delete button
 * and touches beside every sticker are reported to the callback. Touches beside every sticker are
 * taken only while the touch result is true, else they go to the views below.
 */
public class StickerCanvasView extends View {
    /**
     * DRAG moves with one finger, HANDLE scales and rotates from the bottom-right corner, ZOOM
     * follows two fingers, and DELETE is a press begun on the delete button.
     */
    private static final int NONE = 0, DRAG = 1, HANDLE = 2, ZOOM = 3, DELETE = 4;
    /**
     * List order is drawing order: later entries cover earlier ones and win hit tests.
     */
    private List<StickerRenderable> stickers = new ArrayList<>();
    private StickerRenderable current;
    private MoveStickerStateCallback callback;
    private boolean touchResult;
    private int mode = NONE;
    /**
     * Set once a drag passes the touch slop, or on any handle or two-finger move; a DRAG that ends
     * unmoved is a tap.
     */
    private boolean moved;
    /**
     * down is the gesture's start, for the slop test; last holds the previous finger point and the
     * previous two-finger distance, angle and midpoint.
     */
    private float downX, downY, lastX, lastY, lastDist, lastAngle, lastMidX, lastMidY;
    private StickerRenderable lastTapped;
    private long lastTapTime;
    private float handleRadius;
    private int touchSlop;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels; nearCorner accepts touches within twice this.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void startRender() {
        invalidate();
    }

    public void onShow() {
        invalidate();
    }

    public void setStickerCallBack(MoveStickerStateCallback callback) {
        this.callback = callback;
    }

    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    /**
     * The sticker is flipped and scaled about its bitmap's centre, then translated. It becomes the
     * current sticker.
     */
    public void addSticker(Sticker sticker, Matrix flip, Matrix translate, Matrix scale) {
        Matrix matrix = new Matrix();
        // Moves the bitmap centre to the origin, flips, scales, moves it back, then translates: a
        // 200 by 100 bitmap with scale 0.5 and translation (400, 300) ends with its centre at
        // (500, 350) and its top-left at (450, 325).
        matrix.postTranslate(-sticker.getWidth() / 2f, -sticker.getHeight() / 2f);
        matrix.postConcat(flip);
        matrix.postConcat(scale);
        matrix.postTranslate(sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        matrix.postConcat(translate);
        // The renderable copies the matrix and records the bitmap size at this moment.
        current = new StickerRenderable(sticker, matrix);
        stickers.add(current);
        invalidate();
    }

    public List<StickerRenderable> getStickers() {
        return stickers;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    public Sticker getCurRemoveSticker() {
        return current == null ? null : current.getSticker();
    }

    public void removeCurSelectedSticker() {
        stickers.remove(current);
        current = null;
        invalidate();
    }

    public void cancelSelected() {
        current = null;
        invalidate();
    }

    /**
     * Takes the size of a new bitmap for the current sticker and keeps its centre in place; with
     * none current only a redraw follows.
     */
    public void replaceCurrentStickerSize(int width, int height) {
        if (current != null)
            current.setSize(width, height);
        invalidate();
    }

    /**
     * A new transparent bitmap of the view's size with every sticker where it stands, without frame
     * or handles.
     */
    public Bitmap getResultBitmap() {
        // At least 1 by 1, since createBitmap rejects a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (StickerRenderable renderable : stickers)
            renderable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerRenderable renderable : stickers)
            renderable.draw(canvas);
        if (current == null)
            return;
        // Corners come as top-left, top-right, bottom-right, bottom-left; indices 0-1 and 4-5 are
        // the delete and handle points.
        float[] c = current.getCorners();
        Path path = new Path();
        path.moveTo(c[0], c[1]);
        for (int i = 2; i < 8; i += 2)
            path.lineTo(c[i], c[i + 1]);
        path.close();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(handleRadius / 6);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        // drawHandle leaves the paint as a white stroke, so the cross and ring after it are white
        // outlines.
        drawHandle(canvas, c[0], c[1], Color.RED);
        canvas.drawLine(c[0] - handleRadius / 2, c[1] - handleRadius / 2, c[0] + handleRadius / 2, c[1] + handleRadius / 2, paint);
        canvas.drawLine(c[0] - handleRadius / 2, c[1] + handleRadius / 2, c[0] + handleRadius / 2, c[1] - handleRadius / 2, paint);
        drawHandle(canvas, c[4], c[5], 0xFF4285F4);
        canvas.drawCircle(c[4], c[5], handleRadius / 2, paint);
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    private boolean nearCorner(int index, float x, float y) {
        float[] c = current.getCorners();
        return Math.hypot(x - c[index], y - c[index + 1]) <= handleRadius * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                mode = NONE;
                // The delete button is checked before the handle, and both before sticker bodies,
                // so on a very small sticker delete wins.
                if (current != null && nearCorner(0, x, y)) {
                    mode = DELETE;
                    return true;
                }
                if (current != null && nearCorner(4, x, y)) {
                    mode = HANDLE;
                    return true;
                }
                // Searched from the end so the topmost sticker under the finger is taken.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        current = stickers.get(i);
                        mode = DRAG;
                        callback.onImageDown(current.getSticker());
                        invalidate();
                        return true;
                    }
                }
                // A miss clears the selection even when touchResult is false; returning false then
                // keeps the rest of this gesture from this view.
                current = null;
                invalidate();
                callback.noStickerSelected();
                return touchResult;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts ZOOM only with a current sticker and exactly two
                // pointers; moved is set so the lift is not taken as a tap.
                if (current != null && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    moved = true;
                    lastDist = distance(event);
                    lastAngle = angle(event);
                    lastMidX = (event.getX(0) + event.getX(1)) / 2;
                    lastMidY = (event.getY(0) + event.getY(1)) / 2;
                }
                return mode != NONE || touchResult;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Jitter under touchSlop from the down point still counts as a tap.
                    if (!moved && Math.hypot(x - downX, y - downY) < touchSlop)
                        return true;
                    moved = true;
                    current.getMatrix().postTranslate(x - lastX, y - lastY);
                } else if (mode == HANDLE) {
                    // Scales by the ratio of the finger's distances from the sticker centre and
                    // rotates by the change in its angle, both about that centre: going from 100
                    // to 150 pixels away scales by 1.5.
                    float[] center = current.getCenter();
                    double before = Math.hypot(lastX - center[0], lastY - center[1]);
                    double after = Math.hypot(x - center[0], y - center[1]);
                    // Skips a step whose point lies on the centre, where the ratio would divide by
                    // zero or be zero.
                    if (before > 0 && after > 0) {
                        float scale = (float) (after / before);
                        current.getMatrix().postScale(scale, scale, center[0], center[1]);
                        current.getMatrix().postRotate((float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])
                                - Math.atan2(lastY - center[1], lastX - center[0])), center[0], center[1]);
                    }
                    moved = true;
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    float angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    Matrix matrix = current.getMatrix();
                    // Follows the midpoint first, then scales and rotates about the new midpoint.
                    matrix.postTranslate(midX - lastMidX, midY - lastMidY);
                    if (lastDist > 0)
                        matrix.postScale(dist / lastDist, dist / lastDist, midX, midY);
                    // When atan2 wraps past ±180 the difference can be near ±360, which rotates
                    // the same as the small turn.
                    matrix.postRotate(angle - lastAngle, midX, midY);
                    lastDist = dist;
                    lastAngle = angle;
                    lastMidX = midX;
                    lastMidY = midY;
                } else {
                    return mode != NONE || touchResult;
                }
                lastX = x;
                lastY = y;
                callback.onMoveSticker();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the sticker does not move it until a new touch starts.
                if (mode == ZOOM)
                    mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
                int upMode = mode;
                mode = NONE;
                // Delete fires only when the finger also lifts on the button; sliding off cancels
                // it.
                if (upMode == DELETE && nearCorner(0, x, y)) {
                    callback.editButtonClicked();
                } else if (upMode == DRAG && !moved) {
                    // A double tap is a second unmoved tap on the same renderable within the
                    // double-tap timeout; lastTapped is cleared after it so a third tap starts a
                    // new pair.
                    boolean doubleTap = lastTapped == current
                            && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                    lastTapped = doubleTap ? null : current;
                    lastTapTime = event.getEventTime();
                    // stickerSelected is reported for both taps, onDoubleClicked only after the
                    // second.
                    callback.stickerSelected(current.getSticker());
                    if (doubleTap)
                        callback.onDoubleClicked();
                } else if (upMode == NONE) {
                    return touchResult;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the gesture but keeps the current sticker.
                mode = NONE;
                return true;
        }
        return touchResult;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float angle(MotionEvent event) {
        // Degrees, −180 to 180, of the line from pointer 0 to pointer 1.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
