/*
 * Robolectric tests check, pixel by pixel, the background and filter resources that the editor's
 * bars rely on. One pattern resource must tile its asset across the background, and one colour
 * resource must give swatches of its colour, with a fresh icon after one is recycled. A filter
 * resource's icon must follow its source bitmap and still be available after recycle and dispose.
 */
package mobi.alriro.mycollage.resource.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mobi.alriro.instafilter.resource.GPUFilterRes;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.manager.FilterArtManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The rules the background and filter jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgFilterResRulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void patternRepeatsItsTileOverTheBackground() {
        BgImageRes res = (BgImageRes) BgImageManager.getInstance(ctx).getRes("P5");
        Bitmap tile = BitmapUtil.getImageFromAssetsFile(ctx.getResources(), res.getImageFileName());
        Bitmap bg = res.getLocalImageBitmap();
        int t = tile.getWidth();
        // The background must be at least three tiles wide, so that the samples at the second and
        // third tile are in range.
        assertTrue(bg.getWidth() >= 3 * t);
        int centre = tile.getPixel(t / 2, t / 2);
        assertEquals(centre, bg.getPixel(t / 2, t / 2));
        // (t/2 + 2t, t/2 + t) is the centre of the tile in column 2, row 1, so it must equal the
        // tile's own centre.
        assertEquals(centre, bg.getPixel(t / 2 + 2 * t, t / 2 + t));
        assertEquals(tile.getPixel(0, 0), bg.getPixel(t, 2 * t));
        // Only meaningful if the tile is not one flat colour; this check makes sure the corner and
        // the centre differ.
        assertNotEquals(centre, bg.getPixel(t, 2 * t));
    }

    @Test
    public void colourResGivesFreshSwatchesOfItsColour() {
        BgImageRes res = (BgImageRes) BgImageManager.getInstance(ctx).getRes("C3");
        Bitmap image = res.getLocalImageBitmap();
        // Samples the right edge at half height, so the whole width must be filled with the
        // colour.
        assertEquals(Color.parseColor("#4285f4"), image.getPixel(image.getWidth() - 1, image.getHeight() / 2));
        Bitmap icon = res.getIconBitmap();
        assertEquals(Color.parseColor("#4285f4"), icon.getPixel(0, 0));
        icon.recycle();
        // After the returned icon is recycled, the next call must not hand back a recycled bitmap.
        assertFalse(res.getIconBitmap().isRecycled());
    }

    @Test
    public void filterIconFollowsItsSourceAndSurvivesDispose() {
        GPUFilterRes res = (GPUFilterRes) FilterArtManager.getSingletManager(ctx).getRes(0);
        res.setSRC(solid(Color.RED));
        Bitmap red = res.getIconBitmap();
        assertEquals(Color.RED, red.getPixel(5, 5));
        res.setSRC(solid(Color.GREEN));
        // Changing the source must change the icon; a cached red icon would fail here.
        assertEquals(Color.GREEN, res.getIconBitmap().getPixel(5, 5));
        // The bar's adapter recycles the icons it showed, then disposes the resources.
        res.getIconBitmap().recycle();
        res.dispose();
        Bitmap again = res.getIconBitmap();
        assertNotNull(again);
        // After dispose, the icon is rebuilt as a new bitmap from the green source that is still
        // set.
        assertNotSame(red, again);
        assertEquals(Color.GREEN, again.getPixel(5, 5));
    }

    private static Bitmap solid(int color) {
        // 20 by 20 pixels keeps the sample at (5, 5) inside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

}
