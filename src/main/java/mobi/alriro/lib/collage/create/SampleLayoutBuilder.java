package mobi.alriro.lib.collage.create;

import android.content.Context;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import mobi.alriro.lib.collage.CollageConfig;
import mobi.alriro.lib.collage.ImageExtras;
import mobi.alriro.lib.collage.PuzzleExtras;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

/**
 * Builds a puzzle for a square of the given size. Each cell also gets RelativeLayout params placing
 * it at its rect, so thumbnails can add the cells to a plain RelativeLayout.
 */
public class SampleLayoutBuilder {

    private Context context;
    private float size;
    private float units = 100;
    private LayoutPuzzle puzzle;

    /** A thumbnail sizeDp wide. */
    public SampleLayoutBuilder(Context context, int sizeDp) {
        this.context = context;
        size = ScreenInfoUtil.dip2px(context, sizeDp);
        puzzle = new LayoutPuzzle(size, size);
    }

    /** The canvas, as wide as CollageConfig's canvas. */
    public SampleLayoutBuilder(Context context) {
        this.context = context;
        size = CollageConfig.getSingleton().getScreenWidth();
        puzzle = new LayoutPuzzle(size, size);
    }

    /** Side of the square the template's rects are given in. */
    public void setUnits(float units) {
        this.units = units;
    }

    public void setPuzzleExtras(PuzzleExtras puzzleExtras) {
        puzzle.setPuzzleExtras(puzzleExtras);
    }

    /**
     * Adds a cell at a rect in template units: a rectangle, an oval, or the polygon of the points
     * (x and y pairs from 0 to 1 of the rect).
     */
    public void addImageLayout(RectF unitRect, ImageExtras extras, boolean oval, float[] points) {
        float k = size / units;
        float e = units / 200;
        boolean[] border = {unitRect.left <= e, unitRect.top <= e, unitRect.right >= units - e,
                unitRect.bottom >= units - e};
        int left = Math.round(unitRect.left * k);
        int top = Math.round(unitRect.top * k);
        int right = Math.round(unitRect.right * k);
        int bottom = Math.round(unitRect.bottom * k);
        RectF rect = new RectF(left, top, right, bottom);
        ImageLayout layout = oval || points != null
                ? new SpecialShapePathImageLayout(context, rect, extras, border, points)
                : new ImageLayout(context, rect, extras, border);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(right - left, bottom - top);
        params.leftMargin = left;
        params.topMargin = top;
        layout.setLayoutParams(params);
        puzzle.getImageLayouts().add(layout);
    }

    public LayoutPuzzle getResult() {
        return puzzle;
    }
}
