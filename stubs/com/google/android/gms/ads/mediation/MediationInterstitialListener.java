package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the Google Mobile Ads SDK's MediationInterstitialListener (the ad service is not
 * served here), the listener type that app.media2.ExtractorSelector holds beside two
 * CustomEventAdapters; no member is called.
 */
public interface MediationInterstitialListener {
}
