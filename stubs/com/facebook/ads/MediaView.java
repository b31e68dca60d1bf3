// Stand-in for the ad service's SDK, which is not served here: this stand-in never fills.
// The ad icon/media view: an empty RelativeLayout usable in layout XML.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
