package mobi.alriro.lib.bitmap.output.save;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap under a new name into the folder of a SaveDIR and registers it with the media store.
 */
public class SaveToSD {

    public static void saveImage(Activity activity, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format, SaveDoneListener listener) {
        try {
            // APPDIR: <external storage>/<app name>
            String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
            File folder = new File(Environment.getExternalStorageDirectory(), appName);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("can not create " + folder);
            }
            String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
            // 以时间命名，同名时加序号
            String name = String.valueOf(System.currentTimeMillis());
            File file = new File(folder, name + ext);
            for (int i = 1; file.exists(); i++) {
                file = new File(folder, name + "_" + i + ext);
            }
            write(bitmap, file, format);
            // 通知媒体库，图库中可见
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
            listener.onSaveDone(file.getAbsolutePath(), Uri.fromFile(file));
        } catch (Exception e) {
            listener.onSavingException(e);
        }
    }

    /**
     * Compresses the bitmap into the file at full quality; the share helpers write their files
     * through it too.
     */
    public static void write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("compress failed");
            }
        } finally {
            out.close();
        }
    }
}
