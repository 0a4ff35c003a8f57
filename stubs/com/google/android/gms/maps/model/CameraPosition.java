package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK (a renderer, not served here): where the camera looks and how close. */
public final class CameraPosition {

    /**
     * No tilt or bearing, unlike the SDK class.
     */
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
