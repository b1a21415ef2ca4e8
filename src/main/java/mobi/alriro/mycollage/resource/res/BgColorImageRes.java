package mobi.alriro.mycollage.resource.res;

import android.graphics.Bitmap;

/**
 * A plain colour background. It has no files: the icon and the image are swatches of the colour,
 * made anew on every call.
 */
public class BgColorImageRes extends BgImageRes {

    private static final int SIZE = 100;
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public Bitmap getIconBitmap() {
        return colorBitmap();
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        return colorBitmap();
    }

    private Bitmap colorBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
