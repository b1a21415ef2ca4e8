// Stand-in for the Facebook Audience Network SDK (com.facebook.ads); the real SDK cannot run on
// this host. Initialising does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
