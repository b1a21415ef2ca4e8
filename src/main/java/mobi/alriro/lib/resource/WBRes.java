package mobi.alriro.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;
import mobi.alriro.lib.bitmap.BitmapUtil;

/**
 * A named resource with an icon, kept by the managers (backgrounds, frames, filters, stickers, templates).
 */
public class WBRes {

    public enum LocationType {
        RES, ASSERT, FILTERED, CACHE
    }

    private Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public LocationType getIconType() {
        return iconType;
    }

    /** A new bitmap on every call: the adapters recycle the icons they show. */
    public Bitmap getIconBitmap() {
        if (context == null) {
            return null;
        }
        if (iconType == LocationType.ASSERT) {
            return BitmapUtil.getImageFromAssetsFile(context.getResources(), iconFileName);
        }
        return null;
    }

    /** Makes the icon off the UI thread and hands it to the listener on the UI thread. */
    public void getAsyncIconBitmap(final WBAsyncPostIconListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        AsyncBitmapCrop23.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getIconBitmap();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.postIcon(bitmap);
                    }
                });
            }
        });
    }
}
