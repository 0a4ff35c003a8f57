package app.speedometer;

import com.dravatra.speedometer.SplashScreenActivity;

import o7.g_2;
import w7.b_2;
import x7.d_2;

public final class PermissionContinuation extends d_2 implements b_2 {

	public final SplashScreenActivity activity;

	/**
	 * Proceeds whatever the permission result, since obj is ignored; returns g_2.a.
	 */
	@Override
	public Object c(Object obj) {	
	    activity.proceed();
        return g_2.a;
    }

    public PermissionContinuation(SplashScreenActivity activity) {
        super(1);
        this.activity = activity;
    }
}
