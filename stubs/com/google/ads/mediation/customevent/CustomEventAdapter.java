package com.google.ads.mediation.customevent;

/**
 * Stand-in for the legacy Google Mobile Ads SDK's CustomEventAdapter (the ad service is not served
 * here). util.arrays.CollectionArrays only takes references of this type; no ad is mediated.
 */
public final class CustomEventAdapter {
}
