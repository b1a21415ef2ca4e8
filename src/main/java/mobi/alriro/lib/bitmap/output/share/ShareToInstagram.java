package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;

import mobi.alriro.lib.packages.OtherAppPackages;

public class ShareToInstagram {

    /**
     * @param withTag also sends the default tag as the text
     */
    public static void shareImage(Activity activity, Bitmap bitmap, boolean withTag) {
        ShareToApp.shareImage(activity, OtherAppPackages.instagramPackage, "shareins",
                withTag ? ShareTag.getDefaultTag(activity) : null, bitmap);
    }
}
