package com.google.ads.mediation;

/**
 * Stand-in for the legacy Google Mobile Ads SDK's NetworkExtras marker (the ad service is not
 * served here), which app.media2.ParameterHolder implements; it asks for no members.
 */
public interface NetworkExtras {
}
