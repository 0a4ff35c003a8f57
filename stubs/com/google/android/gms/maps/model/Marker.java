package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK (a renderer, not served here): a marker on the map. Nothing is drawn. */
public final class Marker {

    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
