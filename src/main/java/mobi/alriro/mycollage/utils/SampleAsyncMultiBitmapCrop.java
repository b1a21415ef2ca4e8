package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

import mobi.alriro.lib.bitmap.multi.AsyncMultiBitmapsCrop;

/**
 * Decodes the photos for the template thumbnails, each at most size pixels, and hands them over
 * in the order of the uris on the UI thread.
 */
public class SampleAsyncMultiBitmapCrop {

    public static void AsyncMultiBitmapCropExecute(Context context, ArrayList<Uri> uris, int size,
                                                  AsyncMultiBitmapsCrop.OnMultiBitmapCropListener listener) {
        AsyncMultiBitmapsCrop.execute(context, uris, size, listener);
    }
}
