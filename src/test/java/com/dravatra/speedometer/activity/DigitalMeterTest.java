/*
 * Robolectric tests that drive the digital speedometer screen through its buttons, simulated GPS
 * fixes and the main looper's clock. They check the text, colours and layout it shows, and the
 * DigitalServices trip service it starts and stops. Each test opens the meter through open, which
 * builds the activity to the resumed state. give feeds a fix to the shadow LocationManager and
 * then advances time through idle, so speed counts and timers run. startTrip links the screen to
 * the service: it consumes the service intent the fab produced and runs DigitalServices with that
 * same intent.
 */
package com.dravatra.speedometer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import app.speedometer.StatsDatabase;
import callback.LocationSettingsCallback;

import com.dravatra.speedometer.R;
import com.dravatra.speedometer.services.DigitalServices;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The digital meter's jobs, driven from its start as a user would, with DigitalServices. */
@RunWith(RobolectricTestRunner.class)
public class DigitalMeterTest {
    private Application app;
    private LocationManager lm;
    /**
     * The controller and activity of the meter last opened; open replaces both, so tests that
     * reopen the screen after destroying it work on the new instance.
     */
    private ActivityController<DigitalMeter> ctl;
    private DigitalMeter m;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Fine location is granted before any activity is built, so the meter's location calls are
        // permitted from the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = (LocationManager) app.getSystemService(LocationManager.class);
        ShadowChoreographer.setPaused(true);    // frames follow the clock, not the other way round
        // Play services keeps the manifest version it reads first: read it here, not from a client
        // still connecting while the next test's application is set up.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
    }

    /**
     * Writes one default preference. Only Integer and Boolean values are handled, and any other
     * type fails the Boolean cast with a ClassCastException. commit has written the value before
     * the next line runs.
     */
    private void prefs(String key, Object v) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (v instanceof Integer) e.putInt(key, (Integer) v); else e.putBoolean(key, (Boolean) v);
        e.commit();
    }

    /**
     * Builds the meter through create, start and resume with the given intent (null in most
     * tests), then marks its window visible as it would be on screen.
     */
    private void open(Intent intent) {
        ctl = Robolectric.buildActivity(DigitalMeter.class, intent).setup();
        m = ctl.get();
        m.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    /** Runs the main looper for ms, in 50 ms steps (so that animation frames follow). */
    private void idle(long ms) {
        // Runs already posted work first, then advances the clock in 50 ms steps. An ms of 0
        // advances nothing, and a value that is not a multiple of 50 rounds up: 9500 gives 190
        // steps, and 120 would give three.
        shadowOf(Looper.getMainLooper()).idle();
        for (long t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A GPS fix at latitude lat (longitude 0), moving at speed m/s; accuracy 5 m. */
    private void give(double lat, float speed) {
        // The 1000 ms of idling lets any speed count finish before the caller reads the display.
        give(lat, speed, 5, 1000);
    }

    /** A fix, then ms of time on the main looper. */
    private void give(double lat, float speed, float accuracy, long ms) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setSpeed(speed);
        l.setAccuracy(accuracy);
        // Both the wall-clock time and the elapsed-realtime stamp come from the current clocks, so
        // each fix is fresh at the moment it is given.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow delivers the fix to the listeners registered with this LocationManager.
        shadowOf(lm).simulateLocation(l);
        idle(ms);
    }

    private void tap(int text) {
        ArrayList<View> out = new ArrayList<>();
        // Finds views by their displayed text, so a button is found whatever its id; get(0) throws
        // if no view shows the text.
        m.getWindow().getDecorView().findViewsWithText(out, m.getString(text), View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
        // Click handlers may post work, so the looper is drained before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the fab to start a trip and runs the DigitalServices that the meter started. */
    private ServiceController<DigitalServices> startTrip() {
        tap(R.string.start_meter);
        // getNextStartedService consumes the intent the fab produced, and the service is then
        // built from that same intent, so it gets whatever extras the meter put in.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DigitalServices.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as for the first
        // start of a new service.
        return Robolectric.buildService(DigitalServices.class, started).create().startCommand(0, 1);
    }

    private LinearLayout root() {
        return m.findViewById(R.id.llDigitalRoot);
    }

    @Test
    public void homeTileOpensSavedDesignAndCountsSpeedInUnit() {
        // Design and unit are stored before the home screen opens; the assertions below tie design
        // 2 to this background colour and a vertical root, and unit 1 to mph.
        prefs("design", 2);
        prefs("Unit", 1);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.cl_digital_meter).performClick();
        // The meter is opened with the exact intent the home tile started, so whatever that intent
        // carries reaches the meter.
        open(shadowOf(home).getNextStartedActivity());
        assertEquals(Color.parseColor("#0B2545"), ((ColorDrawable) root().getBackground()).getColor());
        assertEquals(LinearLayout.VERTICAL, root().getOrientation());
        assertEquals("mph", m.unitView.getText().toString());
        give(0, 20);                                    // 72 km/h = 44.7 mph
        // The display drops the fraction: 72 km/h is 44.7 mph and shows as 44, not 45.
        assertEquals("44", m.speedView.getText().toString());
        give(0, 10, 5, 500);                            // counts from 44 down to 22 in 800 ms
        // 500 ms into an 800 ms count from 44 to 22, the shown value must lie strictly between the
        // two.
        int shown = Integer.parseInt(m.speedView.getText().toString());
        assertTrue(shown + " mid-count", shown > 22 && shown < 44);
        // Another 500 ms makes 1000 ms in all, past the 800 ms count, so the final value is on
        // screen.
        idle(500);
        assertEquals("22", m.speedView.getText().toString());
    }

    @Test
    public void gpsOffRunsSettingsCheckWhoseCallbackStartsResolution() {
        // With the GPS provider off before open, the resume step builds locationClient for the
        // location settings check.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open(null);
        assertNotNull("settings check ran on resume", m.locationClient);
        // This PendingIntent is the resolution handed to the callback; the test checks that the
        // meter launches exactly its IntentSender.
        PendingIntent fix = PendingIntent.getActivity(app, 0,
                new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), PendingIntent.FLAG_IMMUTABLE);
        // The callback gets the result directly. With RESOLUTION_REQUIRED, it must launch the
        // resolution for a result under REQUEST_CHECK_SETTINGS, which the shadow records as the
        // last intent sender request.
        new LocationSettingsCallback(m).onResult(new LocationSettingsResult(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, fix), null));
        assertEquals(fix.getIntentSender(), shadowOf(m).getLastIntentSenderRequest().intentSender);
        assertEquals(LocationSettingsCallback.REQUEST_CHECK_SETTINGS,
                shadowOf(m).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void gpsStoppedChecksSettingsOnlyWhenGpsIsOff() {
        open(null);
        // The shadow's GPS provider is on unless a test turns it off, so no settings check runs on
        // open.
        assertNull(m.locationClient);
        // A GPS stopped event while the provider is still on leaves locationClient null; only once
        // the provider is off does the same event start the check.
        m.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
        assertNull(m.locationClient);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        m.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
        assertNotNull(m.locationClient);
    }

    @Test
    public void fabRunsTripWithServiceAndRefreshSavesIt() {
        open(null);
        ServiceController<DigitalServices> sc = startTrip();
        assertEquals("Stop", m.startStopButton.getText().toString());
        give(0, 20);
        // The 9.5 s of idling follows the first fix's 1 s and lets the chronometer run. The second
        // fix is given with 0 ms of idling, so the values below are read right after it.
        idle(9500);
        give(0.001, 20, 5, 0);                          // 111 m north, 10.5 s after the first fix
        // At the equator, 0.001 degree of latitude is about 110.6 m, shown rounded as 111m.
        assertEquals("111m", m.distanceView.getText().toString());
        // Both fixes were at 20 m/s, which is 72 km/h, so that is the maximum.
        assertEquals("72km/h", m.maxSpeedView.getText().toString());
        // 111 m over the 10 s the chronometer shows is 11.1 m/s, about 40 km/h.
        assertEquals("40km/h", m.averageSpeedView.getText().toString());
        assertEquals("00:00:10", m.chronometer.getText().toString());
        // The service's foreground notification follows the trip: the small icon is chosen by the
        // current speed (a72 at 72 km/h), and the text carries the distance.
        Notification n = shadowOf(sc.get()).getLastForegroundNotification();
        assertEquals(R.drawable.a72, n.getSmallIcon().getResId());
        assertEquals(" Distance: 111m", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(DigitalMeter.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Masking with both flags checks that each one is set while allowing any other flags on
        // the intent.
        int clearSingleTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(clearSingleTop, shadowOf(n.contentIntent).getSavedIntent().getFlags() & clearSingleTop);

        // The stop button must stop the service through the context. sc.destroy then runs the
        // service's teardown, which has to leave the foreground.
        tap(R.string.stop_meter);
        assertEquals(DigitalServices.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        sc.destroy();
        assertTrue(shadowOf(sc.get()).isForegroundStopped());
        // Five more seconds after the stop must not advance the chronometer.
        idle(5000);
        assertEquals("00:00:10", m.chronometer.getText().toString());   // frozen when stopped
        assertEquals(View.VISIBLE, m.refreshButton.getVisibility());
        // Saving writes a row to StatsDatabase whose Data text holds the distance, max speed and
        // time. It then clears the display and hides the refresh button again.
        tap(R.string.save_trip);
        String saved = new StatsDatabase(app).readAllStats().get(0).get("Data");
        assertTrue(saved, saved.contains("111m") && saved.contains("72km/h") && saved.contains("00:00:10"));
        assertEquals("", m.distanceView.getText().toString());
        assertEquals(View.INVISIBLE, m.refreshButton.getVisibility());
    }

    @Test
    public void overSpeedWarnsAgainstLimitInSelectedUnitWithSound() {
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it. A 9000 ms duration keeps the sound playing at the check after the second fix.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.audiofull), new ShadowMediaPlayer.MediaInfo(9000, 0));
        // The limit of 60 is compared in the selected unit, so the same 20 m/s is under it in
        // knots and over it in km/h.
        prefs("speedLimit", true);
        prefs("OverSpeed", 60);
        prefs("Unit", 2);
        open(null);
        assertEquals("kn", m.unitView.getText().toString());
        give(0, 20);                                    // 38.9 kn: under 60
        assertEquals("", m.statusView.getText().toString());
        assertFalse(m.overSpeedPlayer.isPlaying());
        // The unit changes while the meter is open, and the next fix already follows it.
        prefs("Unit", 0);
        give(0, 20);                                    // 72 km/h: over 60
        assertEquals("Over speed!", m.statusView.getText().toString());
        assertTrue(m.overSpeedPlayer.isPlaying());
        // The over-speed fix has already idled 1000 ms; 3500 ms more puts the check 4.5 s after
        // the warning.
        idle(3500);
        assertEquals("", m.statusView.getText().toString());            // cleared 4 s later
    }

    @Test
    public void eightColoursEachApplyAndAreKept() {
        open(null);
        int[] swatches = {R.id.color1, R.id.color2, R.id.color3, R.id.color4,
                R.id.color5, R.id.color6, R.id.color7, R.id.color8};
        Set<Integer> seen = new HashSet<>();
        for (int id : swatches) {
            // Each pass reopens the colour dialog, since a swatch click dismisses it.
            tap(R.string.text_color);
            android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            d.findViewById(id).performClick();
            assertFalse(d.isShowing());
            // Collecting every speed colour in a set shows that the eight swatches give eight
            // different colours.
            seen.add(m.speedView.getCurrentTextColor());
            assertEquals(m.speedView.getCurrentTextColor(), m.unitView.getCurrentTextColor());
        }
        assertEquals(8, seen.size());
        // After the loop, the last swatch (color8) is in force, and its colour has reached the
        // distance text too.
        assertEquals(Color.parseColor("#13E3E0"), m.distanceView.getCurrentTextColor());
        // Destroying and reopening the meter shows that the colour is stored, not just held by the
        // old views.
        ctl.pause().stop().destroy();
        open(null);
        assertEquals(Color.parseColor("#13E3E0"), m.speedView.getCurrentTextColor());
    }

    @Test
    public void hudMirrorsAndDesignIsRebuiltOnReturnFromSelectUI() {
        open(null);
        // The HUD button mirrors the screen through a scaleX of -1, on the buttons as well as the
        // speed.
        tap(R.string.hud);
        assertEquals(-1f, m.speedView.getScaleX(), 0);
        assertEquals(-1f, m.startStopButton.getScaleX(), 0);
        tap(R.string.design);
        Intent design = shadowOf(m).getNextStartedActivity();
        // The meter is paused as it would be under SelectUI, which is built from the intent the
        // design button started.
        ctl.pause();
        SelectUI select = Robolectric.buildActivity(SelectUI.class, design).setup().get();
        // Choosing the third design and going back stores the choice; the meter's resume then
        // rebuilds its views in that design.
        select.findViewById(R.id.select3).performClick();
        select.onBackPressed();
        ctl.resume();
        assertEquals(Color.parseColor("#3E2723"), ((ColorDrawable) root().getBackground()).getColor());
        assertEquals(-1f, m.speedView.getScaleX(), 0);  // the new views keep the mirror
        // A second HUD tap restores scaleX 1 and clears hudMirrored, so the flag matches what is
        // shown.
        tap(R.string.hud);
        assertEquals(1f, m.speedView.getScaleX(), 0);
        assertFalse(m.hudMirrored);
    }

    @Test
    public void rotateFlipsOrientationAndLandscapeLayoutKeepsTrip() {
        open(null);
        // A trip with two fixes 0.001 degree apart has 111m counted before the rotation.
        startTrip();
        give(0, 20);
        give(0.001, 20);
        // From portrait, the rotate button asks for landscape.
        tap(R.string.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m.getRequestedOrientation());
        // The land qualifier followed by configurationChange puts the activity through a
        // configuration change as a turned device would. The root becomes horizontal, and the trip
        // keeps running with its distance.
        RuntimeEnvironment.setQualifiers("+land");
        ctl.configurationChange();
        assertEquals(LinearLayout.HORIZONTAL, root().getOrientation());
        assertEquals("Stop", m.startStopButton.getText().toString());
        assertEquals(View.INVISIBLE, m.refreshButton.getVisibility());
        assertEquals("111m", m.distanceView.getText().toString());
        // Now in landscape, rotate asks for portrait, so the button always turns away from the
        // current orientation.
        tap(R.string.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, m.getRequestedOrientation());
    }

    @Test
    public void backTwiceLeavesAndStopsTheService() {
        open(null);
        startTrip();
        // The first back press only warns with a toast; a second press finishes the meter and
        // stops DigitalServices.
        m.onBackPressed();
        assertEquals(m.getString(R.string.press_again_to_go_back), ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
        assertEquals(DigitalServices.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The finished meter is destroyed and a new one opened, whose fab must start the service
        // again.
        ctl.pause().stop().destroy();
        open(null);
        tap(R.string.start_meter);                      // a new trip starts
        assertEquals(DigitalServices.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tripSurvivesPauseAndResumeCountingOrStopped() {
        open(null);
        ServiceController<DigitalServices> sc = startTrip();
        give(0, 20);
        give(0.001, 20);
        ctl.pause().resume();                           // counting: the trip stays in memory
        // 0.002 degree from the start is about 221 m, so the distance kept across the pause keeps
        // growing from 111m.
        give(0.002, 20);
        assertEquals("221m", m.distanceView.getText().toString());
        tap(R.string.stop_meter);
        sc.destroy();
        ctl.pause().resume();                           // stopped: read back from the prefs
        // A new trip after the stop carries on from the stored values. The fix at 0.002 is where
        // the last trip ended and adds nothing, and 0.003 adds about 111 m, giving 332m. The
        // earlier 72 km/h stays the maximum over these 36 km/h fixes.
        sc = startTrip();
        give(0.002, 10);
        give(0.003, 10);
        assertEquals("332m", m.distanceView.getText().toString());
        assertEquals("72km/h", m.maxSpeedView.getText().toString());
    }

    @Test
    public void serviceAddsMovesBeyondAccuracyAndPicksSpeedIcon() {
        open(null);
        ServiceController<DigitalServices> sc = startTrip();
        double metre = 0.001 / 110.57;                  // degrees of latitude per metre
        give(10, 0, 8, 1000);                           // first fix anchors the trip (no 0,0 span)
        // Moves of 3 m and 6 m from the anchor stay within the 8 m accuracy and add nothing.
        give(10 + 3 * metre, 0, 8, 1000);
        give(10 + 6 * metre, 0, 8, 1000);
        assertEquals("0m", m.distanceView.getText().toString());  // jitter inside 8 m
        // At 9 m from the anchor the move exceeds the accuracy and is counted in full, showing 9m.
        give(10 + 9 * metre, 0, 8, 1000);
        assertEquals("9m", m.distanceView.getText().toString());
        float[] speeds = {0.1f, 33.75f, 61f, 70f};      // 0.36, 121.5, 219.6, 252 km/h
        // The icon follows the speed in km/h rounded (121.5 to a122, 219.6 to a220), with a0 near
        // standstill and a2201 above 220 km/h.
        int[] icons = {R.drawable.a0, R.drawable.a122, R.drawable.a220, R.drawable.a2201};
        for (int i = 0; i < speeds.length; i++) {
            // The position stays at the last one, so only the speed changes between these fixes.
            give(10 + 9 * metre, speeds[i], 8, 1000);
            assertEquals(icons[i], shadowOf(sc.get()).getLastForegroundNotification().getSmallIcon().getResId());
        }
    }
}
