/*
 * Runs AnalogMeter through a user's trip under Robolectric. Fixes go through the shadow
 * LocationManager, and the button clicks are real. The trip service is built by hand from the
 * intent the meter sends. fix() advances the main looper's clock by one second before each
 * location, so speeds and averages come from predictable intervals. The tests read the trip totals
 * from the static AnalogMeter.speedStats, which outlives the activity instances. They read the
 * needle position by reflection, and the service's state from its foreground notification.
 */
package com.dravatra.speedometer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.speedometer.DoubleEvaluator;
import app.speedometer.SpeedStats;
import app.speedometer.SpeedUpdateListener;
import app.speedometer.StatsDatabase;
import callback.LocationSettingsCallback;

import com.dravatra.speedometer.R;
import com.dravatra.speedometer.services.AnalogServices;
import com.google.android.gms.common.api.GoogleApiClient;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/** The analog meter as a user drives it: GPS fixes, taps, the trip service, rotation, back. */
@RunWith(RobolectricTestRunner.class)
public class AnalogMeterTest {

    private Application app;
    private SharedPreferences prefs;
    private LocationManager lm;
    /**
     * Kept so that tests can pause, destroy or reconfigure the same activity that open() created.
     */
    private ActivityController<AnalogMeter> controller;
    private AnalogMeter meter;
    /**
     * Set only by startTrip(), so notification() and note() need a started trip.
     */
    private ServiceController<AnalogServices> services;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity opens, so the meter can register for location updates
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        lm = app.getSystemService(LocationManager.class);
        // Play services keeps the manifest version it reads first: read it here, not from a client
        // still connecting while the next test's application is set up.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
    }

    private void open() {
        // setup() runs create, start and resume; the decor view is then told its window is
        // visible, as it would be on screen.
        controller = Robolectric.buildActivity(AnalogMeter.class).setup();
        meter = controller.get();
        meter.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    private void startTrip() {
        meter.fabButton.performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(AnalogServices.class.getName(), serviceOf(sent));
        // Robolectric records a started service without running it, so the test builds
        // AnalogServices from the sent intent and calls onCreate and onStartCommand itself.
        services = Robolectric.buildService(AnalogServices.class, sent).create().startCommand(0, 1);
    }

    /** One second on, a fix metres north of the start, 8 m accurate. */
    private void fix(double metres, float mps) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // 111195 m is close to one degree of latitude, so a fix at 111 lies about 111 m north of
        // the fix at 0.
        l.setLatitude(48.0 + metres / 111195.0);
        l.setLongitude(11.0);
        l.setSpeed(mps);
        l.setAccuracy(8f);
        // Both the wall-clock time and the elapsed-realtime stamps come from the clocks just
        // advanced, so the fix is dated one second after the last.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        // Runs the listener callbacks that the simulated location posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where the gauge's needle stands (the speed its drawing reads). */
    private double needle() {
        return ReflectionHelpers.getField(meter.speedometerView, "speed");
    }

    private Notification notification() {
        return shadowOf(services.get()).getLastForegroundNotification();
    }

    private String note() {
        return notification().extras.getString(Notification.EXTRA_TEXT);
    }

    private static String serviceOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void fixMovesNeedleAndShowsSpeed() {
        open();
        // 20 m/s × 3.6 = 72 km/h, and the needle reads the same value in the same unit.
        fix(0, 20f);
        assertEquals("72km/h", text(meter.currentSpeedView));
        assertEquals(72.0, needle(), 0.01);
    }

    @Test
    public void otherUnitsScaleTextNeedleAndOverSpeedLimit() {
        // Unit 1 selects mph, and the speed limit is 60 in that unit.
        prefs.edit().putInt("Unit", 1).putBoolean("speedLimit", true).putInt("OverSpeed", 60).commit();
        open();
        fix(0, 20f);
        assertEquals("45.mph", text(meter.currentSpeedView));
        // 72 km/h / 1.609344 = 44.74, which the text rounds to 45 while the needle keeps the exact
        // value.
        assertEquals(44.74, needle(), 0.01);
        assertEquals("", text(meter.statusView)); // 72 km/h, but 44.7 mph is under 60
        // The unit is changed without reopening, so the next fix picks it up. 72 / 1.852 = 38.88
        // kn.
        prefs.edit().putInt("Unit", 2).commit();
        fix(0, 20f);
        assertEquals("39 .kn", text(meter.currentSpeedView));
        assertEquals(38.88, needle(), 0.01);
    }

    @Test
    public void gpsOffRunsSettingsCheckAndCallbackStartsResolution() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open();
        GoogleApiClient first = meter.locationClient;
        assertNotNull(first);
        meter.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
        // The stopped GPS event makes the meter create a new client to check the location settings
        // again.
        assertNotSame(first, meter.locationClient);
        PendingIntent resolution = PendingIntent.getActivity(app, 0, new Intent("fix.gps"), PendingIntent.FLAG_IMMUTABLE);
        new LocationSettingsCallback(meter).onResult(new LocationSettingsResult(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution), null));
        // A RESOLUTION_REQUIRED status makes the callback start the resolution's intent sender
        // from the meter.
        assertEquals(resolution.getIntentSender(), shadowOf(meter).getLastIntentSenderRequest().intentSender);
    }

    @Test
    public void tripCountsShowsNotifiesStopsAndSaves() {
        prefs.edit().putBoolean("auto_average", true).commit();
        open();
        startTrip();
        // Before any fix, the notification shows placeholder text.
        assertEquals("- Distance: -", note());
        fix(0, 10f);
        // Adds 9 s between the two fixes, on top of the one second that fix() already advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        fix(111, 20f);
        assertEquals("72km/h", text(meter.maxSpeedView));
        assertEquals("111m", text(meter.distanceView));
        assertEquals("40km/h", text(meter.averageSpeedView)); // 111 m in 10 s
        // The notification's small icon follows the current speed, here 72 km/h.
        assertEquals(R.drawable.a72, notification().getSmallIcon().getResId());
        assertEquals(" Distance: 111m", note());

        meter.fabButton.performClick();
        assertEquals(AnalogServices.class.getName(), serviceOf(shadowOf(app).getNextStoppedService()));
        // Stopping the service is only recorded, so destroy() runs its onDestroy, which must leave
        // the foreground.
        services.destroy();
        assertTrue(shadowOf(services.get()).isForegroundStopped());
        assertEquals(View.VISIBLE, meter.refreshButton.getVisibility());
        // Read before the save, because the stored row ends with the chronometer's text at that
        // moment.
        String time = text(meter.chronometer);
        meter.refreshButton.performClick();
        List<HashMap<String, String>> saved = new StatsDatabase(app).readAllStats();
        // The refresh click stores exactly one row holding the four totals and then clears the
        // displayed distance.
        assertEquals(1, saved.size());
        assertEquals("Max speed = 72km/h\nAverage speed = 40km/h\nDistance = 111m\nTime = " + time, saved.get(0).get("Data"));
        assertEquals("", text(meter.distanceView));
    }

    @Test
    public void serviceAddsOnlyStepsLongerThanAccuracyWhileRunning() {
        prefs.edit().putInt("Unit", 1).commit();
        open();
        startTrip();
        fix(0, 0f);
        // 33.75 m/s × 3.6 = 121.5 km/h, shown by icon a122. Even though mph is chosen, the icon
        // follows km/h.
        fix(5, 33.75f); // 5 m < 8 m: kept for later; 121.5 km/h
        assertEquals(0.0, AnalogMeter.speedStats.distanceMeters, 0.0);
        assertEquals(R.drawable.a122, notification().getSmallIcon().getResId());
        // Measured from the kept start point, not from the 5 m fix, so the distance becomes 10 m.
        fix(10, 64f); // 10 m from the start point
        assertEquals(10.0, AnalogMeter.speedStats.distanceMeters, 0.1);
        assertEquals(R.drawable.a2201, notification().getSmallIcon().getResId());
        fix(2010, 1f);
        // 2010 m / 1609.344 = 1.249 mi.
        assertEquals(" Distance: 1.249ML", note());
        meter.fabButton.performClick();
        // Delivered straight to the service after stopping. A blank location would be far from the
        // last point, so an unchanged distance shows that fixes are ignored once the trip is
        // stopped.
        services.get().onLocationChanged(new Location(LocationManager.GPS_PROVIDER)); // a late fix
        assertEquals(2010.0, AnalogMeter.speedStats.distanceMeters, 0.1);
    }

    @Test
    public void overSpeedWarnsPlaysAndClearsAfterFourSeconds() {
        // ShadowMediaPlayer can only prepare a data source it has been told about: here a 1000 ms
        // clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.audiofull),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        prefs.edit().putBoolean("speedLimit", true).putInt("OverSpeed", 60).commit();
        open();
        // 72 km/h is over the limit of 60, so the warning text shows and the sound plays.
        fix(0, 20f);
        assertEquals(app.getString(R.string.overSpeeding), text(meter.statusView));
        assertTrue(meter.overSpeedPlayer.isPlaying());
        // The warning is still showing up to this point and is cleared after four seconds on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("", text(meter.statusView));
    }

    @Test
    public void colourChoiceIsSavedAndApplied() {
        open();
        ((ViewGroup) meter.fabButton.getParent()).getChildAt(2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The third colour is stored as a hex string and applied to the current speed text
        // straight away.
        dialog.findViewById(R.id.color3).performClick();
        assertEquals("#D3461A", prefs.getString("speedocolor", null));
        assertEquals(Color.parseColor("#D3461A"), meter.currentSpeedView.getCurrentTextColor());
    }

    @Test
    public void rotationKeepsTripAndButtonStates() {
        open();
        startTrip();
        fix(0, 10f);
        fix(111, 20f);
        // In portrait, the button requests landscape; after rotating it requests portrait, and
        // later landscape again.
        meter.orientationButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, meter.getRequestedOrientation());
        rotate("+land");
        // The trip is still running after the rotation: the button shows the stop text and the
        // distance is kept.
        assertEquals(app.getString(R.string.stop_meter), text(meter.fabButton));
        assertEquals("111m", text(meter.distanceView));
        meter.fabButton.performClick();
        meter.orientationButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, meter.getRequestedOrientation());
        rotate("+port");
        assertEquals(app.getString(R.string.start_meter), text(meter.fabButton));
        assertEquals(View.VISIBLE, meter.refreshButton.getVisibility());
        meter.orientationButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, meter.getRequestedOrientation());
    }

    private void rotate(String qualifiers) {
        // meter still refers to the same instance, so a different fab button proves that this
        // activity rebuilt its views for the new configuration.
        View old = meter.fabButton;
        RuntimeEnvironment.setQualifiers(qualifiers);
        // The resources already carry the new qualifiers, and the change is passed to the activity
        // through its controller.
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        assertNotSame(old, meter.fabButton);
    }

    @Test
    public void firstBackWarnsSecondStopsTripAndLeaves() {
        open();
        // Starts a trip; the service is not built here, since only the stop request is checked.
        meter.fabButton.performClick();
        // The first back press only warns, with a toast, and the second leaves while stopping the
        // service.
        meter.onBackPressed();
        assertEquals(app.getString(R.string.press_again_to_go_back), ShadowToast.getTextOfLatestToast());
        assertFalse(meter.isFinishing());
        meter.onBackPressed();
        assertTrue(meter.isFinishing());
        assertEquals(AnalogServices.class.getName(), serviceOf(shadowOf(app).getNextStoppedService()));
        // Ends the first activity before a fresh one opens, and the fresh one must be able to
        // start another trip.
        controller.pause().stop().destroy();
        open();
        meter.fabButton.performClick(); // starts a new trip
        assertEquals(app.getString(R.string.stop_meter), text(meter.fabButton));
    }

    @Test
    public void pauseStoresTripAndResumeRestoresItWhenNoneRuns() {
        open();
        startTrip();
        fix(0, 10f);
        fix(111, 20f);
        SpeedStats running = AnalogMeter.speedStats;
        // While a trip runs, pausing and resuming keeps the same static stats object.
        controller.pause().resume();
        assertSame(running, AnalogMeter.speedStats);
        meter.fabButton.performClick();
        controller.pause().stop().destroy();
        // No trip is running now, so opening again restores the stored totals into speedStats and
        // attaches its listener.
        open();
        assertEquals(72.0, AnalogMeter.speedStats.maxSpeed, 0.01);
        assertEquals(111.0, AnalogMeter.speedStats.distanceMeters, 0.5);
        assertNotNull(AnalogMeter.speedStats.listener);
    }

    @Test
    public void animatorMovesNeedleThroughDoubleEvaluator() {
        open();
        // The evaluator and the update listener are tied to the gauge, so animated values reach
        // the needle.
        ValueAnimator animator = ValueAnimator.ofObject(new DoubleEvaluator(meter.speedometerView), 0.0, 120.0);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new SpeedUpdateListener(meter.speedometerView));
        // With linear timing, a fraction of 0.25 gives 0 + 0.25 × 120 = 30.
        animator.setCurrentFraction(0.25f);
        assertEquals(30.0, needle(), 1e-9);
        animator.start();
        // One second is longer than the animator's default 300 ms duration, so it ends at 120.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(120.0, needle(), 0.0);
    }
}
