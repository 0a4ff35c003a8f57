package com.google.ads.mediation;

/**
 * Stand-in for the legacy Google Mobile Ads SDK's MediationInterstitialListener (the ad service
 * is not served here), the listener type that util.arrays.CollectionArrays takes beside two
 * CustomEventAdapters; no member is called.
 */
public interface MediationInterstitialListener {
}
