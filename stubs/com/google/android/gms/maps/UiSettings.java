package com.google.android.gms.maps;

/** Stand-in for the Maps SDK (a renderer, not served here): the map's control settings. */
public final class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        // Only stored; the SDK shows or hides zoom buttons.
        zoomControlsEnabled = enabled;
    }
}
