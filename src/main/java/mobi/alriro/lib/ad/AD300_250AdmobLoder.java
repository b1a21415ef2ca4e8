package mobi.alriro.lib.ad;

import com.google.android.gms.ads.AdSize;

/**
 * Loads a 300x250 AdMob banner.
 */
public class AD300_250AdmobLoder extends AdmobAdLoder {

    @Override
    protected AdSize getAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }
}
