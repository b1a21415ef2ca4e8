// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the AdChoices badge, an
// empty view here.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {

    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
    }
}
