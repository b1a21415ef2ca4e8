package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Attaches the picture to a new mail; the selector keeps the choice to mail apps.
 */
public class ShareToMail {

    public static void shareImage(Activity activity, Bitmap bitmap) {
        Intent intent = ShareToApp.imageIntent(activity, "sharemail", bitmap);
        if (intent != null) {
            intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
            ShareToApp.start(activity, Intent.createChooser(intent, null));
        }
    }
}
