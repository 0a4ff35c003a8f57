package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener (the ad service is not served here): hears
 * how an ad view's load ended. Both calls do nothing unless overridden.
 */
public abstract class AdListener {

    /**
     * Unlike the SDK's listener, this stub has no onAdClicked or onAdClosed.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
