/*
 * Sends a picture to the Facebook or Messenger app through ShareToApp. The picture is written to
 * the cache as sharefb.png or sharemsg.png, with no text.
 */
package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;

import mobi.alriro.lib.packages.OtherAppPackages;

public class ShareToFacebook {

    public static void shareImage(Activity activity, Bitmap bitmap) {
        ShareToApp.shareImage(activity, OtherAppPackages.facebookPackage, "sharefb", null, bitmap);
    }

    /**
     * 分享到Messenger
     */
    public static void shareImageToMessageFromBitmap(Activity activity, Bitmap bitmap) {
        ShareToApp.shareImage(activity, OtherAppPackages.messengerPackage, "sharemsg", null, bitmap);
    }
}
