/*
 * Handles the accept button on the privacy prompt: it records acceptance in the splash activity's
 * preferences, then either requests fine location while the one_time_permission flag is set or
 * proceeds straight away.
 */
package app.speedometer;

import android.view.View;

import app.media.MpegFrameUtil;

import com.dravatra.speedometer.SplashScreenActivity;

public final class PrivacyAcceptClickListener implements View.OnClickListener {

    public final SplashScreenActivity activity;

    @Override
    public final void onClick(View view) {
        SplashScreenActivity splashScreen = this.activity;
        splashScreen.appPref.put("is_xtreem_privacy_accepted", Boolean.TRUE);
        if (splashScreen.appPref.getBoolean("one_time_permission")) {
            // location permission is asked only once
            MpegFrameUtil.requestPermissions(splashScreen, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new PermissionContinuation(splashScreen));
            // The flag is cleared after the request call, so any later accept goes straight to
            // proceed.
            splashScreen.appPref.put("one_time_permission", Boolean.FALSE);
        } else {
            splashScreen.proceed();
        }
    }

    public PrivacyAcceptClickListener(SplashScreenActivity activity) {
        this.activity = activity;
    }
}
