// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the ad's icon, an empty view
// here.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdIconView extends MediaView {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
