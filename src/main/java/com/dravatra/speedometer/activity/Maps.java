/*
 * A map-based speedometer screen. It listens for GPS fixes from LocationManager, draws the
 * travelled route as a red polyline with a flag at its first point and a pin at the latest fix,
 * and animates the current speed in km/h, mph or knots according to the "Unit" preference. Trip
 * state lives in the static SpeedStats meterState. It is restored from the "data" preference in
 * onResume and written back in onPause, and its listener refreshes the max, average and distance
 * views. The start/stop button starts or stops ServiceMaps and freezes or resumes the chronometer,
 * and refresh stores a text summary in StatsDatabase before resetting. A configuration change
 * inflates the layout again, rebinds every view field and then reapplies colour, font, mirroring
 * and button state from the fields.
 */
package com.dravatra.speedometer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.maps.UiSettings;

import callback.LocationSettingsCallback;

import app.speedometer.SpeedStats;
import app.speedometer.StatsDatabase;

import com.chrischeng.risenumbertextview.RiseNumberTextView;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.dravatra.speedometer.R;
import com.dravatra.speedometer.services.ServiceMaps;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.google.android.gms.location.LocationSettingsRequest;

import com.google.android.gms.maps.model.PolylineOptions;

import util.ScreenUtils;

import com.google.gson.Gson;

/**
 * Implements the map, location, GPS-status and API-client callbacks itself, so every registration
 * in this class passes this.
 */
public class Maps extends FragmentActivity implements OnMapReadyCallback, LocationListener, GpsStatus.Listener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Start/stop button. Its text switches between start_meter and stop_meter, and it stays hidden
	 * while GPS has no fix.
	 */
	public Button fabButton;

	/**
	 * Animated speed number. setNum takes the previously shown value and the new value, and run()
	 * starts the 800 ms count between them.
	 */
	public RiseNumberTextView currentSpeedView;
	public Chronometer timeView;
	public TextView maxSpeedView, averageSpeedView, distanceView;

	public StatsDatabase statsDatabase;
	public LocationManager locationManager;

	/**
	 * gpsSearching is true from onResume until a fix with accuracy arrives, and the relayout
	 * methods use it to choose the status text. meterRunning records whether the meter was
	 * started, so the button text can be restored after a relayout.
	 */
	public boolean gpsSearching, meterRunning;
	/**
	 * Each fix that reports a speed is appended here, and drawRoute redraws the whole list on
	 * every such fix.
	 */
	public List<LatLng> routePoints;
	/**
	 * Stays null until onMapReady runs, so map calls made before then throw and land in their
	 * catch blocks.
	 */
	public GoogleMap googleMap;


	public TextView statusView, unitView, altitudeView;
	public TextView titleAccuracyView, titleSatelliteView, titleMaxSpeedView, titleAverageView,
			titleDistanceView, titleTimeView;
	public ProgressBar progressBar;
	public Button refreshButton;
	public LinearLayout buttonLayout;
	public TextView titleSpeedView;
	/**
	 * onBackPressed shows a toast while this is 0 or less, then increments it. The next back press
	 * finishes the activity.
	 */
	public int backPressCount = 0;
	/**
	 * Toggled by setHud and reapplied by both layout methods after the view tree is replaced.
	 */
	public boolean hudMirrored = false;
	/**
	 * Last speed shown, as an integer in the current unit. It is the start value of the next
	 * animation.
	 */
	public int lastSpeed = 0;

	/**
	 * Set when the user stops the meter and cleared by refresh. After a relayout it decides
	 * whether the refresh button is visible.
	 */
	public boolean meterStopped = false;
	public SpeedStats.Listener statsListener;
	/**
	 * Keys read here: "speedocolor", "Unit", "speedLimit", "OverSpeed", "auto_average" and "data".
	 */
	public SharedPreferences prefs;
	public LocationRequest locationRequest;


	/**
	 * Built only by connectLocationClient, which runs when the GPS provider is disabled. It is
	 * disconnected before a rebuild and in onDestroy.
	 */
	public GoogleApiClient locationClient;
	public LocationSettingsRequest.Builder settingsBuilder;

	public Context appContext;

	public MediaPlayer overSpeedSound;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * Counts the camera moves that jump to a fixed zoom. After four of them, the camera keeps
	 * whatever zoom the map currently has.
	 */
	public int cameraZoomCount = 0;

	/**
	 * Divider views that applyTextColor fills with the chosen colour.
	 */
	public View border2View, border4View;


	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try{
			LocationSettingsStates.fromIntent(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();
		// Both orientations use this same layout. The portrait and landscape methods inflate it
		// again as well.
		setContentView(R.layout.activity_map_land);

		try{
		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// The map arrives later through onMapReady. Until then googleMap is null.
		supportMapFragment.getMapAsync(this);
		}catch(Exception e){
			e.printStackTrace();
		}



		try {

			routePoints = new ArrayList<>();
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {

			appContext = getApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			// statsListener is still null at this point, because it is assigned further down.
			// onResume either restores meterState or hands the assigned listener to it.
			meterState = new SpeedStats(statsListener);
			statsDatabase = new StatsDatabase(this);
			bindViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			currentSpeedView.setDecimalPlace(0);
			currentSpeedView.setDuration(800);
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {

			overSpeedSound = MediaPlayer.create(this, R.raw.audiofull);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			// Every SpeedStats update refreshes the max, average and distance views through
			// updateStatsDisplay.
			statsListener =new SpeedStats.Listener() {

				@Override
				public void onUpdate() {
					Maps.this.updateStatsDisplay();
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			applyDigitalFont();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The chronometer shows zero until its first tick replaces this text.
		timeView.setText("00:00:00");
		try {

			startChronometer();
			updateUnitLabel();
			// White is the fallback colour when no colour has been chosen yet.
			applyTextColor(prefs.getString("speedocolor", "#ffffff"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (overSpeedSound != null) overSpeedSound.release();
		if (locationClient != null) locationClient.disconnect();
	}

	/**
	 * Static, so the chronometer listener can reach it as Maps.meterState and it outlives a
	 * recreated activity in the same process. Going by the code, stopped is true while the meter
	 * is counting: onFabClick sets it to true on start and to false on stop.
	 */
	public static SpeedStats meterState;



	/**
	 * Requests the opposite orientation. The current one comes from comparing pixel width with
	 * height, not from the configuration.
	 */
	public void setOrientation1(View view) {
		try{
			if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * A scaleX of -1 mirrors each view horizontally. The inner try blocks let titleTimeView,
	 * titleSatelliteView, titleAccuracyView or titleSpeedView be null without skipping the views after
	 * them.
	 */
	public final void mirrorViews(boolean mirror) {
		// A failure in the first block skips the remaining views of that block only.
		if (mirror) {
			try{
				statusView.setScaleX(-1.0f);
				maxSpeedView.setScaleX(-1.0f);
				refreshButton.setScaleX(-1.0f);
				averageSpeedView.setScaleX(-1.0f);
				unitView.setScaleX(-1.0f);
				distanceView.setScaleX(-1.0f);
				timeView.setScaleX(-1.0f);
				currentSpeedView.setScaleX(-1.0f);
				fabButton.setScaleX(-1.0f);

			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				altitudeView.setScaleX(-1.0f);
				titleAverageView.setScaleX(-1.0f);
				titleDistanceView.setScaleX(-1.0f);
				try{

					titleTimeView.setScaleX(-1.0f);

				}catch(Exception e){
					e.printStackTrace();
				}
				titleMaxSpeedView.setScaleX(-1.0f);
				try{
					titleSatelliteView.setScaleX(-1.0f);
				}catch(Exception e){
					e.printStackTrace();
				}

				try{
					titleAccuracyView.setScaleX(-1.0f);
				}catch(Exception e){
					e.printStackTrace();
				}

				try{

					titleSpeedView.setScaleX(-1.0f);
				}catch(Exception e){
					e.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		} else {
			try{
				statusView.setScaleX(1.0f);
				maxSpeedView.setScaleX(1.0f);
				refreshButton.setScaleX(1.0f);
				averageSpeedView.setScaleX(1.0f);
				unitView.setScaleX(1.0f);
				distanceView.setScaleX(1.0f);
				timeView.setScaleX(1.0f);
				currentSpeedView.setScaleX(1.0f);
				fabButton.setScaleX(1.0f);

			}catch(Exception e){
				e.printStackTrace();
			}

			try{
				altitudeView.setScaleX(1.0f);
				titleAverageView.setScaleX(1.0f);
				titleDistanceView.setScaleX(1.0f);
				try{
					titleTimeView.setScaleX(1.0f);

				}catch(Exception e){
					e.printStackTrace();
				}
				titleMaxSpeedView.setScaleX(1.0f);

				try{
					titleSatelliteView.setScaleX(1.0f);
				}catch(Exception e){
					e.printStackTrace();
				}

				try{
					titleAccuracyView.setScaleX(1.0f);
				}catch(Exception e){
					e.printStackTrace();
				}

				try{

					titleSpeedView.setScaleX(1.0f);
				}catch(Exception e){
					e.printStackTrace();
				}

			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * The dialog cannot be cancelled, so only a tap on one of the eight swatches closes it. Each
	 * swatch stores its colour under "speedocolor" with apply() and recolours the views at once.
	 */
	public void colorSelectora(View view) {
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(Maps.this);
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_select_color, null);

			builder.setCancelable(false);
			builder.setView(dialogView);

			final AlertDialog dialog = builder.create();
			dialog.show();

			ImageView img1 = (ImageView) dialogView.findViewById(R.id.color1);
			ImageView img2 = (ImageView) dialogView.findViewById(R.id.color2);
			ImageView img3 = (ImageView) dialogView.findViewById(R.id.color3);
			ImageView img4 = (ImageView) dialogView.findViewById(R.id.color4);
			ImageView img5 = (ImageView) dialogView.findViewById(R.id.color5);
			ImageView img6 = (ImageView) dialogView.findViewById(R.id.color6);
			ImageView img7 = (ImageView) dialogView.findViewById(R.id.color7);
			ImageView img8 = (ImageView) dialogView.findViewById(R.id.color8);

			img1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					prefsEditor.putString("speedocolor", "#ffffff");
					prefsEditor.apply();
					applyTextColor("#ffffff");
					dialog.dismiss();
				}
			});

			img2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					prefsEditor.putString("speedocolor", "#F3D129");
					prefsEditor.apply();
					applyTextColor("#F3D129");
					dialog.dismiss();
				}
			});

			img3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					prefsEditor.putString("speedocolor", "#D3461A");
					prefsEditor.apply();
					applyTextColor("#D3461A");

					dialog.dismiss();
				}
			});


			img4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Color.parseColor reads eight hex digits as alpha followed by RGB, so this
					// colour also carries transparency.
					prefsEditor.putString("speedocolor", "#F3DF9516");
					prefsEditor.apply();
					applyTextColor("#F3DF9516");

					dialog.dismiss();
				}
			});


			img5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					prefsEditor.putString("speedocolor", "#86E317");
					prefsEditor.apply();
					applyTextColor("#86E317");

					dialog.dismiss();
				}
			});

			img6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					prefsEditor.putString("speedocolor", "#E80F59");
					prefsEditor.apply();
					applyTextColor("#E80F59");

					dialog.dismiss();
				}
			});


			img7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					prefsEditor.putString("speedocolor", "#DAEF0A");
					prefsEditor.apply();
					applyTextColor("#DAEF0A");

					dialog.dismiss();
				}
			});


			img8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					prefsEditor.putString("speedocolor", "#13E3E0");
					prefsEditor.apply();
					applyTextColor("#13E3E0");

					dialog.dismiss();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Shows the layout that holds the option buttons.
	 */
	public void settingsOpen(View view) {
		try{
			buttonLayout.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public void setHud(View view) {
		try{
			// The assignment flips the flag first, and mirrorViews then receives the new value.
			mirrorViews(hudMirrored = !hudMirrored);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void openDesign(View view) {
		try{
			startActivity(new Intent(this, SelectUI.class));
		}catch(Exception e){
			e.printStackTrace();
		}

	}



	/**
	 * Each group of views has its own try block, so a null view in one group does not stop the
	 * other groups. A string that Color.parseColor cannot read throws in every block, and all
	 * colours stay as they were.
	 */
	public void applyTextColor(final String color) {

		try {

			currentSpeedView.setTextColor(Color.parseColor(color));
			distanceView.setTextColor(Color.parseColor(color));
			timeView.setTextColor(Color.parseColor(color));
			averageSpeedView.setTextColor(Color.parseColor(color));
			maxSpeedView.setTextColor(Color.parseColor(color));
			unitView.setTextColor(Color.parseColor(color));

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			titleAccuracyView.setTextColor(Color.parseColor(color));
			titleSatelliteView.setTextColor(Color.parseColor(color));
		} catch (Exception e) {
			e.printStackTrace();

		}

		try {

			altitudeView.setTextColor(Color.parseColor(color));
			titleAverageView.setTextColor(Color.parseColor(color));
			titleDistanceView.setTextColor(Color.parseColor(color));
			titleMaxSpeedView.setTextColor(Color.parseColor(color));
			titleTimeView.setTextColor(Color.parseColor(color));

			titleSpeedView.setTextColor(Color.parseColor(color));

		} catch (Exception e) {

			e.printStackTrace();
		}

		try{
			border2View.setBackgroundColor(Color.parseColor(color));
			border4View.setBackgroundColor(Color.parseColor(color));
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Works from the default display's pixel size rather than the Configuration.
	 */
	public int getScreenOrientation()
	{
		try{
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Equal width and height count as landscape, and so does a failure.
			return metrics.widthPixels < metrics.heightPixels ?
					Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		}catch(Exception e){
			e.printStackTrace();
		}
		return Configuration.ORIENTATION_LANDSCAPE;

	}

	/**
	 * The connection callbacks do nothing. startLocationUpdates is called straight after connect()
	 * in connectLocationClient, not from here.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
	}

	/**
	 * Only the settings check happens here. It builds a high-accuracy request with a 1 s interval
	 * and asks the Settings API whether the device settings meet it, and LocationSettingsCallback
	 * receives the answer. Fixes still arrive through LocationManager.
	 */
	public void startLocationUpdates() {
		try{

			locationRequest = LocationRequest.create();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(1000);
			locationRequest.setFastestInterval(1 * 1000);


			settingsBuilder = new LocationSettingsRequest.Builder();
			settingsBuilder.addLocationRequest(locationRequest);
			try {
				LocationSettingsRequest settingsRequest = settingsBuilder.build();
				LocationServices.SettingsApi.checkLocationSettings(locationClient, settingsRequest).setResultCallback(new LocationSettingsCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Exception e){

			e.printStackTrace();
		}
	}



	@Override
	public void onConnectionSuspended(int cause) {
	}


	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}


	public void connectLocationClient() {

		try{
			// Drops any earlier client, so repeated calls from onResume or onGpsStatusChanged do
			// not leave two clients connected.
			if (locationClient != null) locationClient.disconnect();
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(appContext);
			builder.addApi(LocationServices.API);
			builder.addConnectionCallbacks(this);
			builder.addOnConnectionFailedListener(this);
			locationClient = builder.build();
			locationClient.connect();
			startLocationUpdates();

		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onGpsStatusChanged(int event) {
		// FIRST_FIX and STARTED are ignored. SATELLITE_STATUS and STOPPED drive the UI and the
		// client.
		switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				try{
					GpsStatus status = locationManager.getGpsStatus(null);
					Iterable<GpsSatellite> sats = status.getSatellites();
					// Only satellites used in the fix are counted. For example, with 8 visible but
					// 0 used, the screen is reset to searching.
					int count = 0;
					for (GpsSatellite sat : sats) {
						if (sat.usedInFix())
							count++;
					}
					// With no satellites in the fix, the trip is halted: the service stops, both
					// buttons are hidden, the waiting text is shown, and onLocationChanged brings
					// the button back once a fix with accuracy arrives.
					if (count == 0) {
						fabButton.setText(R.string.start_meter);
						meterState.stopped = false;
						meterRunning = false;
						statusView.setText("");
						stopService(new Intent(this.getBaseContext(), ServiceMaps.class));
						fabButton.setVisibility(View.INVISIBLE);
						refreshButton.setVisibility(View.INVISIBLE);
						statusView.setText(R.string.gps_connecting_plz_wait);
						gpsSearching = true;
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				break;
			case GpsStatus.GPS_EVENT_STARTED:break;
			case GpsStatus.GPS_EVENT_STOPPED:
				// If GPS stopped because the provider was switched off, the API client runs the
				// settings check.
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					connectLocationClient();
				}
				break;
		}

	}

	@Override
	public void onLocationChanged(Location location) {

		try {
			if (location.hasAccuracy()) {
				try {
					if (gpsSearching) {
						statusView.setText("");
						fabButton.setVisibility(View.VISIBLE);
						// Refresh is shown only when the meter is not counting and a previous trip
						// left text in the max speed view.
						if (!meterState.stopped && !(maxSpeedView.getText().equals("")))
							refreshButton.setVisibility(View.VISIBLE);
						gpsSearching = false;
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {
				gpsSearching = true;
			}
			if (!location.hasSpeed())
				return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			// Until the map callback onMapReady has stored googleMap, it is null, and the marker and
			// camera steps throw into the catch below. The point is still added to routePoints,
			// and the speed update further down still runs.
			LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(position);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));

			// The point is added before drawRoute, which clears the map and redraws the route and
			// start flag. The pin is added after that, so only the latest pin stays on the map.
			routePoints.add(position);
			drawRoute(routePoints);

			googleMap.addMarker(markerOptions);

			// the camera only follows when the marker could be placed
			try {
				if (cameraZoomCount < 4) {
					try {
						// Above API 22 the zoom is 17. On older versions onMapReady caps the
						// maximum zoom at 16, so 16 is used there.
						if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
							googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17));

						}else{
							googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));

						}
						cameraZoomCount++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// After the first four jumps, the camera is recentred but keeps the zoom level
					// the user left.
					CameraPosition cameraPosition = googleMap.getCameraPosition();
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, cameraPosition.zoom));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			unitView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// Unit 0 is km/h, 1 is mph and 2 is knots. Any other value returns before
			// currentSpeedView.run() is called.
			if (prefs.getInt("Unit", 0) == 1) {
				try {
					if (prefs.getBoolean("speedLimit", false)) {
						// The limit is in the selected unit and defaults to 250. The check uses
						// the unrounded speed, so with a limit of 44, a speed of 20 m/s (72 km/h,
						// 44.74 mph) raises the alert even though 44 is displayed.
						long overSpeedValue = prefs.getInt("OverSpeed", 250);
						if ((location.getSpeed() * 3.6) * 0.621371 > overSpeedValue) {

							statusView.setText(getResources().getString(R.string.overSpeeding));
							overSpeedSound.start();

							// The Handler uses this thread's looper and clears the warning text 4
							// s later.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									statusView.setText("");
								}
							}, 4000);

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Worked example: 20 m/s × 3.6 = 72 km/h, and × 0.621371 = 44.74, which the int
				// cast truncates to 44. lastSpeed then takes 44 as the start of the next
				// animation.
				currentSpeedView.setNum(lastSpeed, (int) ((location.getSpeed() * 3.6) * 0.621371));
				lastSpeed = (int) ((location.getSpeed() * 3.6) * 0.621371);
			} else if (prefs.getInt("Unit", 0) == 0) {

				try {
					if (prefs.getBoolean("speedLimit", false)) {
						long overSpeedValue = prefs.getInt("OverSpeed", 250);
						if ((location.getSpeed() * 3.6) > overSpeedValue) {

							statusView.setText(getResources().getString(R.string.overSpeeding));
							overSpeedSound.start();

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									statusView.setText("");
								}
							}, 4000);

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				currentSpeedView.setNum(lastSpeed, (int) (location.getSpeed() * 3.6));
				lastSpeed = (int) (location.getSpeed() * 3.6);

			} else if (prefs.getInt("Unit", 0) == 2) {

				try {
					if (prefs.getBoolean("speedLimit", false)) {
						long overSpeedValue = prefs.getInt("OverSpeed", 250);
						// 72 km/h × 0.53995 = 38.88 knots, so 38 is displayed, while the limit
						// check uses 38.88.
						if (((location.getSpeed() * 3.6) * 0.53995) > overSpeedValue) {

							statusView.setText(getResources().getString(R.string.overSpeeding));
							overSpeedSound.start();

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									statusView.setText("");
								}
							}, 4000);

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				currentSpeedView.setNum(lastSpeed, (int) ((location.getSpeed() * 3.6) * 0.53995));
				lastSpeed = (int) ((location.getSpeed() * 3.6) * 0.53995);

			} else {
				return;
			}
			currentSpeedView.run();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the whole polyline from the list on every call, so the work grows with the number
	 * of points. An empty list fails at get(0) after the map has already been cleared and the
	 * empty polyline added.
	 */
	public void drawRoute(List<LatLng> list){

		try{
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.color(Color.RED);

			polylineOptions.width(5.0f);

			Iterator<LatLng> iterator = list.iterator();

			while( iterator.hasNext()) {
				LatLng point = iterator.next();
				polylineOptions.add(point);
			}

			// clear() also removes every earlier marker, so the start flag has to be added again
			// below.
			googleMap.clear();
			googleMap.addPolyline(polylineOptions);

			MarkerOptions markerOptions = new MarkerOptions();

			LatLng firstPoint = list.get(0);
			if (firstPoint == null) {
				throw new IllegalArgumentException("latlng cannot be null - a position is required.");
			}
			markerOptions.position(firstPoint);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.flag));

			googleMap.addMarker(markerOptions);

		}catch(Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * Map-ready callback that stores the map for onLocationChanged and drawRoute. An
	 * exception from a map call is caught by the outer catch, so it
	 * skips the remaining setup. The call with its own catch is the exception.
	 */
	@Override public void onMapReady(final GoogleMap gmap) {
		try{
			googleMap = gmap;
			UiSettings uiSettings = gmap.getUiSettings();
			uiSettings.setZoomControlsEnabled(true);

			try{
				googleMap.setMyLocationEnabled(true);
			}catch(Exception e){
				e.printStackTrace();
			}

			// On API 22 and below, zoom is capped at 16 and buildings are switched off.
			if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
				googleMap.setMaxZoomPreference(16.0f);
				googleMap.setBuildingsEnabled(false);

			}

			GoogleMap.OnMapClickListener mapListener = new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
				}
			};
			googleMap.setOnMapClickListener(mapListener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * stopped false means the meter is idle, so the first branch starts it. The chronometer base
	 * is set back by the stored elapsedTime, so with 90000 ms stored, counting continues from
	 * 00:01:30.
	 */
	public void onFabClick(View view) {
		try{
			if (!meterState.stopped) {
				meterRunning = true;
				fabButton.setText(R.string.stop_meter);
				meterState.stopped = true;
				timeView.setBase(SystemClock.elapsedRealtime() - meterState.elapsedTime);
				timeView.start();
				meterState.running = true;
				startService(new Intent(getBaseContext(), ServiceMaps.class));
				refreshButton.setVisibility(View.INVISIBLE);
				return;
			}
			// Stopping leaves the chronometer ticking. Its listener then shows the stored
			// elapsedTime, so the display freezes at the time of the stop.
			meterRunning = false;
			meterStopped = true;
			fabButton.setText(R.string.start_meter);
			meterState.stopped = false;
			statusView.setText("");
			stopService(new Intent(getBaseContext(), ServiceMaps.class));
			refreshButton.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void onRefreshClick(View view) {
		try{
			meterStopped = false;
			// The timestamp uses the device's default locale and time zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm  -  dd-MM-yyyy");
			String dateText = simpleDateFormat.format(new Date());
			// The summary is four lines of "label = value", taken from the texts the views
			// currently show rather than from meterState.
			String meterData =
					getResources().getString(R.string.max_speed) + " = " + maxSpeedView.getText().toString()
					+ "\n" + getResources().getString(R.string.average_speed) + " = " + averageSpeedView.getText()
							.toString() + "\n" + getResources().getString(R.string.distance) +
					" = " + distanceView.getText().toString() + "\n" + getResources().getString(R.string.time) + " = " + timeView.getText()
							.toString();

			statsDatabase.saveStat(dateText, meterData);
			// The reset comes after saveStat, because resetMeter empties the views the summary was
			// read from.
			resetMeter();
			stopService(new Intent(this.getBaseContext(), ServiceMaps.class));
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Blanks the stats views, stops the chronometer and replaces meterState with a fresh
	 * SpeedStats that carries the current listener.
	 */
	public void resetMeter() {
		try{
			fabButton.setText(R.string.start_meter);
			refreshButton.setVisibility(View.INVISIBLE);
			timeView.stop();
			maxSpeedView.setText("");
			averageSpeedView.setText("");
			distanceView.setText("");
			timeView.setText("00:00:00");

			meterState = new SpeedStats(statsListener);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		try{
			if (backPressCount <= 0) {

				backPressCount++;
				Toast.makeText(Maps.this,
						getResources().getString(R.string.press_again_to_go_back), Toast.LENGTH_LONG).show();

			} else {
				meterState.stopped = false; // the trip stored on pause is a stopped one
				stopService(new Intent(this.getBaseContext(), ServiceMaps.class));
				this.finish();

				overSpeedSound.stop();
			}
		}catch(Exception e){
			// On any failure the activity still finishes.
			e.printStackTrace();
			this.finish();
		}


	}

	@Override
	public void onResume() {

		try{
			super.onResume();

			// The status stays in the searching state until a fix with accuracy arrives.
			gpsSearching = true;
			String json = prefs.getString("data", "");

			// While the meter is counting, the in-memory static state is kept. Otherwise it is
			// restored from JSON, and an empty string makes Gson return null, which is handled
			// below.
			if (!meterState.stopped)
				meterState = new Gson().fromJson(json, SpeedStats.class);

			if (meterState == null)
				meterState = new SpeedStats(statsListener);
			else
				meterState.listener = statsListener;

			if (locationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
				// Requests GPS fixes every 500 ms with a minimum distance of 0 m, and only when
				// the device has a GPS provider.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0f, this);
			}

			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				connectLocationClient();
			}
			locationManager.addGpsStatusListener(this);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		try{
			super.onPause();
			locationManager.removeUpdates(this);

			SharedPreferences.Editor prefsEditor = prefs.edit();
			Gson gson = new Gson();
			String json = gson.toJson(meterState);
			prefsEditor.putString("data", json);

			// commit() writes synchronously, so the state is on disk before this method returns.
			prefsEditor.commit();
			locationManager.removeGpsStatusListener(this);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Attaches the tick listener to the current Chronometer and restarts it from the stored
	 * elapsed time. It has to run again after every setContentView, because a new Chronometer is
	 * created each time.
	 */
	public final void startChronometer(){

		timeView.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			public boolean alternate = true;

			@Override
			public void onChronometerTick(Chronometer chronometer) {

				// While the meter counts, the elapsed time comes from the chronometer base.
				// Otherwise the stored value is shown unchanged.
				long elapsedTime = Maps.meterState.stopped ? SystemClock.elapsedRealtime() -
						chronometer.getBase() : Maps.meterState.elapsedTime;
				Maps.meterState.elapsedTime = elapsedTime;

				int hours, minutes, seconds;
				String time, h, m, s;

				// Worked example: 3725000 ms gives 1 hour with 125000 left, then 2 minutes with
				// 5000 left, then 5 seconds, which is shown as "01:02:05". Hours of 100 or more
				// are shown with three digits.
				hours = (int)(elapsedTime / (60*60*1000));
				elapsedTime -= hours * (60*60*1000);
				minutes = (int)elapsedTime / (60*1000);
				elapsedTime -= minutes * (60*1000);
				seconds = (int)elapsedTime / (1000);

				StringBuilder hoursText = new StringBuilder();
				if(hours < 10) {
					hoursText.append("0");
					hoursText.append(hours);
				}
				else {
					hoursText.append(hours);

				}
				h = hoursText.toString();

				StringBuilder minutesText = new StringBuilder();
				if(minutes < 10) {
					minutesText.append("0");
					minutesText.append(minutes);
				}
				else {
					minutesText.append(minutes);

				}
				m = minutesText.toString();

				s = seconds < 10 ? "0" + seconds : "" + seconds;

				time = h + ":" + m + ":" + s;
				chronometer.setText(time);

				StringBuilder sb;

				if (Maps.meterState.stopped) {
					sb = new StringBuilder();
				} else {
					// while the meter is not running, only every second tick sets the text again
					if (!alternate) {
						alternate = true;
						return;
					}
					alternate = false;
					sb = new StringBuilder();
				}

				sb.append(h);
				sb.append(":");
				sb.append(m);
				sb.append(":");
				sb.append(s);
				chronometer.setText(sb.toString());

			}
		});
		// The base matches the stored time, so the onFabClick arithmetic and the tick arithmetic
		// agree.
		timeView.setBase(SystemClock.elapsedRealtime() - meterState.elapsedTime);
		timeView.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			super.onConfigurationChanged(newConfig);
			try{
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					showLandscapeLayout();

				} else if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
					showPortraitLayout();

				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * setContentView replaces every view, so bindViews must run before anything else. Colour,
	 * font, chronometer, button state, stats, status text and mirroring are then all restored from
	 * fields.
	 */
	public final void showPortraitLayout() {
		try{
			Log.e("Maps", "Portrait Called");
			setContentView(R.layout.activity_map_land);
			bindViews();
			updateUnitLabel();
			applyTextColor(prefs.getString("speedocolor", "#ffffff"));
			applyDigitalFont();
			updateUnitLabel();
			startChronometer();
			if(meterStopped){
				refreshButton.setVisibility(View.VISIBLE);
			}
			else{
				refreshButton.setVisibility(View.INVISIBLE);
			}
			if (meterRunning) {
				fabButton.setText(R.string.stop_meter);
			} else {
				fabButton.setText(R.string.start_meter);
			}
			updateStatsDisplay();

			if (!gpsSearching) {

				statusView.setText("");
			} else {
				statusView.setText(R.string.gps_connecting_plz_wait);

			}
			if (hudMirrored) {
				mirrorViews(true);
			} else {
				mirrorViews(false);
			}

		}catch(Exception e){
			e.printStackTrace();
		}


	}



	public final void applyDigitalFont()
	{
		try{
			// The font is loaded again on every call. A missing asset throws, is caught, and the
			// views keep their default typeface.
			Typeface digitalFont = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
			currentSpeedView.setTypeface(digitalFont);
			unitView.setTypeface(digitalFont);
			timeView.setTypeface(digitalFont);
			maxSpeedView.setTypeface(digitalFont);
			averageSpeedView.setTypeface(digitalFont);
			distanceView.setTypeface(digitalFont);

		}catch(Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * Unit 1 is shown as mph, 0 as the KMHr string and 2 as kn, and any other value leaves the
	 * text unchanged.
	 */
	public final void updateUnitLabel()
	{
		try{
			if (prefs.getInt("Unit", 0) == 1) {
				unitView.setText("mph");

			} else if (prefs.getInt("Unit", 0) == 0) {
				unitView.setText(getResources().getString(R.string.KMHr));
			} else if (prefs.getInt("Unit", 0) == 2) {
				unitView.setText("kn");

			}
			// The unit stays hidden until onLocationChanged shows it on the next fix that reports
			// a speed.
			unitView.setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * Runs from the stats listener and after each relayout. The unit picks the formatter, and
	 * "auto_average" picks the Checked variant of the average.
	 */
	public final void updateStatsDisplay()
	{
		try{
			if (prefs.getInt("Unit", 0) == 1) {


				maxSpeedView.setText(meterState.formatMaxMph());

				distanceView.setText(meterState.formatDistanceMiles());
				if (prefs.getBoolean("auto_average", false)) {
					averageSpeedView.setText(meterState.formatAverageMphChecked());

				} else {
					averageSpeedView.setText(meterState.formatAverageMph());
				}


			} else if (prefs.getInt("Unit", 0) == 0) {


				maxSpeedView.setText(meterState.formatMaxKmh());

				distanceView.setText(meterState.formatDistanceKm());


				if (prefs.getBoolean("auto_average", false)) {
					averageSpeedView.setText(meterState.formatAverageKmhChecked());

				} else {
					averageSpeedView.setText(meterState.formatAverageKmh());

				}
			} else if (prefs.getInt("Unit", 0) == 2) {


				maxSpeedView.setText(meterState.formatMaxKnots());

				distanceView.setText(meterState.formatDistanceNm());

				if (prefs.getBoolean("auto_average", false)) {
					averageSpeedView.setText(meterState.formatAverageKnotsChecked());

				} else {
					averageSpeedView.setText(meterState.formatAverageKnots());

				}


			}
		}catch(Exception e){
			e.printStackTrace();
		}


	}

	public final void bindViews() {
		try{
			// findViewById returns null for an id that the layout lacks. Null fields do not fail
			// here, but they throw later in methods such as mirrorViews and applyTextColor, which
			// guard those views with their own try blocks.
			statusView = (TextView) findViewById(R.id.status);

			maxSpeedView = (TextView) findViewById(R.id.maxSpeed);
			refreshButton = (Button) findViewById(R.id.refresh);
			averageSpeedView = (TextView) findViewById(R.id.averageSpeed);
			unitView = (TextView) findViewById(R.id.unita);
			distanceView = (TextView) findViewById(R.id.distance);
			timeView = (Chronometer) findViewById(R.id.time);

			LinearLayout llDigitalRoot = (LinearLayout) findViewById(R.id.llDigitalRoot);
			ScreenUtils.applyInsets(this, llDigitalRoot);
			buttonLayout = (LinearLayout) findViewById(R.id.allBtLayout);
			currentSpeedView = (com.chrischeng.risenumbertextview.RiseNumberTextView) findViewById(R.id.currentSpeed);


			progressBar = (ProgressBar) findViewById(R.id.progressBarCircularIndeterminate);
			fabButton = (Button) findViewById(R.id.fab);
			try{
				altitudeView =(TextView) findViewById(R.id.textAltitude);

				titleAverageView =(TextView)findViewById(R.id.titleAverageSpeed);
				titleDistanceView =(TextView)findViewById(R.id.titleDistance);
				titleTimeView =(TextView)findViewById(R.id.titleTime);
				titleMaxSpeedView =(TextView)findViewById(R.id.titleMaxSpeed);
				titleSatelliteView =(TextView)findViewById(R.id.titleSatellite);
				titleAccuracyView =(TextView)findViewById(R.id.titleAccuracy);
				// The speed title is bound through the id textView.
				titleSpeedView =(TextView)findViewById(R.id.textView);

			}catch(Exception e){
				e.printStackTrace();
			}

			try{
				border2View = findViewById(R.id.border2);
				border4View = findViewById(R.id.border4);
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Follows the same steps as showPortraitLayout, except that updateUnitLabel is called only
	 * once.
	 */
	public final void showLandscapeLayout() {
		try{
			Log.e("Maps :", "LandScape Called");
			setContentView(R.layout.activity_map_land);
			bindViews();
			updateUnitLabel();
			applyTextColor(prefs.getString("speedocolor", "#ffffff"));
			applyDigitalFont();
			startChronometer();
			if(meterStopped){
				refreshButton.setVisibility(View.VISIBLE);
			}
			else{
				refreshButton.setVisibility(View.INVISIBLE);
			}
			if (meterRunning) {
				fabButton.setText(R.string.stop_meter);
			} else {
				fabButton.setText(R.string.start_meter);
			}
			updateStatsDisplay();
			if (!gpsSearching) {

				statusView.setText("");
			} else {
				statusView.setText(R.string.gps_connecting_plz_wait);

			}
			if (hudMirrored) {
				mirrorViews(true);
			} else {
				mirrorViews(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}


	}
}
