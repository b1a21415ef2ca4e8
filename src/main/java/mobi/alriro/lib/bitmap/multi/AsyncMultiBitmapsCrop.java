/*
 * Decodes a list of photos in one task on the shared worker thread, each at most size on its
 * longer side. The listener gets the start callback right away. It then gets either success with
 * every bitmap, in uri order, or failure, both on the main thread.
 */
package mobi.alriro.lib.bitmap.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;
import mobi.alriro.lib.bitmap.BitmapUtil;

/**
 * Decodes several photos off the UI thread, each at most size on its longer side, and delivers
 * them in the order of their uris on the UI thread.
 */
public class AsyncMultiBitmapsCrop {

    public interface OnMultiBitmapCropListener {
        void onMultiBitmapCropStart();

        void onMultiBitmapCropSuccess(List<Bitmap> bitmaps);

        void onMultiBitmapCropFail();
    }

    public static void execute(final Context context, final List<Uri> uris, final int size,
                               final OnMultiBitmapCropListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Called synchronously on the caller's thread before any decoding starts.
        listener.onMultiBitmapCropStart();
        AsyncBitmapCrop23.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                for (Uri uri : uris) {
                    Bitmap bitmap = BitmapUtil.decodeUri(context, uri, size);
                    if (bitmap == null) {
                        // Stops at the first failed uri; later uris are not decoded.
                        break;
                    }
                    bitmaps.add(bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success requires one bitmap per uri; an empty uri list therefore
                        // succeeds with an empty list.
                        if (bitmaps.size() == uris.size()) {
                            listener.onMultiBitmapCropSuccess(bitmaps);
                        } else {
                            for (Bitmap bitmap : bitmaps) {
                                // On failure, the bitmaps decoded so far are recycled, so none of
                                // them reach the listener.
                                bitmap.recycle();
                            }
                            listener.onMultiBitmapCropFail();
                        }
                    }
                });
            }
        });
    }
}
