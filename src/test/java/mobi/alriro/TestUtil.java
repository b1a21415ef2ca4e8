package mobi.alriro;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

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
}
