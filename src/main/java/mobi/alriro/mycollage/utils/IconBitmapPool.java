package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

/**
 * Thumbnails of photo URIs, decoded off the UI thread and kept in a memory cache of at most an
 * eighth of the heap. The pool owns the bitmaps: views only detach them. Bitmaps leaving the pool
 * are dropped, never recycled, because a view may still show them.
 */
public class IconBitmapPool {

    private static IconBitmapPool singleton;

    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static synchronized IconBitmapPool getSingleton() {
        if (singleton == null) {
            singleton = new IconBitmapPool();
        }
        return singleton;
    }

    public boolean isCache() {
        return true;
    }

    public void clear() {
        cache.evictAll();
    }

    /** A grid thumbnail: a quarter of the screen width, the size of a grid cell. */
    public boolean getBitmap(Context context, Uri uri, OnBitmapCropListener listener) {
        return getBitmap(context, uri, listener, ScreenInfoUtil.screenWidth(context) / 4);
    }

    /**
     * Hands the listener, on the UI thread, a bitmap of the URI whose longer side is at most size,
     * or null when it can't be read. A cached bitmap is handed over at once. Returns whether views
     * must be rebound; the pool recycles nothing, so they never must.
     */
    public boolean getBitmap(final Context context, final Uri uri, final OnBitmapCropListener listener, final int size) {
        final String key = uri + "#" + size;
        Bitmap cached = cache.get(key);
        if (cached != null && !cached.isRecycled()) {
            listener.onBitmapCropFinish(cached);
            return false;
        }
        AsyncBitmapCrop23 crop = new AsyncBitmapCrop23();
        crop.setData(context, uri, size);
        crop.setOnBitmapCropListener(new OnBitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                listener.onBitmapCropFinish(bitmap);
            }
        });
        crop.execute();
        return false;
    }
}
