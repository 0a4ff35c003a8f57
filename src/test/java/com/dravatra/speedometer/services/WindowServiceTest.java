/*
 * Exercises WindowService's floating overlay under Robolectric: start() creates and starts the
 * service and then marks the overlay window visible, GPS fixes are fed through the shadow
 * LocationManager, and the main-looper clock is advanced so fixes, Chronometer ticks and media
 * playback run. Tests read the service's package-visible views and fields to check unit
 * conversion, distance accumulation against an accuracy-based anchor, the over-speed warning, and
 * drag and close handling. Preferences go to the same default file the service reads, and setUp
 * grants fine location and registers the alarm sound before any service starts.
 */
package com.dravatra.speedometer.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dravatra.speedometer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/** Window mode: WindowService's overlay, driven by GPS fixes and touches as Home starts it. */
@RunWith(RobolectricTestRunner.class)
public class WindowServiceTest {
    private Application app;
    private ServiceController<WindowService> controller;
    private WindowService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before the service starts, so its location request at start is allowed; the
        // first test checks a listener was registered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadow MediaPlayer can only prepare a source it has info for; this registers the raw
        // alarm with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.audiofull),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts the service as HomeActivity's startService does; the overlay is then shown. */
    private void start() {
        // Flags 0 and start id 1; idle(0) then runs what onStartCommand posted without advancing
        // time.
        controller = Robolectric.buildService(WindowService.class).create().startCommand(0, 1);
        service = controller.get();
        idle(0);
        // The host's part: the overlay's window becomes visible, so the Chronometer can tick.
        service.windowView.dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    /**
     * idleFor advances the looper clock, which drives the Chronometer and any delayed work.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * This is the LocationManager the service registers with, so simulateLocation reaches its
     * listener.
     */
    private ShadowLocationManager gps() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * The views the service added through WindowManager; an empty list means the overlay was
     * removed.
     */
    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    /** A GPS fix with the given speed (m/s, or none if negative) and accuracy; 1 s passes after it. */
    private void fix(double lat, float speed, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        // Longitude stays fixed so every leg runs due north; 0.001 degrees of latitude is about
        // 111 m, which gives the 0.11 km seen below.
        l.setLongitude(11.0);
        // A negative argument skips setSpeed, leaving hasSpeed false, which is how a fix without
        // speed is built.
        if (speed >= 0) l.setSpeed(speed);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps().simulateLocation(l);
        idle(1);
    }

    /**
     * Unit codes as the tests use them: 0 km, 1 miles, 2 knots; commit makes them visible to the
     * next fix.
     */
    private static void setPrefs(int unit, boolean limitOn, int limit) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("Unit", unit).putBoolean("speedLimit", limitOn).putInt("OverSpeed", limit).commit();
    }

    /**
     * Calls the registered touch listener directly; obtain without an offset makes the raw
     * coordinates equal to the given x and y.
     */
    private static void touch(View v, int action, float rawX, float rawY) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        shadowOf(v).getOnTouchListener().onTouch(v, e);
        e.recycle();
    }

    @Test
    public void windowShowsSpeedDistanceAndTimerFromGpsFixes() {
        start();
        assertEquals(1, overlays().size());
        assertTrue(overlays().get(0) == service.windowView);
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.ic_speedometer, n.getSmallIcon().getResId());
        assertEquals("KM", service.unitView.getText().toString());
        assertFalse(gps().getLocationUpdateListeners().isEmpty());

        fix(48.0, 20f, 5f);                    // 20 m/s = 72 km/h; the first fix only anchors
        assertEquals("72", service.speedView.getText().toString());
        assertEquals("0.00", service.distanceView.getText().toString());
        // The timer text is read before 3 s pass and must differ after, proving it runs.
        CharSequence time = service.timer.getText().toString();
        idle(3);
        assertNotEquals("the trip timer runs after the first fix with speed", time, service.timer.getText().toString());

        fix(48.001, 10f, 5f);                  // 111 m north, longer than the 5 m accuracy
        assertEquals("36", service.speedView.getText().toString());
        assertEquals("0.11", service.distanceView.getText().toString());
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
    }

    @Test
    public void legsShorterThanTheAccuracyAddUpFromTheOldAnchor() {
        start();
        // This first fix becomes the anchor that the later legs are measured from.
        fix(48.0, 5f, 80f);
        fix(48.0005, 5f, 80f);                 // 56 m < 80 m accuracy: not counted yet
        assertEquals("0.00", service.distanceView.getText().toString());
        fix(48.001, 5f, 80f);                  // 111 m from the anchor: the whole leg counts
        assertEquals("0.11", service.distanceView.getText().toString());

        // A fix without speed stops the timer and changes nothing else.
        fix(48.01, -1f, 5f);
        CharSequence time = service.timer.getText().toString();
        idle(3);
        assertEquals(time, service.timer.getText().toString());
        assertEquals("0.11", service.distanceView.getText().toString());
    }

    @Test
    public void overTheLimitInMilesShowsTheWarningAndPlaysTheSound() {
        // Miles, with the warning on at 40.
        setPrefs(1, true, 40);
        start();
        assertEquals("Miles", service.unitView.getText().toString());
        fix(48.0, 20f, 5f);                    // 72 km/h = 44.7 mph > 40
        // 44.7 mph shows as 44, so the speed is truncated, not rounded.
        assertEquals("44", service.speedView.getText().toString());
        // While over the limit, the distance view shows the warning text in place of the distance.
        assertEquals(app.getString(R.string.overSpeeding), service.distanceView.getText().toString());
        assertTrue(service.alarmPlayer.isPlaying());
    }

    @Test
    public void unitLabelFollowsTheSettingAtTheFirstFixAndKnotsUnderTheLimitShowDistance() {
        start();
        assertEquals("KM", service.unitView.getText().toString());
        // Changed after start; the label still shows KM until the next fix reads the new unit.
        setPrefs(2, true, 40);
        fix(48.0, 20f, 5f);                    // 72 km/h = 38.9 kn, under 40
        fix(48.001, 20f, 5f);                  // 0.111 km = 0.06 nmi
        assertEquals("KN", service.unitView.getText().toString());
        // 38.9 kn shows as 38, truncated as with miles.
        assertEquals("38", service.speedView.getText().toString());
        // 0.111 km divided by 1.852 is about 0.06 nmi.
        assertEquals("0.06", service.distanceView.getText().toString());
        assertFalse(service.alarmPlayer.isPlaying());
    }

    @Test
    public void draggingTheWindowMovesItByTheFingersTravel() {
        start();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) service.windowView.getLayoutParams();
        int x = lp.x, y = lp.y;
        // Down at (300, 400) and move to (350, 380) shift the window by (+50, -20); the up event
        // adds nothing further.
        touch(service.container, MotionEvent.ACTION_DOWN, 300, 400);
        touch(service.container, MotionEvent.ACTION_MOVE, 350, 380);
        touch(service.container, MotionEvent.ACTION_UP, 350, 380);
        lp = (WindowManager.LayoutParams) service.windowView.getLayoutParams();
        assertEquals(x + 50, lp.x);
        assertEquals(y - 20, lp.y);
        // Dragging only updates the existing view's layout params; no second overlay is added.
        assertEquals(1, overlays().size());
    }

    @Test
    public void closeButtonDragOnlyMovesAndTapRemovesWindowAndStopsService() {
        start();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) service.windowView.getLayoutParams();
        int x = lp.x;
        // The close button also works as a drag handle: a 25 px move is treated as a drag and only
        // moves the window.
        touch(service.closeButton, MotionEvent.ACTION_DOWN, 300, 400);
        touch(service.closeButton, MotionEvent.ACTION_MOVE, 325, 400);
        touch(service.closeButton, MotionEvent.ACTION_UP, 325, 400);    // 25 px: a drag
        assertEquals(x + 25, ((WindowManager.LayoutParams) service.windowView.getLayoutParams()).x);
        assertEquals(1, overlays().size());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // A (15, -10) move still counts as a tap, which removes the overlay and stops the service.
        touch(service.closeButton, MotionEvent.ACTION_DOWN, 300, 400);
        touch(service.closeButton, MotionEvent.ACTION_UP, 315, 390);    // moved (15, -10): a tap
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());

        controller.destroy();                  // the system ends the stopped service
        // Destroying the service removes its location listener and ends foreground mode.
        assertTrue(gps().getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
