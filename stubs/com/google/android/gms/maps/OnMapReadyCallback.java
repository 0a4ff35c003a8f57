package com.google.android.gms.maps;

/** Stand-in for the Maps SDK (a renderer, not served here): told when a map is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
