package mobi.alriro.lib.bitmap;

import android.graphics.Bitmap;

/** Receives a decoded bitmap on the UI thread; null means the load failed. */
public interface OnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
