/*
 * Draws a blurred, offset shadow for each cell of a LayoutPuzzle. onDraw and drawInBitmap each
 * choose a target rectangle and a scale factor, then share drawShadows, which maps every cell from
 * layout units into that rectangle and fills its shape through a blur mask. The gap, corner radius
 * and blur all grow with the factor, so a saved picture larger than the view keeps the same look.
 * Nothing is drawn until a puzzle is set.
 */
package mobi.alriro.mycollage.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import mobi.alriro.lib.collage.CollageConfig;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.create.LayoutPuzzle;

/**
 * A soft shadow under each cell of a puzzle, with the cells' gaps, shapes and round corners. The
 * cells fill the view less its padding. The blur needs a software layer.
 */
public class ShadowBackgroundView extends View {

    /**
     * Black at half alpha.
     */
    private static final int SHADOW_COLOR = 0x80000000;
    private LayoutPuzzle puzzle;
    private float pathStrokeWidth;
    private float layoutRound;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callers pass this view here so the shadows appear, because hardware rendering on older
     * Android versions does not draw BlurMaskFilter.
     */
    public void disableHardwareRendering(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setPuzzle(LayoutPuzzle puzzle) {
        this.puzzle = puzzle;
        invalidate();
    }

    /** Gap between the cells, in layout units. */
    public void setPathStrokeWidth(float pathStrokeWidth) {
        this.pathStrokeWidth = pathStrokeWidth;
        invalidate();
    }

    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses factor 1, because the view's own size is the reference for the shadows.
        drawShadows(canvas, new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom()), 1);
    }

    /**
     * Draws the shadows into a saved picture width x height, the cells filling it times scaleX
     * and scaleY about its centre.
     */
    public void drawInBitmap(Canvas canvas, float scaleX, float scaleY, float padding, int width, int height,
                             int collageWidth, int collageHeight) {
        // For example, width 1000, height 800 and both scales 0.9 give a 900 x 720 area at (50,
        // 40). With a view 500 pixels wide, the factor is 2, which doubles the gap, corners and
        // blur. A view not yet laid out uses factor 1.
        float w = width * scaleX;
        float h = height * scaleY;
        RectF area = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        drawShadows(canvas, area, getWidth() > 0 ? (float) width / getWidth() : 1);
    }

    private void drawShadows(Canvas canvas, RectF area, float k) {
        // Skips drawing before a puzzle is set, or when the area has no size.
        if (puzzle == null || area.width() <= 0 || area.height() <= 0) {
            return;
        }
        CollageConfig config = CollageConfig.getSingleton();
        float gap = config.layout2screen(pathStrokeWidth) * k;
        float round = config.layout2screen(layoutRound) * k;
        // The blur radius is 4 dp times the factor: 8 pixels on a density-2 screen with factor 1.
        float blur = 4 * getResources().getDisplayMetrics().density * k;
        paint.setColor(SHADOW_COLOR);
        paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        // Scales layout units to pixels on each axis separately, so the cells stretch when the
        // area's shape differs from the layout's.
        float kx = area.width() / puzzle.getLayoutWidth();
        float ky = area.height() / puzzle.getLayoutHeight();
        RectF bounds = new RectF();
        RectF content = new RectF();
        for (ImageLayout layout : puzzle.getImageLayouts()) {
            layout.getLocationRect(bounds);
            bounds.set(area.left + bounds.left * kx, area.top + bounds.top * ky, area.left + bounds.right * kx,
                    area.top + bounds.bottom * ky);
            layout.getContentRect(bounds, gap, 0, content);
            // Shifts the shadow right by a quarter of the blur radius and down by half of it: 2
            // and 4 pixels for an 8-pixel blur.
            content.offset(blur / 4, blur / 2);
            canvas.drawPath(layout.getShapePath(content, round), paint);
        }
    }
}
