// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a full-screen ad. It loads as the
// banner stand-in does (never filled), and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final AdView adView;

    public InterstitialAd(Context context) {
        adView = new AdView(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adView.setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
        adView.loadAd(request);
    }

    public void show() {
    }
}
