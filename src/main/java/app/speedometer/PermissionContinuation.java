/*
 * Kotlin one-argument function run after a permission request, telling the splash activity to
 * proceed.
 */
package app.speedometer;

import com.dravatra.speedometer.SplashScreenActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PermissionContinuation extends Lambda implements Function1 {

	public final SplashScreenActivity activity;

	/**
	 * Proceeds whatever the permission result, since result is ignored; returns Unit.INSTANCE.
	 */
	@Override
	public Object invoke(Object result) {	
	    activity.proceed();
        return Unit.INSTANCE;
    }

    public PermissionContinuation(SplashScreenActivity activity) {
        // super(1) gives the Lambda base the arity of one that Function1 expects.
        super(1);
        this.activity = activity;
    }
}
