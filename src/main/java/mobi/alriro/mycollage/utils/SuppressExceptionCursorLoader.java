/*
 * Loads a content query as a Cursor for the Loader framework, but on its own executor. onForceLoad
 * queues the query there. loadInBackground turns any exception into a null result. The cursor is
 * then posted to the main thread for deliverResult.
 */
package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.CursorLoader;

import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;

/**
 * A CursorLoader whose failed query delivers null instead of throwing. It queries on the app's
 * shared background executor and delivers on the UI thread.
 */
public class SuppressExceptionCursorLoader extends CursorLoader {

    /**
     * Bound to the main looper, so results are delivered on the UI thread whichever thread started
     * the load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SuppressExceptionCursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected void onForceLoad() {
        // The query runs on AsyncBitmapCrop23's executor, which it shares with the bitmap decodes,
        // rather than through the base class's own loading.
        AsyncBitmapCrop23.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Cursor cursor = loadInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(cursor);
                    }
                });
            }
        });
    }

    @Override
    public Cursor loadInBackground() {
        try {
            return super.loadInBackground();
        } catch (Exception e) {
            // Any failure becomes a null cursor, which whoever receives the result must handle.
            return null;
        }
    }
}
