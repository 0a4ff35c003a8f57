/*
 * Robolectric tests for the home screen. They cover its tiles, which open the meters, the map and
 * the settings or start the floating WindowService, the share menu item, and the banner ad placed
 * by BannerAdHolder. Each test builds HomeActivity, clicks a view and drains the main looper, then
 * reads the activity or service the shadow application recorded. Location permission, overlay
 * permission and the GPS provider are set before the screen is built, and the tiles check them
 * when tapped. The location settings check is driven by feeding LocationSettingsCallback its
 * results directly.
 */
package com.dravatra.speedometer.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dravatra.speedometer.R;
import com.dravatra.speedometer.services.WindowService;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.card.MaterialCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import ads.banner.BannerAdHolder;
import callback.LocationSettingsCallback;
import dialog.OverlayDialog;

/** Home screen: tiles, window mode, share menu, banner ad. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow application grants or denies permissions and records every started and stopped
     * service for the test.
     */
    private final ShadowApplication shadowApp = shadowOf(app);

    /**
     * Builds the home screen to resumed and drains the main looper, so work posted during setup
     * has run before the test looks.
     */
    private HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Every tile click must first ask WindowService to stop. getNextStoppedService consumes that
     * record, so it does not show up in later assertions.
     */
    private void tap(HomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent stopped = shadowApp.getNextStoppedService();
        assertEquals("every tap first stops the window", WindowService.class.getName(),
                stopped.getComponent().getClassName());
    }

    /**
     * Turns the shadow GPS provider on or off; the window-mode tile reads it when tapped.
     */
    private void setGps(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    @Test
    public void tilesOpenTheirScreensWithLocationPermission() {
        shadowApp.grantPermissions(ACCESS_FINE_LOCATION);
        HomeActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Tiles and the screens they open are paired by index.
        int[] tiles = {R.id.cl_analog_meter, R.id.cl_digital_meter, R.id.cl_map, R.id.cl_setting};
        Class<?>[] screens = {AnalogMeter.class, DigitalMeter.class, Maps.class, Setting.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(activity, tiles[i]);
            assertEquals(screens[i].getName(),
                    shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutLocationPermissionTilesAskAndOnlySettingsOpens() {
        // With the permission denied, each location tile must request it instead of opening its
        // screen or starting a service.
        shadowApp.denyPermissions(ACCESS_FINE_LOCATION);
        HomeActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        for (int id : new int[] {R.id.cl_analog_meter, R.id.cl_digital_meter, R.id.cl_window_mode,
                R.id.cl_map}) {
            tap(activity, id);
            // The system's permission dialog, not the tile's screen, is what opens.
            Intent ask = shadow.getNextStartedActivity();
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
            assertNull(shadowApp.getNextStartedService());
            assertArrayEquals(new String[] {ACCESS_FINE_LOCATION},
                    shadow.getLastRequestedPermission().requestedPermissions);
            shadow.receiveResult(ask, Activity.RESULT_CANCELED, null); // the user declines
            // The looper is drained so the declined request is handled before the next tile is
            // tapped.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The settings tile needs no location permission and opens Setting even after every
        // request was declined.
        tap(activity, R.id.cl_setting);
        assertEquals(Setting.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void windowModeStartsTheWindowWithOverlayAndGps() {
        shadowApp.grantPermissions(ACCESS_FINE_LOCATION);
        // Window mode starts WindowService only with both overlay drawing allowed and GPS on.
        ShadowSettings.setCanDrawOverlays(true);
        setGps(true);
        HomeActivity activity = start();
        tap(activity, R.id.cl_window_mode);
        assertEquals(WindowService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void windowModeWithoutOverlayShowsTheDialogOnceWhichOpensTheSetting() {
        shadowApp.grantPermissions(ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(false);
        setGps(true);
        HomeActivity activity = start();
        // Two taps while overlays are not allowed still leave a single OverlayDialog, tagged with
        // its class name, and start no service.
        tap(activity, R.id.cl_window_mode);
        tap(activity, R.id.cl_window_mode);
        assertNull(shadowApp.getNextStartedService());
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        OverlayDialog dialog = (OverlayDialog) fragments.get(0);
        assertEquals(OverlayDialog.class.getName(), dialog.getTag());

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button must open the overlay permission screen for this package,
        // given as a package: URI.
        shadowOf(Looper.getMainLooper()).idle();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());
        assertEquals("package:" + app.getPackageName(), setting.getDataString());
    }

    @Test
    public void windowModeWithGpsOffChecksLocationSettingsAndResolves() {
        // Play services keeps the manifest version it reads first: read it here, not from a client
        // still connecting while the next test's application is set up.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
        shadowApp.grantPermissions(ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        setGps(false);
        HomeActivity activity = start();
        // With GPS off, the window tile builds the Play services client and the location settings
        // request instead of starting WindowService.
        tap(activity, R.id.cl_window_mode);
        assertNull(shadowApp.getNextStartedService());
        assertNotNull(activity.googleApiClient);
        assertNotNull(activity.locationSettingsRequest);

        // The Play services app's answer, handed to the app's callback as the check would.
        PendingIntent resolution = PendingIntent.getActivity(app, 0,
                new Intent("com.google.android.gms.location.settings.CHECK_SETTINGS"),
                PendingIntent.FLAG_IMMUTABLE);
        // SUCCESS needs no resolution, so nothing is launched. RESOLUTION_REQUIRED launches the
        // resolution's IntentSender under REQUEST_CHECK_SETTINGS.
        LocationSettingsCallback callback = new LocationSettingsCallback(activity);
        callback.onResult(new LocationSettingsResult(new Status(
                LocationSettingsStatusCodes.SUCCESS), null));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        callback.onResult(new LocationSettingsResult(new Status(
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution), null));
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(LocationSettingsCallback.REQUEST_CHECK_SETTINGS, request.requestCode);
        assertEquals(resolution.getIntentSender(), request.intentSender);
    }

    @Test
    public void shareSendsTheStoreLinkInAChooser() {
        HomeActivity activity = start();
        // clickMenuItem reports whether the activity handled the item, so a missing or unhandled
        // share item fails here.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.app_name),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The SEND intent travels as the chooser's EXTRA_INTENT; its text must end with a newline
        // and the store listing for this package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "\nhttps://play.google.com/store/apps/details?id=com.dravatra.speedometer"));
    }

    /**
     * Returns the latest message logged under the BannerAd tag, or an empty string when there is
     * none, so a failing assertion shows what was logged.
     */
    private static String bannerLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BannerAd");
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void bannerAdLoadsOnceLaidOutAndLivesWithTheScreen() {
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity activity = controller.get();
        MaterialCardView slot = activity.findViewById(R.id.adView_container);
        // The holder adds its AdView as the first child of the card slot.
        assertSame(activity.adView, slot.getChildAt(0));
        // Loaded after the slot's layout, with the given unit id and the slot's width.
        assertTrue(bannerLog(), bannerLog().contains("ca-app-pub-0000000000000000/0000000000 ("
                + app.getResources().getConfiguration().screenWidthDp + "x100)"));
        // The rest of the lifecycle runs so the ad goes through pause, resume and destroy without
        // failing.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void bannerUsesTheTestUnitInTheTestLab() {
        // With this system setting present, the holder logs a different unit id from the one used
        // otherwise.
        Settings.System.putString(app.getContentResolver(), "firebase.test.lab", "TRUE");
        start();
        assertTrue(bannerLog(), bannerLog().contains("ca-app-pub-3940256099942544/6300978111"));
    }

    /**
     * Sets the screen height by qualifier, lays out a new holder's slot at slotWidthDp (converted
     * to pixels with the display density and rounded), and returns the size the holder picks.
     */
    private static AdSize adaptive(HomeActivity activity, String height, int slotWidthDp) {
        RuntimeEnvironment.setQualifiers(height);
        BannerAdHolder holder = new BannerAdHolder(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        holder.adContainer.layout(0, 0, Math.round(slotWidthDp * density), 10);
        return holder.getAdSize();
    }

    @Test
    public void adaptiveSizeFollowsTheSlotWidthWithinTheScreenCaps() {
        HomeActivity activity = start();
        // Slot width 360 gives 56 (360 / 320 * 50); 640 lies in the 81 band.
        assertEquals(360, adaptive(activity, "h800dp", 360).getWidth());
        assertEquals(56, adaptive(activity, "h800dp", 360).getHeight());
        assertEquals(81, adaptive(activity, "h800dp", 640).getHeight());
        // 800 would give 99: capped at 90, and at 15 % of a 470 dp screen (71).
        assertEquals(90, adaptive(activity, "h800dp", 800).getHeight());
        assertEquals(71, adaptive(activity, "h470dp", 800).getHeight());
        // 15 % of 300 dp is 45, below the floor of 50.
        assertEquals(50, adaptive(activity, "h300dp", 360).getHeight());
    }
}
