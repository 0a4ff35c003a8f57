package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK (a renderer, not served here): a marker image, by its drawable resource. */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
