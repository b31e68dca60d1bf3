// Stand-in for the ad service's SDK, which is not served here: this stand-in never fills.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
