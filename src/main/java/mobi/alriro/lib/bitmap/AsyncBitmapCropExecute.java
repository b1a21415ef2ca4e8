/*
 * Starts one single-photo decode with a fresh AsyncBitmapCrop23, so every call gets its own task
 * and listener.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.net.Uri;

public class AsyncBitmapCropExecute {

    public static void asyncBitmapCrop(Context context, Uri uri, int size, OnBitmapCropListener listener) {
        AsyncBitmapCrop23 crop = new AsyncBitmapCrop23();
        crop.setData(context, uri, size);
        crop.setOnBitmapCropListener(listener);
        crop.execute();
    }
}
