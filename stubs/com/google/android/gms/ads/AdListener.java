// Stand-in for the ad library's AdListener: the callbacks stsPaintMeLightBanner overrides. The
// stand-in AdView loads no ad, so none of them is called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
