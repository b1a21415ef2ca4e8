/*
 * WBRes.getAsyncIconBitmap calls postIcon on the main thread; the bitmap may be null.
 */
package mobi.alriro.lib.resource;

import android.graphics.Bitmap;

public interface WBAsyncPostIconListener {
    void postIcon(Bitmap iconbit);
}
