/*
 * Turns the stored tile into a square bitmap as wide as the screen, filled with the tile repeated
 * in both directions.
 */
package mobi.alriro.mycollage.resource.res;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

/**
 * A pattern background: its image is a tile, repeated over a screen-wide square.
 */
public class BgTileImageRes extends BgImageRes {

    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap tile = super.getLocalImageBitmap();
        int size = ScreenInfoUtil.screenWidth(getContext());
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // A repeating shader fills the square with copies of the tile. For example, a 50-pixel
        // tile on a 1080-pixel-wide screen repeats 21.6 times along each axis.
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(bitmap).drawRect(0, 0, size, size, paint);
        tile.recycle();
        return bitmap;
    }
}
