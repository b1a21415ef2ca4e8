package mobi.alriro.lib.bitmap.output.share;

import android.content.Context;

public class ShareTag {

    /**
     * The app's name as a hashtag, e.g. "My Collage" gives "#MyCollage".
     */
    public static String getDefaultTag(Context context) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return "#" + appName.replace(" ", "");
    }
}
