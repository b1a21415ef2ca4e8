package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import mobi.alriro.lib.collage.ImageExtras;

/**
 * One cell of a collage: a photo filling its shape, centre-cropped, then moved, zoomed, turned and
 * mirrored by the user. The cell draws inside its own bounds, less its gaps.
 */
public class ImageLayout extends View {

    public static final int SHAPE_RECT = 0;
    public static final int SHAPE_OVAL = 1;
    public static final int SHAPE_DIAMOND = 2;
    public static final int SHAPE_PATH = 3;
    private static final float[] DIAMOND = {0.5f, 0, 1, 0.5f, 0.5f, 1, 0, 0.5f};

    private RectF locationRect;
    private ImageExtras imageExtras;
    /** Which sides lie on the collage's border: left, top, right, bottom. */
    private boolean[] border;
    protected int shape = SHAPE_RECT;
    /** Polygon of a SHAPE_PATH cell, x and y pairs from 0 to 1 of the cell. */
    protected float[] points;

    private Bitmap mBitmap;
    private Uri oriImageUri;
    private int imageSize;

    private float zoom = 1;
    private float offsetX;
    private float offsetY;
    private int rotation;
    private boolean flipH;
    private boolean flipV;

    private float gap;
    private float borderGap;
    private float round;
    private boolean cellSelected;
    private int selectColor;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageLayout(Context context, RectF locationRect, ImageExtras imageExtras, boolean[] border) {
        super(context);
        this.locationRect = new RectF(locationRect);
        this.imageExtras = imageExtras;
        this.border = border;
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void getLocationRect(RectF rectF) {
        rectF.set(locationRect);
    }

    public ImageExtras getImageExtras() {
        return imageExtras;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getImageSize() {
        return imageSize;
    }

    /**
     * Shows the photo fitted to the cell, with the user's moves undone. The old bitmap is not
     * recycled: it belongs to the caller.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetImage();
        invalidate();
    }

    /** Shows another version of the same photo, a filtered one, keeping the user's moves. */
    public void replaceImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    /** The thumbnails' form; they pass no matrix (null) and scales of 1. */
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float scaleX, float scaleY) {
        setImageBitmap(bitmap);
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setOriImageUri(Uri oriImageUri) {
        this.oriImageUri = oriImageUri;
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    /**
     * Gap in screen pixels: half of it on each side facing another cell, all of it on the border.
     */
    public void setPaddingLayout(float padding) {
        setGaps(padding, padding);
    }

    public void setGaps(float gap, float borderGap) {
        this.gap = gap;
        this.borderGap = borderGap;
        invalidate();
    }

    public void setRound(float round) {
        this.round = round;
        invalidate();
    }

    public void setCellSelected(boolean selected, int color) {
        cellSelected = selected;
        selectPaint.setColor(color);
        invalidate();
    }

    /** Gives this cell the other's photo and the other this one's, both refitted. */
    public void swapImage(ImageLayout other) {
        Bitmap bitmap = mBitmap;
        Uri uri = oriImageUri;
        mBitmap = other.mBitmap;
        oriImageUri = other.oriImageUri;
        other.mBitmap = bitmap;
        other.oriImageUri = uri;
        resetImage();
        other.resetImage();
        invalidate();
        other.invalidate();
    }

    private void resetImage() {
        zoom = 1;
        offsetX = offsetY = 0;
        rotation = 0;
        flipH = flipV = false;
    }

    public void rotate() {
        rotation = (rotation + 90) % 360;
        invalidate();
    }

    public void flipHorizontal() {
        flipH = !flipH;
        invalidate();
    }

    public void flipVertical() {
        flipV = !flipV;
        invalidate();
    }

    public void zoomBy(float factor) {
        zoom *= factor;
        invalidate();
    }

    /** Moves the photo by a share of the cell's size. */
    public void scrollByShare(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        invalidate();
    }

    /** Rectangle, oval, diamond, and round again; a path cell leaves its own shape for good. */
    public void changeShape() {
        shape = shape >= SHAPE_DIAMOND ? SHAPE_RECT : shape + 1;
        invalidate();
    }

    /** Bounds less half a gap on each side facing another cell and borderGap on the collage's border. */
    public void getContentRect(RectF bounds, float gap, float borderGap, RectF out) {
        out.set(bounds.left + (border[0] ? borderGap : gap / 2), bounds.top + (border[1] ? borderGap : gap / 2),
                bounds.right - (border[2] ? borderGap : gap / 2), bounds.bottom - (border[3] ? borderGap : gap / 2));
    }

    public Path getShapePath(RectF content, float round) {
        Path path = new Path();
        if (shape == SHAPE_OVAL) {
            path.addOval(content, Path.Direction.CW);
        } else if (shape == SHAPE_RECT) {
            path.addRoundRect(content, round, round, Path.Direction.CW);
        } else {
            float[] p = shape == SHAPE_DIAMOND ? DIAMOND : points;
            for (int i = 0; i < p.length; i += 2) {
                float x = content.left + p[i] * content.width();
                float y = content.top + p[i + 1] * content.height();
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
        }
        return path;
    }

    /** Whether a point in this view's coordinates falls in the cell's shape. */
    public boolean containsPoint(float x, float y) {
        RectF c = new RectF();
        getContentRect(new RectF(0, 0, getWidth(), getHeight()), gap, borderGap, c);
        if (!c.contains(x, y)) {
            return false;
        }
        float u = (x - c.left) / c.width();
        float v = (y - c.top) / c.height();
        if (shape == SHAPE_OVAL) {
            return (u - 0.5f) * (u - 0.5f) + (v - 0.5f) * (v - 0.5f) <= 0.25f;
        }
        if (shape == SHAPE_RECT) {
            return true;
        }
        float[] p = shape == SHAPE_DIAMOND ? DIAMOND : points;
        boolean inside = false;
        for (int i = 0, j = p.length - 2; i < p.length; j = i, i += 2) {
            if ((p[i + 1] > v) != (p[j + 1] > v)
                    && u < (p[j] - p[i]) * (v - p[i + 1]) / (p[j + 1] - p[i + 1]) + p[i]) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Draws the photo into bounds, with gaps and corners k times their screen size. Used on screen
     * and for the saved picture.
     */
    public void drawImage(Canvas canvas, RectF bounds, float k) {
        RectF content = new RectF();
        getContentRect(bounds, gap * k, borderGap * k, content);
        if (content.width() <= 0 || content.height() <= 0 || mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.clipPath(getShapePath(content, round * k));
        canvas.drawBitmap(mBitmap, getImageMatrix(content), paint);
        canvas.restore();
    }

    private Matrix getImageMatrix(RectF content) {
        Matrix matrix = new Matrix();
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        matrix.postTranslate(-bw / 2, -bh / 2);
        matrix.postRotate(rotation);
        boolean turned = rotation % 180 != 0;
        float scale = Math.max(content.width() / (turned ? bh : bw), content.height() / (turned ? bw : bh)) * zoom;
        matrix.postScale(flipH ? -scale : scale, flipV ? -scale : scale);
        matrix.postTranslate(content.centerX() + offsetX * content.width(),
                content.centerY() + offsetY * content.height());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        drawImage(canvas, bounds, 1);
        if (cellSelected) {
            RectF content = new RectF();
            getContentRect(bounds, gap, borderGap, content);
            float half = selectPaint.getStrokeWidth() / 2;
            content.inset(half, half);
            canvas.drawPath(getShapePath(content, round), selectPaint);
        }
    }
}
