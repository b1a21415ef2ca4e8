package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Lets the user pick any app that takes a picture; no text is sent.
 */
public class ShareToNoTagApp {

    public static void shareImage(Activity activity, Bitmap bitmap) {
        Intent intent = ShareToApp.imageIntent(activity, "sharemore", bitmap);
        if (intent != null) {
            ShareToApp.start(activity, Intent.createChooser(intent, null));
        }
    }
}
