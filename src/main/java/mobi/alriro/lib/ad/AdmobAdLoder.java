package mobi.alriro.lib.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Loads an AdMob banner into a container. The listener the caller sets on the AdView afterwards is
 * wrapped, so the container shows while an ad is loaded and hides when none comes.
 */
public class AdmobAdLoder {

    private AdView adView;

    protected AdSize getAdSize() {
        return AdSize.BANNER;
    }

    public void loadAdView(Context context, final ViewGroup container, String adUnitId) {
        adView = new AdView(context) {
            @Override
            public void setAdListener(final AdListener listener) {
                super.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        container.setVisibility(View.VISIBLE);
                        listener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        container.setVisibility(View.GONE);
                        listener.onAdFailedToLoad(errorCode);
                    }
                });
            }
        };
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(adUnitId);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public AdView getAdView() {
        return adView;
    }
}
