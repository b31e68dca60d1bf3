// Stand-in for the ad service's SDK, which is not served here: this stand-in never fills.
// The ad options mark: an empty LinearLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout adLayout) {
        super(context);
    }
}
