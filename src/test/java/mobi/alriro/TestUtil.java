package mobi.alriro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;

import static org.robolectric.Shadows.shadowOf;

public class TestUtil {

    /** Runs the background executor and the main looper until neither has work left. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            try {
                AsyncBitmapCrop23.EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Writes a solid-colour PNG photo and returns its file Uri. */
    public static Uri photo(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the middle of a view by a touch through its window, as a finger does. */
    public static void tap(Activity activity, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
