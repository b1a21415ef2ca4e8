package mobi.alriro.newsticker.resources.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.InputStream;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * One sticker. Its name is the path of its picture (an asset path, or a file path for DIY stickers),
 * which also serves as icon and image.
 */
public class StickerRes extends WBImageRes {

    /**
     * The full sticker picture, decoded anew on each call; DIY stickers (CACHE) are read from their file.
     */
    @Override
    public Bitmap getLocalImageBitmap() {
        if (getImageType() != LocationType.CACHE)
            return super.getLocalImageBitmap();
        try (InputStream in = new FileInputStream(getImageFileName())) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
