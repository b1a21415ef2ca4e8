package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.RectF;

import mobi.alriro.lib.collage.ImageExtras;

/**
 * A cell whose photo fills an oval or a polygon rather than its rectangle.
 */
public class SpecialShapePathImageLayout extends ImageLayout {

    /**
     * points null gives an oval; else x and y pairs, each from 0 to 1 of the cell's rectangle.
     */
    public SpecialShapePathImageLayout(Context context, RectF locationRect, ImageExtras imageExtras,
                                       boolean[] border, float[] points) {
        super(context, locationRect, imageExtras, border);
        this.points = points;
        shape = points == null ? SHAPE_OVAL : SHAPE_PATH;
    }
}
