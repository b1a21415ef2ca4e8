// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the ad's media area, an
// empty view here.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
