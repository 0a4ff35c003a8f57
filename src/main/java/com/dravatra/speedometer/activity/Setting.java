/*
 * Settings screen that saves the speed unit and the over-speed limit to default shared preferences
 * and opens other screens. onCreate restores the unit radio button from "Unit" (0 km, 1 mph, 2
 * knots) and only then attaches UnitSelectionListener, so later changes are handled there. It also
 * registers this activity as the click listener for six rows, which onClick tells apart by view
 * ID. The over-speed dialog shows a seek bar seeded from "OverSpeed" and gives its Save button to
 * OverSpeedSeekBarListener. A banner ad view loaded in onCreate is paused, resumed and destroyed
 * along with the activity.
 */
package com.dravatra.speedometer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravatra.speedometer.R;

import ads.banner.BannerAdHolder;


import listener.OverSpeedSeekBarListener;
import listener.UnitSelectionListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import util.ScreenUtils;

import com.google.android.gms.ads.AdView;

/**
 * Settings screen: speed unit, over-speed limit and links to other screens
 */
public final class Setting extends AppCompatActivity implements View.OnClickListener {
	public RadioButton mph;
	public RadioButton km;
	public RadioButton knot;
	public RadioGroup unitGroup;
	/**
	 * Unit code used when no "Unit" preference is stored; 0 restores the kilometres button.
	 */
	public static final int DEFAULT_UNIT = 0;
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	/**
	 * Reassigned each time the dialog opens, and rewritten by the seek bar callback on every
	 * progress change.
	 */
	public TextView speedValueText;
	public TextView appVersionText;
	/**
	 * Assigned in onCreate; onPause, onResume and onDestroy all call it and rely on that
	 * assignment.
	 */
	public AdView adView;

	public final void showOverSpeedDialog() {
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

		LayoutInflater layoutInflater = getLayoutInflater();
		// Set the dialog title
		builder.setTitle(R.string.over_speed_limit);

		// Inflated with no parent, so the dialog builder becomes its only container.
		View dialogView = layoutInflater.inflate(R.layout.dialog_over_speed, null);
		builder.setView(dialogView);

		preferences =
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = preferences.edit();

		final SeekBar overSpeedBar = dialogView.findViewById(R.id.seekBar);
		speedValueText = (TextView) dialogView.findViewById(R.id.speedValue);

		// The Save button gets this listener together with the seek bar. Moving the bar by itself
		// only updates the label.
		OverSpeedSeekBarListener listener = new OverSpeedSeekBarListener(this,
				overSpeedBar);
		builder.setPositiveButton(R.string.save, listener);
		// Defaults to 240 when unset. For example, a stored 120 shows "120" and puts the thumb at
		// progress 120.
		int overSpeed = preferences.getInt("OverSpeed", 240);
		speedValueText.setText("" + overSpeed);
		overSpeedBar.setProgress(overSpeed);
		overSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				speedValueText.setText(String.valueOf(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		// A null view gives a null id, so no branch matches and nothing starts.
		Integer id = view == null ? null : Integer.valueOf(view.getId());
		if (id != null && id.intValue() == R.id.cl_design) {
			intent = new Intent(this, SelectUI.class);
		} else if (id != null && id.intValue() == R.id.cl_history) {
			intent = new Intent(this, SpeedHistory.class);
		} else if (id != null && id.intValue() == R.id.cl_over_speed) {
			// This branch leaves intent null, so the shared startActivity below is skipped.
			try {
				showOverSpeedDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id != null && id.intValue() == R.id.cl_privacy_policy) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-maker.example/index.php/privacy-policy/"));
		} else if (id != null && id.intValue() == R.id.cl_help) {
			intent = new Intent(this, Help.class);
		} else if (id != null && id.intValue() == R.id.cl_check_for_update) {
			// Opens the store listing through a market: URI. If no app can handle it, the thrown
			// exception is swallowed and nothing happens.
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
			try {
				startActivity(marketIntent);
			} catch (Exception unused) {
			}
		}
		// Reached with a non-null intent only from the design, history, privacy and help branches;
		// the market branch starts its own.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		String title = getString(R.string.settings);
		ScreenUtils.setupToolbar(this, title);
		ScreenUtils.applyInsets(Setting.this, (LinearLayout) findViewById(R.id.llDigitalRoot));

		appVersionText = (TextView) findViewById(R.id.tvAppVersion);

		mph = (RadioButton) findViewById(R.id.radioButtonMph);

		km = (RadioButton) findViewById(R.id.radioButtonKm);

		knot = (RadioButton) findViewById(R.id.radioButtonKnot);

		unitGroup = (RadioGroup) findViewById(R.id.radioGroup1);

		preferences =
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = preferences.edit();

		findViewById(R.id.cl_design).setOnClickListener(this);
		findViewById(R.id.cl_history).setOnClickListener(this);
		findViewById(R.id.cl_over_speed).setOnClickListener(this);
		findViewById(R.id.cl_privacy_policy).setOnClickListener(this);
		findViewById(R.id.cl_help).setOnClickListener(this);
		findViewById(R.id.cl_check_for_update).setOnClickListener(this);
		// Runs before the change listener is attached, so restoring the saved unit does not
		// trigger UnitSelectionListener. Codes other than 0, 1 and 2 leave no button checked.
		try {
			if (preferences.getInt("Unit", DEFAULT_UNIT) == 0) {
				km.setChecked(true);
			} else {
				if (preferences.getInt("Unit", DEFAULT_UNIT) == 1) {
					mph.setChecked(true);
				} else {
					if (preferences.getInt("Unit", DEFAULT_UNIT) == 2) {
						knot.setChecked(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			unitGroup.setOnCheckedChangeListener(new UnitSelectionListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The version shown is the fixed string passed here, formatted into the app_version
		// resource.
		appVersionText.setText(getString(R.string.app_version, "2.0.8"));

		//Initializes ads
		adView = new BannerAdHolder(this).loadBannerAd("ca-app-pub-0000000000000000/0000000000");
	}

	@Override
	public void onDestroy() {
		// Releases the ad view before the activity itself is torn down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pauses the ad before the activity pauses; onResume reverses this in the opposite order.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumed only after the activity has resumed.
		adView.resume();
	}
}
