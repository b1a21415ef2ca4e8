/*
 * Decodes one photo on a shared single worker thread, at most size on its longer side, and posts
 * the result to the main thread. setData and setOnBitmapCropListener must run before execute. The
 * fields are read when the task runs.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Decodes a photo off the UI thread and hands it to the listener on the UI thread.
 */
public class AsyncBitmapCrop23 {

    /** The app's one background thread for decoding and rendering. */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Having a single thread means decodes from here and from AsyncMultiBitmapsCrop run
            // one at a time, in submission order.
            Thread thread = new Thread(r, "bitmap-worker");
            // As a daemon thread it never keeps the process from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    private Context context;
    private Uri uri;
    private int size;
    private OnBitmapCropListener listener;

    public void setData(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        this.size = size;
    }

    public void setOnBitmapCropListener(OnBitmapCropListener listener) {
        this.listener = listener;
    }

    public void execute() {
        // The handler is bound to the main looper, so the listener runs on the UI thread whichever
        // thread calls execute.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Yields null when the uri can't be read or decoded; that null is passed on to the
                // listener as a failure.
                final Bitmap bitmap = BitmapUtil.decodeUri(context, uri, size);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read at delivery time. If it has been cleared by then,
                        // the bitmap is not delivered.
                        if (listener != null) {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    }
                });
            }
        });
    }
}
