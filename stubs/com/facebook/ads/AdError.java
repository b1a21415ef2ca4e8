// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): why an ad did not load.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }

    @Override
    public String toString() {
        return "No fill";
    }
}
