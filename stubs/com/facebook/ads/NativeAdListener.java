// Stand-in for the ad service's SDK, which is not served here: this stand-in never fills.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
