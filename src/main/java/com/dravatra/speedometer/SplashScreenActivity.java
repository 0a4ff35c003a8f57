/*
 * Decides on each launch whether to show the consent screen. AppPref reads the saved flag, falling
 * back to the defaults map, and a true value goes straight to proceed. Otherwise the screen is
 * built in code, and its accept button hands the rest to PrivacyAcceptClickListener, which is
 * given this activity.
 */
package com.dravatra.speedometer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.speedometer.PermissionDefaults;
import app.speedometer.PrivacyAcceptClickListener;

import com.dravatra.speedometer.activity.HomeActivity;

import java.util.Map;

/**
 * The launcher. Asks once for consent to the privacy policy; the accept button
 * (PrivacyAcceptClickListener) saves it, asks for the location permission the first time and
 * goes on to HomeActivity. Once accepted, a later launch goes straight on.
 */
public class SplashScreenActivity extends AppCompatActivity {

	public AppPref appPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appPref = new AppPref(this, PermissionDefaults.defaults);
		if (appPref.getBoolean("is_xtreem_privacy_accepted")) {
			proceed();
			// Returning here keeps the consent layout from being built for an activity that is
			// already finishing.
			return;
		}
		// 24 dp in pixels, used around the whole layout and above and below the message.
		int padding = (int) (24 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(this);
		title.setText(getString(R.string.privacy_policy));
		title.setTextSize(22);
		root.addView(title);

		TextView message = new TextView(this);
		message.setText(getString(R.string.privacy_consent_msg));
		message.setPadding(0, padding, 0, padding);
		root.addView(message);

		Button accept = new Button(this);
		accept.setText(getString(R.string.accept));
		accept.setOnClickListener(new PrivacyAcceptClickListener(this));
		root.addView(accept);

		setContentView(root);
	}

	/**
	 * Opens the home screen and closes the splash.
	 */
	public void proceed() {
		startActivity(new Intent(this, HomeActivity.class));
		// finish removes the splash from the back stack, so Back from the home screen does not
		// return here.
		finish();
	}

	/**
	 * The app's preference store (the default shared preferences); a key not saved yet reads its
	 * value from the defaults it was given.
	 */
	public static final class AppPref {
		private final SharedPreferences preferences;
		private final Map<String, Object> defaults;

		public AppPref(Context context, Map<String, Object> defaults) {
			this.preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			this.defaults = defaults;
		}

		public void put(String key, Object value) {
			// Every value is stored as a boolean, so value must be a non-null Boolean.
			preferences.edit().putBoolean(key, (Boolean) value).apply();
		}

		public boolean getBoolean(String key) {
			// A key that was never saved defaults to true only when the defaults map holds
			// Boolean.TRUE for it; an absent key or any other value gives false.
			return preferences.getBoolean(key, Boolean.TRUE.equals(defaults.get(key)));
		}
	}
}
