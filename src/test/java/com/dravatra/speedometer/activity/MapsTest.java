/*
 * Robolectric tests for the map screen, which draws the route of GPS fixes on a GoogleMap, shows
 * speed, distance and time, and runs trips in ServiceMaps. open builds Maps and lets the map
 * fragment deliver its map. give feeds one fix to the shadow LocationManager and then advances the
 * main looper by a second, so the speed count has ended before anything is read. Trip figures live
 * in the static Maps.meterState, which the tests read and write directly. Because it outlives any
 * one activity instance, pause and resume, saving and reopening can all be checked against it.
 */
package com.dravatra.speedometer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import com.dravatra.speedometer.R;
import com.dravatra.speedometer.services.ServiceMaps;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.speedometer.StatsDatabase;
import callback.LocationSettingsCallback;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private Application app;
    private LocationManager lm;
    private ActivityController<Maps> controller;
    private Maps maps;

    @Before
    public void grant() {
        // Location permission is granted before any Maps is built, so the screen can ask for fixes
        // straight away.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Play services keeps the manifest version it reads first: read it here, not from a client
        // still connecting while the next test's application is set up.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
    }

    /**
     * Returns the instance it also stores in maps, so a test can chain calls on a freshly reopened
     * screen.
     */
    private Maps open() {
        controller = Robolectric.buildActivity(Maps.class).setup();
        maps = controller.get();
        maps.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        idle(); // the map fragment hands over its map
        return maps;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * speed may be null to give a fix without a speed, which the route ignores.
     */
    private void give(double lat, double lon, Float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5f);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        if (speed != null) l.setSpeed(speed);
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the count ends
    }

    private void unit(int unit) {
        // Stored with commit, so the next open sees the unit.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Unit", unit).commit();
    }

    /** Taps the button showing this text, as the layout wires it. */
    private void tap(int text) {
        ArrayList<View> found = new ArrayList<>();
        maps.getWindow().getDecorView().findViewsWithText(found, maps.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may show the text. Unlike the other screens' tests, the click's posted
        // work is not drained here.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    private static void assertAt(double lat, LatLng point) {
        // Only latitude is compared, to within 1e-9 degree, since every fix in these tests keeps
        // longitude 11.
        assertEquals(lat, point.latitude, 1e-9);
    }

    @Test
    public void routeFlagPinAndCameraFollowTheFixes() {
        open();
        GoogleMap map = maps.googleMap;
        assertNotNull(map);
        give(48.0, 11.0, null); // no speed: no point
        assertTrue(map.polylines.isEmpty());
        // Four fixes 0.001 degree apart, each at 10 m/s, make up the route.
        for (int i = 1; i <= 4; i++) give(48.0 + i * 0.001, 11.0, 10f);

        assertEquals(1, map.polylines.size());
        Polyline route = map.polylines.get(0);
        assertEquals(Color.RED, route.getColor());
        assertEquals(4, route.getPoints().size());
        // The start flag sits at the first fix that had a speed (48.001), not at the speedless one
        // at 48.0.
        assertEquals(2, map.markers.size());
        assertAt(48.001, map.markers.get(0).getPosition()); // start flag
        assertAt(48.004, map.markers.get(1).getPosition()); // pin
        assertAt(48.004, map.getCameraPosition().target);
        assertEquals(17f, map.getCameraPosition().zoom, 0f);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 12f)); // user zooms out
        // After the user's zoom, the next fix still moves the camera to the new point but keeps
        // zoom 12 instead of returning to 17.
        give(48.005, 11.0, 10f);
        assertEquals(5, map.polylines.get(0).getPoints().size());
        assertAt(48.005, map.getCameraPosition().target);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void speedCountsInEachUnitWithItsLabel() {
        // 10 m/s is 36 km/h, 22.37 mph shown as 22, and 19.44 kn shown as 19; the fraction is
        // dropped.
        int[] units = {0, 1, 2};
        String[] speeds = {"36", "22", "19"};
        String[] labels = {"km/h", "mph", "kn"};
        for (int i = 0; i < 3; i++) {
            unit(units[i]);
            open();
            // The unit label stays gone until the first fix with a speed, then shows the stored
            // unit.
            assertEquals(View.GONE, maps.unitView.getVisibility());
            give(48.0, 11.0, 10f);
            assertEquals(speeds[i], maps.currentSpeedView.getText().toString());
            assertEquals(View.VISIBLE, maps.unitView.getVisibility());
            assertEquals(labels[i], maps.unitView.getText().toString());
            // Each unit gets its own Maps, destroyed before the next one opens with the new
            // preference.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void tripRunsInServiceAndIsSavedToHistory() {
        open();
        give(48.0, 11.0, 0f);
        maps.fabButton.performClick();
        assertEquals("Stop", maps.fabButton.getText().toString());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceMaps.class.getName(), started.getComponent().getClassName());
        // The service is built from the very intent the fab started, with no flags and start id 1.
        ServiceController<ServiceMaps> sc = Robolectric.buildService(ServiceMaps.class, started).create().startCommand(0, 1);

        give(48.0, 11.0, 10f); // first fix anchors the trip
        give(48.001, 11.0, 20f); // about 111 m north
        give(48.00102, 11.0, 20f); // 2 m, inside the 5 m accuracy: not counted
        assertEquals("111m", maps.distanceView.getText().toString());
        assertEquals("72km/h", maps.maxSpeedView.getText().toString());
        // Three one-second fixes since the trip started make 00:00:03.
        assertEquals("00:00:03", maps.timeView.getText().toString());
        Notification n = shadowOf(sc.get()).getLastForegroundNotification();
        assertEquals(" Distance: 111m", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Maps.class.getName(), open.getComponent().getClassName());
        int clearSingleTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(clearSingleTop, open.getFlags() & clearSingleTop); // the same Maps comes back from under Design

        maps.fabButton.performClick();
        assertEquals("Start", maps.fabButton.getText().toString());
        assertEquals(ServiceMaps.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        sc.destroy();
        assertTrue(shadowOf(sc.get()).isForegroundStopped());
        give(48.002, 11.0, 10f); // no longer counted
        assertEquals("111m", maps.distanceView.getText().toString());
        assertEquals(View.VISIBLE, maps.refreshButton.getVisibility());

        // Refresh saves the trip as a single StatsDatabase row, then clears the display and resets
        // meterState's distance to zero.
        maps.refreshButton.performClick();
        List<java.util.HashMap<String, String>> rows = new StatsDatabase(app).readAllStats();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).get("Data"), rows.get(0).get("Data").contains("111m"));
        assertEquals("", maps.distanceView.getText().toString());
        assertEquals(0.0, Maps.meterState.distanceMeters, 0.0);
    }

    @Test
    public void tripSurvivesPauseAndResume() {
        open();
        maps.fabButton.performClick();
        // Distance goes straight into the static meterState, not through fixes.
        Maps.meterState.addDistance(500);
        controller.pause().resume(); // running: the trip in memory is kept
        assertTrue(Maps.meterState.stopped);
        assertEquals(500.0, Maps.meterState.distanceMeters, 0.0);

        maps.fabButton.performClick(); // stopped: the state comes back from the saved JSON
        controller.pause().resume();
        assertEquals(500.0, Maps.meterState.distanceMeters, 0.0);
        // The reloaded state has a listener attached again.
        assertNotNull(Maps.meterState.listener);
    }

    @Test
    public void overSpeedWarnsWithSoundThenClears() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.audiofull),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // 8 m/s (28.8 km/h) stays under the limit of 30, and 10 m/s (36 km/h) goes over it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("speedLimit", true).putInt("OverSpeed", 30).commit();
        open();
        give(48.0, 11.0, 8f); // 28.8 km/h
        assertEquals("", maps.statusView.getText().toString());
        give(48.0, 11.0, 10f); // 36 km/h
        assertEquals("Over speed!", maps.statusView.getText().toString());
        assertTrue(maps.overSpeedSound.isPlaying());
        // Four more seconds after the warning's fix, on top of the second already idled, the
        // status has cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("", maps.statusView.getText().toString());
    }

    @Test
    public void gpsOffRunsTheSettingsCheckWhoseCallbackResolves() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open();
        assertNotNull(maps.locationClient);
        assertNotNull(maps.settingsBuilder);

        // locationClient is cleared so the GPS stopped event can be seen building a new one.
        maps.locationClient = null;
        maps.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED); // GPS switched off while on screen
        assertNotNull(maps.locationClient);

        PendingIntent resolution = PendingIntent.getActivity(app, 0,
                new Intent("com.google.android.gms.location.settings.CHECK_SETTINGS"), PendingIntent.FLAG_IMMUTABLE);
        new LocationSettingsCallback(maps).onResult(new LocationSettingsResult(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution), null));
        ShadowActivity.IntentSenderRequest request = shadowOf(maps).getLastIntentSenderRequest();
        assertEquals(LocationSettingsCallback.REQUEST_CHECK_SETTINGS, request.requestCode);
        assertEquals(resolution.getIntentSender(), request.intentSender);
    }

    @Test
    public void settingsButtonsColourHudDesignAndRotation() {
        open();
        // The settings buttons stay hidden until the settings button is tapped.
        assertEquals(View.GONE, maps.buttonLayout.getVisibility());
        tap(R.string.settings);
        assertEquals(View.VISIBLE, maps.buttonLayout.getVisibility());

        tap(R.string.text_color);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.color4).performClick();
        assertFalse(dialog.isShowing());
        // The swatch colour reaches the distance text and is stored as a string under speedocolor,
        // which the reopened screen reads at the end.
        assertEquals(Color.parseColor("#F3DF9516"), maps.distanceView.getCurrentTextColor());
        assertEquals("#F3DF9516", PreferenceManager.getDefaultSharedPreferences(app).getString("speedocolor", ""));

        tap(R.string.hud);
        assertEquals(-1f, maps.currentSpeedView.getScaleX(), 0f);
        // Calling onConfigurationChanged directly rebuilds the views in place, and the mirror and
        // colour must carry over to the new views.
        maps.onConfigurationChanged(new Configuration(maps.getResources().getConfiguration()));
        assertEquals(-1f, maps.currentSpeedView.getScaleX(), 0f); // the rebuilt views stay mirrored
        assertEquals(Color.parseColor("#F3DF9516"), maps.distanceView.getCurrentTextColor()); // and coloured
        tap(R.string.settings); // the new layout hides the buttons again
        tap(R.string.hud);
        assertEquals(1f, maps.currentSpeedView.getScaleX(), 0f);

        tap(R.string.design);
        assertEquals(SelectUI.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());

        tap(R.string.rotate); // portrait screen
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, maps.getRequestedOrientation());
        // With the land qualifier, rotate sees a landscape screen and asks for portrait.
        RuntimeEnvironment.setQualifiers("land");
        tap(R.string.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, maps.getRequestedOrientation());
        controller.pause().stop().destroy();
        assertEquals(Color.parseColor("#F3DF9516"), open().distanceView.getCurrentTextColor()); // read back
    }

    @Test
    public void backTwiceLeavesAndStopsTheTrip() {
        open();
        // A trip is running when back is pressed, so the second press must stop ServiceMaps.
        maps.fabButton.performClick();
        maps.onBackPressed();
        assertFalse(maps.isFinishing());
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        maps.onBackPressed();
        assertTrue(maps.isFinishing());
        assertEquals(ServiceMaps.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.pause().stop().destroy();
        open().fabButton.performClick();                // a new trip starts
        assertEquals("Stop", maps.fabButton.getText().toString());
    }
}
