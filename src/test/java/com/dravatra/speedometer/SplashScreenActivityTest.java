/*
 * Drives the launcher activity through its first and later launches. The first launch shows the
 * privacy consent, and Accept leads to a location request. The helper answer() plays the system
 * permission screen: it checks which intent was sent, sets the shadow permission state and
 * delivers the result. A granted or a denied answer both end in HomeActivity with the launcher
 * finishing. The denied path passes through the permission settings dialog. Because stored state
 * lasts within the test's application, a second launch goes straight to Home without any consent
 * screen or request.
 */
package com.dravatra.speedometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravatra.speedometer.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import permission.dialog.PermissionSettingDialog;

/** The launcher: privacy consent, the one-time location request, on to Home. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Only fine location is asked for; answer() asserts the request holds exactly this one name.
     */
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * These are the platform's extra keys for the permission names and results in a permission
     * request intent and its reply.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * Walks the tree depth first, checking the view itself before its children. It returns the
     * first view of the type it meets, or null when there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first Button under the content view, which is the consent's Accept button, or
     * null once no consent is shown.
     */
    private static Button accept(Activity activity) {
        return (Button) find(activity.findViewById(android.R.id.content), Button.class);
    }

    /** The system's permission screen asked for fine location; it answers with the given result. */
    private static void answer(Activity activity, int result) {
        // Taking the intent from the for-result queue here also lets the later check confirm it
        // was the very next plain start.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{FINE}, ask.getStringArrayExtra(NAMES));
        // the system's permission screen is up, not Home yet
        assertEquals(ask, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The shadow permission state is set to match the result, so a check of the permission
        // after the reply agrees with it.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(FINE);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(FINE);
        }
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, new String[]{FINE}).putExtra(RESULTS, new int[]{result}));
        // Runs the work posted by the result callback, such as starting Home or showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertWentHome(Activity activity) {
        // Home must be the next started activity, and the launcher must be finishing rather than
        // staying in the back stack.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstAcceptAsksForLocationThenGoesHome() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("Privacy policy", ((TextView) find(activity.findViewById(android.R.id.content),
                TextView.class)).getText().toString());
        assertEquals("Accept", accept(activity).getText().toString());
        accept(activity).performClick();
        // Lets the click's posted work run, so that the permission request has been sent before
        // answer() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertWentHome(activity);
        // After the flow, no helper fragment under this tag is left attached to the launcher.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("InvisiblePermissionFragment"));
    }

    @Test
    public void deniedStillGoesHomeAndALaterLaunchAsksNothing() {
        SplashScreenActivity first = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        accept(first).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(first, PackageManager.PERMISSION_DENIED);
        // denied for good: the settings dialog; "later" goes on to Home all the same
        PermissionSettingDialog dialog = (PermissionSettingDialog) first.getSupportFragmentManager()
                .findFragmentByTag(PermissionSettingDialog.class.getName());
        // The "later" button is pressed through the dialog's own view, so the dialog must already
        // be shown and have a view.
        dialog.requireView().findViewById(R.id.btnLater).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertWentHome(first);

        // a later launch shows no consent and asks nothing
        SplashScreenActivity later = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // assertWentHome consumed the Home start, so the null check below proves nothing else,
        // such as a permission request, was started.
        assertWentHome(later);
        assertNull(accept(later));
        assertNull(shadowOf(later).getNextStartedActivity());
    }
}
