// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the size of a banner (320x50 dp,
// 300x250 dp).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
