// Stand-in for the ad service's SDK, which is not served here: this stand-in never fills.
// The native ad container: a plain FrameLayout usable in layout XML.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
