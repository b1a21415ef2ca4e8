package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import mobi.alriro.lib.bitmap.output.save.SaveToSD;
import mobi.alriro.lib.sysutillib.R;

/**
 * Shares a picture to one app. The picture is written to the cache folder as name.png first and
 * sent as a content URI of the FileProvider whose authority is the package name.
 */
public class ShareToApp {

    public static void shareImage(Activity activity, String packageName, String name, String text, Bitmap bitmap) {
        Intent intent = imageIntent(activity, name, bitmap);
        if (intent == null) {
            return;
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.setPackage(packageName);
        start(activity, intent);
    }

    /**
     * ACTION_SEND image/* of the written file, or null (with a message) when it can not be written.
     */
    static Intent imageIntent(Activity activity, String name, Bitmap bitmap) {
        try {
            File file = new File(activity.getCacheDir(), name + ".png");
            SaveToSD.write(bitmap, file, Bitmap.CompressFormat.PNG);
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        } catch (Exception e) {
            Toast.makeText(activity, R.string.warning_failed_save, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.share_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
