/*
 * Drives MpegFrameUtil's permission flow under Robolectric from a SplashScreenActivity, and once
 * from HomeActivity, playing the system permission screen by hand. ask() starts a request and
 * idles the main looper. answer() takes the started request intent, grants or denies each named
 * permission in the shadow application, and feeds a result back. Each test then checks, by tag,
 * which fragments are still attached, along with the requested orientation, the settings dialog's
 * text and buttons, and what reached the callback through the shared heard list. answer() must
 * follow ask(), because it reads the activity that ask() started.
 */
package permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.media.MpegFrameUtil;

import com.dravatra.speedometer.R;
import com.dravatra.speedometer.SplashScreenActivity;
import com.dravatra.speedometer.activity.AnalogMeter;
import com.dravatra.speedometer.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import permission.dialog.PermissionSettingDialog;

/** The permission flow hosted by the splash: request fragment, settings dialog, the callback. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * These are the extras under which the request intent lists the permission names and the
     * returned result gives one grant result per name, in the same order.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private FragmentActivity activity;
    /**
     * Every value the flow's callback passed, in order; the tests expect exactly one entry per
     * finished flow and none while a dialog is still open.
     */
    private final List<Boolean> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the splash through create, start and resume, so its fragment manager can
        // attach fragments as soon as a test asks.
        activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    private void ask(String... permissions) {
        MpegFrameUtil.requestPermissions(activity, permissions, granted -> {
            heard.add(granted);
            // The callback is a Kotlin function type returning Unit, so the lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        // Fragment transactions and the launch run as posted main-looper work, so nothing is
        // attached or started until the looper is idled.
        idle();
    }

    /** The system's permission screen answers each permission asked in turn; the last answer holds for the rest. */
    private void answer(boolean... granted) {
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The same intent also sits in the plain started queue; popping it here keeps a later
        // getNextStartedActivity check, as in homeTileAsksThroughTheSameFragment, from seeing the
        // permission screen.
        assertEquals(ask, shadowOf(activity).getNextStartedActivity());
        String[] names = ask.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each name takes the answer at its position, and the last answer repeats for the
            // rest. For example, answer(true, false) on [FINE, COARSE] grants FINE and denies
            // COARSE, while answer(false) on three names denies all three. At least one answer
            // must be given, or the index becomes -1.
            boolean yes = granted[Math.min(i, granted.length - 1)];
            results[i] = yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (yes) {
                // The grant state is set in the shadow application so that a later check of the
                // permission, such as the one made on return from settings, agrees with the
                // reported result.
                shadowOf(activity.getApplication()).grantPermissions(names[i]);
            } else {
                shadowOf(activity.getApplication()).denyPermissions(names[i]);
            }
        }
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
        // Idling lets the flow's reaction to the result run: either the settings dialog opens or
        // the callback is called and the fragment removed.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PermissionSettingDialog dialog() {
        // Returns null once the dialog has been dismissed and removed, which is what the
        // assertNull checks rely on.
        return (PermissionSettingDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(PermissionSettingDialog.class.getName());
    }

    private Fragment requestFragment() {
        return activity.getSupportFragmentManager().findFragmentByTag("InvisiblePermissionFragment");
    }

    private String text(int id) {
        // Throws if the dialog is not attached, because dialog() then returns null.
        return ((TextView) dialog().requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void deniedForGoodShowsSettingsDialogAndLaterReportsFalse() {
        ask(FINE);
        assertNotNull(requestFragment());
        // The flow locks the orientation while it asks and puts it back to UNSPECIFIED once it has
        // reported.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        // No rationale is set, so the denial counts as permanent and the settings dialog opens
        // instead of a report.
        answer(false);
        assertTrue(dialog().getDialog().isShowing());
        assertEquals("Location permission needed", text(R.id.tvPermissionTitle));
        assertEquals("The Location permission was denied. Allow it in the app settings to use this feature.",
                text(R.id.tvPermissionMsg));
        // The callback stays silent until the user picks a button in the dialog.
        assertTrue(heard.isEmpty());
        dialog().requireView().findViewById(R.id.btnLater).performClick();
        idle();
        assertNull(dialog());
        assertNull(requestFragment());
        assertEquals(List.of(false), heard);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void goToSettingsChecksAgainOnReturn() {
        ask(FINE);
        answer(false);
        // Opens the app's own details page in system settings, for result, so that the return can
        // be handled.
        dialog().requireView().findViewById(R.id.btnGoToSettings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // back from settings, still denied: a toast, the dialog stays, nothing reported
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().getDialog().isShowing());
        assertTrue(heard.isEmpty());

        // granted there this time: the dialog closes and reports true, once
        dialog().requireView().findViewById(R.id.btnGoToSettings).performClick();
        settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Granting in the shadow application stands for the user allowing the permission in
        // settings.
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        // The result code is RESULT_CANCELED again, so the different outcome comes from
        // re-checking the permission on return and not from the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(dialog());
        assertNull(requestFragment());
        assertEquals(List.of(true), heard);
    }

    @Test
    public void denialWithRationaleLeftReportsFalseWithoutDialog() {
        // With a rationale still to show, the denial is not permanent, so false is reported at
        // once and no settings dialog is offered.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        ask(FINE);
        answer(false);
        assertNull(dialog());
        assertNull(requestFragment());
        assertEquals(List.of(false), heard);
    }

    @Test
    public void oneGrantedOneDeniedWithRationaleLeftReportsFalseWithoutDialog() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, true);
        ask(FINE, COARSE);
        // FINE is granted, but COARSE is denied with a rationale left, so the whole request
        // reports false.
        answer(true, false);
        assertNull(dialog());
        assertNull(requestFragment());
        assertEquals(List.of(false), heard);
    }

    @Test
    public void requestWithCallbackReportsToThatCallback() {
        MpegFrameUtil.requestPermissionsWithCallback(activity, new String[] {FINE}, granted -> {
            heard.add(granted);
            return Unit.INSTANCE;
        }, 2);
        idle();
        // The single FINE permission is granted, so this callback hears true once and the request
        // fragment is removed.
        answer(true);
        assertNull(requestFragment());
        assertEquals(List.of(true), heard);
    }

    @Test
    public void settingsDialogListsOnlyDeclaredMissingPermissionsByLabel() {
        // CAMERA is not in the manifest: the dialog leaves it out
        ask(FINE, COARSE, Manifest.permission.CAMERA);
        // One false denies all three names. Only the two declared permissions are listed, which
        // gives the plural title; FINE appears by its label and COARSE by its permission string.
        answer(false);
        assertEquals("Permissions needed", text(R.id.tvPermissionTitle));
        assertEquals("These permissions were denied: Location, " + COARSE
                + ". Allow them in the app settings to use this feature.", text(R.id.tvPermissionMsg));
        dialog().requireView().findViewById(R.id.btnLater).performClick();
        idle();
        assertEquals(List.of(false), heard);
    }

    @Test
    public void settingsDialogWithNothingLeftToAskClosesAndReportsFalse() {
        ask(Manifest.permission.CAMERA);
        // Nothing declared is left to list, so the dialog closes at once and false is reported.
        answer(false);
        assertNull(dialog());
        assertNull(requestFragment());
        assertEquals(List.of(false), heard);
    }

    @Test
    public void homeTileAsksThroughTheSameFragment() {
        // Replaces the splash for this test only; clicking the analog meter tile starts the same
        // request fragment.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.cl_analog_meter).performClick();
        idle();
        assertNotNull(requestFragment());
        answer(true);
        assertNull(requestFragment());
        // Granting does not itself open the meter; only the next click does, once the permission
        // is held.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.cl_analog_meter).performClick();
        assertEquals(AnalogMeter.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyRequestDoesNothing() {
        // An empty request starts no permission screen, stores no pending callback and leaves the
        // orientation alone; the callback is not called at all, not even with true.
        ask();
        assertNull(requestFragment());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(PermissionHelper.pendingCallback);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(heard.isEmpty());
    }
}
