// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a full-screen ad. No ad is ever
// served here: every load ends in the listener's onAdFailedToLoad(ERROR_CODE_NO_FILL), on the main
// thread, and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.noFill(listener);
    }

    public void show() {
    }
}
