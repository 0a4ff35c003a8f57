package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK (a renderer, not served here): makes marker images. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
