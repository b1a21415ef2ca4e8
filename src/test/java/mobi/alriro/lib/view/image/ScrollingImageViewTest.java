/*
 * Checks ScrollingImageView's drawing by laying it out at a size, drawing it once onto a white
 * bitmap, and sampling pixels. A red 10 by 5 tile must cover the whole strip in both orientations
 * and for both speed signs. A plain drawable must still draw when set in place of a bitmap.
 */
package mobi.alriro.lib.view.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollingImageViewTest {

    /** Draws the view, laid out at the given size, once onto a white canvas of that size. */
    private static Bitmap draw(ScrollingImageView view, int width, int height) {
        // Layout alone fixes the bounds, with no measure pass, before the single draw call.
        view.layout(0, 0, width, height);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.WHITE);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void tilesFillTheViewInEitherOrientationAndDirectionAndOtherDrawablesDraw() {
        // 10 x 5 px, so a tile is drawn 50 px high in a 100 px wide view, 200 px wide in a 100 px
        // high one.
        Bitmap tile = Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888);
        // The tile is solid red, so any white sample means an uncovered gap.
        tile.eraseColor(Color.RED);
        // The same checks run at speed 1 and speed -1.
        for (float speed : new float[]{1, -1}) {
            ScrollingImageView view = new ScrollingImageView(RuntimeEnvironment.getApplication());
            view.setImageBitmap(tile);
            view.setSpeed(speed);
            Bitmap out = draw(view, 100, 300);
            // Sampling every 5 px down the middle column catches any gap between tiles.
            for (int y = 0; y < 300; y += 5) {
                assertEquals("vertical, speed " + speed + ", y " + y, Color.RED, out.getPixel(50, y));
            }
            // The same view switches orientation and is drawn 300 wide by 100 high.
            view.setOrientation(ScrollingImageView.Orientation.HORIZONTAL);
            out = draw(view, 300, 100);
            for (int x = 0; x < 300; x += 5) {
                assertEquals("horizontal, speed " + speed + ", x " + x, Color.RED, out.getPixel(x, 50));
            }
        }

        ScrollingImageView view = new ScrollingImageView(RuntimeEnvironment.getApplication());
        // This view is drawn once with no image before the drawable is set.
        draw(view, 100, 300);
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        assertEquals(Color.BLUE, draw(view, 100, 300).getPixel(50, 150));
    }
}
