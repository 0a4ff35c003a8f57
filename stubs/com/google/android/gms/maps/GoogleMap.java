package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK (a renderer, not served here): the map. Nothing is drawn; it keeps
 * the markers and polylines added until clear(), the camera it is moved to (zoom kept within the
 * max zoom preference) and the settings it is given.
 */
public final class GoogleMap {

    /** What the map shows, in the order added; a reader can look at them since nothing is drawn. */
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();

    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    private float maxZoomPreference = Float.MAX_VALUE;
    private boolean myLocationEnabled;
    private boolean buildingsEnabled = true;
    private OnMapClickListener onMapClickListener;
    private UiSettings uiSettings;

    GoogleMap() {
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public Marker addMarker(MarkerOptions options) {
        // Only the position is kept; the icon and other options are dropped, unlike the SDK, where
        // the marker shows them.
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options.getPoints(), options.getWidth(), options.getColor());
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = CameraPosition.fromLatLngZoom(update.target, Math.min(update.zoom, maxZoomPreference));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        if (uiSettings == null) {
            uiSettings = new UiSettings();
        }
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored, with no permission check, unlike the SDK, which throws SecurityException
        // without location permission.
        myLocationEnabled = enabled;
    }

    public void setMaxZoomPreference(float maxZoom) {
        maxZoomPreference = maxZoom;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        // Stored but never called, since nothing here reports clicks.
        onMapClickListener = listener;
    }
}
