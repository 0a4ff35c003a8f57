package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for the Maps SDK (a renderer, not served here): a camera move, made by CameraUpdateFactory. */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
