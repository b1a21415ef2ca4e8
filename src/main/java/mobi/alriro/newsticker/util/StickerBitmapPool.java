/*
 * Keeps one process-wide map from a sticker path to its decoded icon. getIconBitmap answers at
 * once with a live cached bitmap. Otherwise it decodes on the executor of AsyncBitmapCrop23 and
 * posts the result to the main looper, where the map is written and the listener called. Two
 * requests for one path made before the first finishes each decode, and the later result replaces
 * the map entry.
 */
package mobi.alriro.newsticker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;

/**
 * Shared cache of sticker icons, decoded small off the UI thread from an asset path or, for an
 * absolute path, a file. Clearing it recycles every icon, so they are shown in views that skip
 * recycled bitmaps.
 */
public class StickerBitmapPool {
    /**
     * The target for the longest side: downsampling stops before that side would drop below this
     * value.
     */
    private static final int ICON_SIZE = 200;
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static StickerBitmapPool instance;
    private Map<String, Bitmap> cache = new HashMap<>();

    public interface OnBitmapOperationListener {
        void operation(Bitmap bitmap);
    }

    public static StickerBitmapPool getInstance() {
        if (instance == null)
            instance = new StickerBitmapPool();
        return instance;
    }

    /**
     * Calls back on the UI thread with the icon, or null when it can't be read.
     */
    public void getIconBitmap(final Context context, final String fileName, final OnBitmapOperationListener listener) {
        Bitmap bitmap = cache.get(fileName);
        // A recycled entry counts as a miss and is decoded again.
        if (bitmap != null && !bitmap.isRecycled()) {
            listener.operation(bitmap);
            return;
        }
        AsyncBitmapCrop23.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap icon = decode(context, fileName);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Failed decodes are not cached, so the next request retries, but the
                        // listener still gets null.
                        if (icon != null)
                            cache.put(fileName, icon);
                        listener.operation(icon);
                    }
                });
            }
        });
    }

    private static Bitmap decode(Context context, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        decode(context, fileName, options);
        int size = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // For a longest side of 1000: 1000/2=500 and 1000/4=250 are at least 200, 1000/8=125 is
        // not, so inSampleSize ends at 4, giving about 250 px. An unreadable source leaves a
        // negative size and a sample size of 1.
        while (size / (options.inSampleSize * 2) >= ICON_SIZE)
            options.inSampleSize *= 2;
        return decode(context, fileName, options);
    }

    private static Bitmap decode(Context context, String fileName, BitmapFactory.Options options) {
        // Each pass opens a fresh stream, since the first decode has consumed the previous one; a
        // leading slash means a file path, anything else an asset.
        try (InputStream in = fileName.startsWith("/") ? new FileInputStream(fileName) : context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    public void clear() {
        for (Bitmap bitmap : cache.values()) {
            if (!bitmap.isRecycled())
                bitmap.recycle();
        }
        // Views still holding these bitmaps now hold recycled ones.
        cache.clear();
    }
}
