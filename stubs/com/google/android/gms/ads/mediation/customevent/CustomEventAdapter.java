package com.google.android.gms.ads.mediation.customevent;

/**
 * Stand-in for the Google Mobile Ads SDK's CustomEventAdapter (the ad service is not served
 * here). The decompiled helper classes only hold references of this type; no ad is mediated.
 */
public final class CustomEventAdapter {
}
