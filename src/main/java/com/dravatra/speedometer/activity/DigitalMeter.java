/*
 * Runs a full-screen digital speedometer. Each GPS location update's speed is converted to km/h,
 * mph or knots according to the "Unit" preference, animated in speedView, and checked against a
 * stored speed limit that triggers a warning. The current trip is held in the static tripData: the
 * start/stop button flips its stopped flag, drives the chronometer and starts or stops
 * DigitalServices, and SpeedStats calls back through tripListener so updateStats can refresh max,
 * average and distance. The layout comes from the "design" preference and the orientation, and
 * every rebuild must run bindViews before the color, typeface, chronometer and mirror steps,
 * because setContentView replaces all views. onPause saves tripData as JSON under "data", onResume
 * restores it and registers for GPS again, and the refresh button writes the shown stats to
 * StatsDatabase before starting a new trip.
 */
package com.dravatra.speedometer.activity;

import android.app.Activity;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chrischeng.risenumbertextview.RiseNumberTextView;
import com.google.android.gms.location.LocationRequest;
import com.dravatra.speedometer.R;
import com.dravatra.speedometer.services.DigitalServices;

import app.speedometer.SpeedStats;
import app.speedometer.StatsDatabase;

import callback.LocationSettingsCallback;

import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import com.google.android.gms.location.LocationSettingsRequest;

import com.google.android.gms.common.api.GoogleApiClient;

import util.ScreenUtils;

import com.google.gson.Gson;

public class DigitalMeter extends Activity implements LocationListener, GpsStatus.Listener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Border views take the same color as the text; a design without them makes the last block of
     * applyTextColor throw, and that exception is caught there.
     */
    public View topBorder,bottomBorder;
    public TextView statusView, unitView, maxSpeedView, averageSpeedView;
    public Button refreshButton, startStopButton;
    /**
     * The first back press only shows a toast and raises this count; any later press finishes the
     * activity.
     */
    public int backPressCount = 0;
    /**
     * Toggled by setHud and reapplied after each layout rebuild, so mirroring survives rotation
     * and design changes.
     */
    public boolean hudMirrored = false;
    public RiseNumberTextView speedView;
    public Chronometer chronometer;
    /**
     * Static, so one trip object is shared by every instance of this activity in the process and
     * stays reachable after an instance is destroyed; onResume may replace it with the copy saved
     * in preferences.
     */
    public static SpeedStats tripData;
    public SpeedStats.Listener tripListener;
    public LocationManager locationManager;
    public StatsDatabase tripHistory;
    /**
     * Set when a status event reports no satellites in use or a location arrives without accuracy;
     * the next location with accuracy clears it and re-enables the start button.
     */
    public boolean gpsSignalLost;
    /**
     * Last shown speed in the current unit; it is the start value of the next animation in
     * onLocationChanged.
     */
    public int lastSpeed = 0;
    public TextView distanceView;
    public Context appContext;
    public MediaPlayer overSpeedPlayer;
    public SharedPreferences prefs;
    /**
     * True from a user stop until refresh saves the trip; layout rebuilds read it to decide
     * whether the refresh button is visible.
     */
    public boolean tripStopped = false;
    /**
     * Tracks whether the trip is being timed, so a rebuilt layout shows the matching start or stop
     * label.
     */
    public boolean running = false;
    public TextView averageTitleView,distanceTitleView,maxSpeedTitleView,timeTitleView,captionView;
    public GoogleApiClient  locationClient;
    public LocationRequest locationRequest;
    public LocationSettingsRequest.Builder locationSettingsBuilder;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Set by openDesign so that onResume rebuilds the layout once, with the design chosen in
     * SelectUI, and then clears it.
     */
    public boolean returningFromDesign=false;
    /**
     * Builds a high-accuracy request and asks the Settings API to check the device's location
     * settings against it using locationClient, with the result going to a
     * LocationSettingsCallback that holds this activity. connectLocationClient builds
     * locationClient before calling here; any exception is only printed.
     */
    public void startLocationUpdates()
    {

        try {
            // The two 1000 values are in milliseconds.
            locationRequest = LocationRequest.create();

                // high-accuracy priority
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(1000);
                locationRequest.setFastestInterval(1000);


            // Kept in a field; a new builder replaces it on each call.
            locationSettingsBuilder = new LocationSettingsRequest.Builder();
            locationSettingsBuilder.addLocationRequest(locationRequest);
            try {
                LocationSettingsRequest locationSettingsRequest = locationSettingsBuilder.build();
                // checks the device's location settings against the request
                LocationServices.SettingsApi.checkLocationSettings(locationClient, locationSettingsRequest)
                        .setResultCallback(new LocationSettingsCallback(DigitalMeter.this));
            }catch (Exception e){e.printStackTrace();}

        }
        catch (Exception e){e.printStackTrace();}
    }
    /**
     * Installs a tick listener that formats the elapsed time as HH:MM:SS, then sets the base so
     * the display continues from tripData.elapsedTime rather than from zero. Runs on every layout
     * rebuild, because the chronometer view is replaced each time.
     */
    public final void startChronometer() {

        try {
            chronometer
                    .setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        // Alternates on each tick while the trip is not being timed.
                        boolean showOnThisTick = true;

                        @Override
                        public void onChronometerTick(Chronometer chronometer) {

                            long time;
                            // In this class stopped == true marks a trip being timed (onFabClick
                            // sets it on start). Elapsed time is then measured from the
                            // chronometer base and written back into the trip; otherwise the
                            // stored value is shown unchanged.
                            if (tripData.stopped) {
                                time = SystemClock.elapsedRealtime()
                                        - chronometer.getBase();

                                tripData.elapsedTime = time;
                            } else {
                                time = tripData.elapsedTime;
                            }
                            // Example: 3,723,000 ms gives hours 1, minutes (3,723,000 - 3,600,000)
                            // / 60,000 = 2 and seconds (123,000 - 120,000) / 1000 = 3, shown as
                            // "01:02:03". A part below 10 gets a leading zero; 100 hours or more
                            // prints with three digits.
                            int hours = (int) (time / 3600000);
                            int minutes = (int) (time - hours * 3600000) / 60000;
                            int seconds = (int) (time - hours * 3600000 - minutes * 60000) / 1000;
                            String timeText = "";
                            if (hours < 10) {
                                timeText += "0" + hours;
                            } else {
                                timeText += "" + hours + "";
                            }
                            timeText += ":";
                            if (minutes < 10) {
                                timeText += "0" + minutes;
                            } else {
                                timeText += minutes + "";
                            }
                            timeText += ":";
                            if (seconds < 10) {
                                timeText += "0" + seconds;
                            } else {
                                timeText += "" + seconds;
                            }

                            // Setting the text on every tick means the view shows the chosen time
                            // source each second, whether timed or not.
                            chronometer.setText(timeText);
                            if (tripData.stopped)
                                chronometer.setText(timeText);
                            else if (showOnThisTick) {
                                showOnThisTick = false;
                                chronometer.setText(timeText);
                            } else {
                                showOnThisTick = true;
                            }
                        }
                    });
            // Backdating the base by the stored elapsed time lets a resumed or rotated trip keep
            // counting: with 90,000 ms stored, the base is now minus 90 s and the next tick reads
            // 00:01:30.
            chronometer
                    .setBase(SystemClock.elapsedRealtime() - tripData.elapsedTime);
            chronometer.start();
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Chooses the landscape layout from "design" (1, 2 or 3, default 1; any other value keeps the
     * current content view). It then rebinds the views and restores the unit label, color,
     * typeface, chronometer, button states, stats and mirroring from fields. This is the same
     * order as applyPortraitUi.
     */
    public final void applyLandscapeUi() {
        try {
            try {
                if (prefs.getInt("design", 1) == 1) {
                    setContentView(R.layout.activity_digital_meter_land);
                } else if (prefs.getInt("design", 1) == 2) {
                    setContentView(R.layout.activity_digital_design_two_land);
                } else if (prefs.getInt("design", 1) == 3) {
                    setContentView(R.layout.activity_digital_design_three_land);
                }
            }catch (Exception e){e.printStackTrace();}
            // setContentView replaced every view, so the fields must be looked up again before any
            // step below touches them.
            bindViews();

            updateUnitLabel();
            applyTextColor(prefs.getString("speedocolor", "#ffffff"));
            applyTypeface();
            startChronometer();
            // The refresh button stays visible only while a stopped trip waits to be saved.
            if (tripStopped) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.INVISIBLE);

            }

            if (running) {
                startStopButton.setText(R.string.stop_meter);
            } else {
                startStopButton.setText(R.string.start_meter);
            }
            // The new views start blank, so the stats are refilled from tripData.
            updateStats();
            if (hudMirrored) {
                applyMirror(true);
            } else {
                applyMirror(false);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Start/stop handler. If the trip is not timed, it marks the trip timed, backdates the
     * chronometer so time continues, starts DigitalServices and hides refresh. Otherwise it stops
     * the service and shows refresh so the trip can be saved. The chronometer keeps ticking after
     * a stop, but the tick listener then shows the stored elapsedTime.
     */
    public void onFabClick(View view) {
        try {
            if (!tripData.stopped) {
                running = true;
                startStopButton.setText(R.string.stop_meter);
                // true here means the trip is being timed; the tick listener and onResume read it
                // that way.
                tripData.stopped = true;
                chronometer.setBase(SystemClock.elapsedRealtime()
                        - tripData.elapsedTime);
                chronometer.start();
                tripData.running = true;
                startService(new Intent(getBaseContext(),
                        DigitalServices.class));
                refreshButton.setVisibility(View.INVISIBLE);
            } else {
                running = false;
                tripStopped = true;
                startStopButton.setText(R.string.start_meter);
                tripData.stopped = false;
                stopService(new Intent(getBaseContext(),
                        DigitalServices.class));
                refreshButton.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onGpsStatusChanged(int status) {
         // When GPS stops with the provider disabled, a new location client is built and the
         // settings check runs.
         switch (status) {
             case GpsStatus.GPS_EVENT_STOPPED:
                 if (!locationManager
                         .isProviderEnabled(LocationManager.GPS_PROVIDER))
                     connectLocationClient();
                 break;
             case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                 try {
                     GpsStatus gpsStatus = locationManager.getGpsStatus(null);

                     Iterable<GpsSatellite> satellites = gpsStatus
                             .getSatellites();

                     // Counts satellites reported as used for the current position; zero means no
                     // usable position.
                     int count = 0;
                     Iterator<GpsSatellite> iterator = satellites.iterator();
                     while (iterator.hasNext()) {
                         if (iterator.next().usedInFix()) {
                             count++;
                         }

                     }
                     // With no satellites in use, the trip is halted as on a stop, except that
                     // refresh stays hidden and the start button is disabled until a location with
                     // accuracy arrives in onLocationChanged.
                     if (count == 0) {
                         startStopButton.setText(R.string.start_meter);
                         tripData.stopped = false;
                         running = false;
                         startStopButton.setEnabled(false);
                         stopService(new Intent(getBaseContext(),
                                 DigitalServices.class));
                         refreshButton.setVisibility(View.INVISIBLE);
                         gpsSignalLost = true;
                     }
                 }catch (Exception e){e.printStackTrace();}
                 break;
         }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            try {
                if (location.hasAccuracy()) {
                    // Recovery after a loss: the status is cleared and start re-enabled. Refresh
                    // is shown only if the trip is not timed and a max speed is displayed, that
                    // is, a stopped trip still holds data to save.
                    if (gpsSignalLost) {
                        statusView.setText("");
                        startStopButton.setEnabled(true);
                        if (!tripData.stopped
                                && !maxSpeedView.getText().equals("")) {
                            refreshButton.setVisibility(View.VISIBLE);
                        }
                        gpsSignalLost = false;
                    }
                } else {
                    gpsSignalLost = true;
                }
                // Locations without speed only update the signal state above.
                if (!location.hasSpeed()) {

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {

                    // Unit 1 is mph: getSpeed is in m/s, ×3.6 gives km/h and ×0.621371 gives mph.
                    // For example 10 m/s → 36 km/h → 22.37, shown as 22 because the int cast
                    // truncates.
                    if (prefs.getInt("Unit", 0) == 1) {

                        try {
                            if (prefs.getBoolean("speedLimit", false)) {
                                // The limit is read from "OverSpeed" (default 250) and compared in
                                // the selected unit, so one stored number means a different speed
                                // in each unit.
                                long limit = prefs.getInt("OverSpeed", 250);
                                if ((3.6 * location.getSpeed() * .621371) > limit) {
                                    showOverSpeedWarning();
                                    // Each location over the limit shows the warning again,
                                    // restarts the sound and posts its own clear after 4000 ms, so
                                    // the text clears about 4 s after each warning.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            statusView.setText("");
                                        }
                                    }, 4000L);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // lastSpeed is the animation's start, so the display moves from the
                        // previous reading; it is then overwritten for the next location.
                        speedView.setNum(lastSpeed, (int) (3.6 * location.getSpeed() * .621371));
                        lastSpeed = (int) (3.6 * location.getSpeed() * .621371);
                        speedView.run();
                    } else if (prefs.getInt("Unit", 0) == 0) {
                        try {
                            if (prefs.getBoolean("speedLimit", false)) {
                                long limit = prefs.getInt("OverSpeed", 250);
                                if ((3.6 * location.getSpeed()) > limit) {
                                    showOverSpeedWarning();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            statusView.setText("");
                                        }
                                    }, 4000L);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        speedView.setNum(lastSpeed, (int) (3.6 * location.getSpeed()));
                        lastSpeed = (int) (3.6 * location.getSpeed());
                        speedView.run();
                    } else if (prefs.getInt("Unit", 0) == 2) {

                        try {
                            if (prefs.getBoolean("speedLimit", false)) {
                                long limit = prefs.getInt("OverSpeed", 250);
                                if ((3.6 * location.getSpeed() * .53995) > limit) {
                                    showOverSpeedWarning();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            statusView.setText("");
                                        }
                                    }, 4000L);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        speedView.setNum(lastSpeed, (int) (3.6 * location.getSpeed() * .53995));
                        lastSpeed = (int) (3.6 * location.getSpeed() * .53995);
                        speedView.run();
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
           if(returningFromDesign) {
               if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                   applyPortraitUi();
               } else if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                   applyLandscapeUi();
               }
               returningFromDesign = false;
           }
            // Starting as lost makes the first location with accuracy run the recovery branch in
            // onLocationChanged.
            gpsSignalLost = true;
            // Only an untimed trip is replaced by the saved JSON; a trip being timed keeps its
            // in-memory object. An absent or empty "data" string makes Gson return null, which the
            // next check handles.
            if (!tripData.stopped) {
                tripData = new Gson().fromJson(
                        prefs.getString("data", ""), SpeedStats.class);
            }
            // A new or deserialized trip gets tripListener, so its updates reach updateStats.
            if (tripData == null)
                tripData = new SpeedStats(tripListener);
            else
                tripData.listener = tripListener;
            // GPS updates are requested only when the device lists a GPS provider.
            if (locationManager.getAllProviders().indexOf(
                    LocationManager.GPS_PROVIDER) >= 0) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 500, 0, this);
            }
            if (!locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER))
                connectLocationClient();
            locationManager.addGpsStatusListener(this);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Layout click handler: flips the flag, then applies the new value.
     */
    public void setHud(View v) {
        try {
            applyMirror(hudMirrored = !hudMirrored);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /**
     * Mirrors the views horizontally with scaleX -1, or restores 1. Title and caption views sit in
     * their own try blocks because some designs lack them: findViewById returned null, the call
     * throws, and the catch lets the remaining views still change.
     */
    public final void applyMirror(boolean mirrored) {
        if (mirrored) {
            try {
                statusView.setScaleX(-1);
                maxSpeedView.setScaleX(-1);
                refreshButton.setScaleX(-1);
                averageSpeedView.setScaleX(-1);
                unitView.setScaleX(-1);
                distanceView.setScaleX(-1);
                chronometer.setScaleX(-1);
                speedView.setScaleX(-1);
                startStopButton.setScaleX(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{
            averageTitleView.setScaleX(-1);
            distanceTitleView.setScaleX(-1);
            try {
                timeTitleView.setScaleX(-1);
            }catch (Exception e2){e2.printStackTrace();}
            maxSpeedTitleView.setScaleX(-1);
            try {
                captionView.setScaleX(-1);
            }catch (Exception e2){e2.printStackTrace();}
            }catch (Exception e2){e2.printStackTrace();}
        } else {
            try {
            try {
                statusView.setScaleX(1);
                maxSpeedView.setScaleX(1);
                refreshButton.setScaleX(1);
                averageSpeedView.setScaleX(1);
                unitView.setScaleX(1);
                distanceView.setScaleX(1);
                chronometer.setScaleX(1);
                speedView.setScaleX(1);
                startStopButton.setScaleX(1);
            }catch (Exception e2){e2.printStackTrace();}try{
            averageTitleView.setScaleX(1);
            distanceTitleView.setScaleX(1);
            try {
                timeTitleView.setScaleX(1);
            }catch (Exception e){e.printStackTrace();}
            maxSpeedTitleView.setScaleX(1);
            try {
                captionView.setScaleX(1);
            }catch (Exception e){e.printStackTrace();}

            }catch (Exception e2){e2.printStackTrace();}
            }catch (Exception e){e.printStackTrace();}
        }
    }
    /**
     * A color string Color.parseColor cannot read throws IllegalArgumentException, and the first
     * block stops at its first view. The three blocks keep missing title or border views in a
     * design from blocking the others.
     */
    public void applyTextColor(String color) {
        try {
            speedView.setTextColor(Color.parseColor(color));
            distanceView.setTextColor(Color.parseColor(color));
            chronometer.setTextColor(Color.parseColor(color));
            averageSpeedView.setTextColor(Color.parseColor(color));
            maxSpeedView.setTextColor(Color.parseColor(color));
            unitView.setTextColor(Color.parseColor(color));
        }catch (Exception e){e.printStackTrace();}
        try{averageTitleView.setTextColor(Color.parseColor(color));
            distanceTitleView.setTextColor(Color.parseColor(color));
            maxSpeedTitleView.setTextColor(Color.parseColor(color));
            timeTitleView.setTextColor(Color.parseColor(color));
            captionView.setTextColor(Color.parseColor(color));}catch (Exception e){e.printStackTrace();}
        try{topBorder.setBackgroundColor(Color.parseColor(color));
        bottomBorder.setBackgroundColor(Color.parseColor(color));}catch (Exception e){e.printStackTrace();}
    }

    /**
     * Returns Configuration.ORIENTATION_PORTRAIT when the screen is taller than wide and
     * ORIENTATION_LANDSCAPE otherwise, including for square screens and on failure.
     */
    public int getOrientation() {

        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;
            int height = dm.heightPixels;

            if (width < height)
                return Configuration.ORIENTATION_PORTRAIT;
            else
                return Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Shows a dialog of eight swatches. Each swatch stores its color under "speedocolor", which
     * every layout rebuild reads, applies it at once and closes the dialog.
     */
    public void colorSelectora(View v) {
        try{
            AlertDialog.Builder colorDialogBuilder = new AlertDialog.Builder(this);
            final View colorDialogView = getLayoutInflater().inflate(R.layout.dialog_select_color, null);
            colorDialogBuilder.setView(colorDialogView);
            final AlertDialog alertDialog = colorDialogBuilder.create();
            alertDialog.show();
            ImageView color1=colorDialogView.findViewById(R.id.color1);
            color1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // apply() writes in the background; the views are recolored right away by the
                    // next call.
                    prefsEditor.putString("speedocolor", "#ffffff").apply();
                    applyTextColor("#ffffff");
                    alertDialog.dismiss();
                }
            });
            ImageView color2=colorDialogView.findViewById(R.id.color2);
            color2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefsEditor.putString("speedocolor", "#F3D129").apply();
                    applyTextColor("#F3D129");
                    alertDialog.dismiss();
                }
            });
            ImageView color3=colorDialogView.findViewById(R.id.color3);
            color3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefsEditor.putString("speedocolor", "#D3461A").apply();
                    applyTextColor("#D3461A");
                    alertDialog.dismiss();
                }
            });

            ImageView color4=colorDialogView.findViewById(R.id.color4);
            color4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefsEditor.putString("speedocolor", "#F3DF9516").apply();
                    applyTextColor("#F3DF9516");
                    alertDialog.dismiss();

                }
            });
            ImageView color5=colorDialogView.findViewById(R.id.color5);
            color5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefsEditor.putString("speedocolor", "#86E317").apply();
                    applyTextColor("#86E317");
                    alertDialog.dismiss();
                }
            });
            ImageView color6=colorDialogView.findViewById(R.id.color6);
            color6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefsEditor.putString("speedocolor", "#E80F59").apply();
                    applyTextColor("#E80F59");
                    alertDialog.dismiss();
                }
            });
            ImageView color7=colorDialogView.findViewById(R.id.color7);
            color7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefsEditor.putString("speedocolor", "#DAEF0A").apply();
                    applyTextColor("#DAEF0A");
                    alertDialog.dismiss();
                }
            });
            ImageView color8=colorDialogView.findViewById(R.id.color8);
            color8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefsEditor.putString("speedocolor", "#13E3E0").apply();
                    applyTextColor("#13E3E0");

                    alertDialog.dismiss();
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Called from onResume and from a GPS stop event whenever the GPS provider is disabled.
     */
    public void connectLocationClient() {
        try {
            if (locationClient != null) locationClient.disconnect();
            GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(appContext);
            clientBuilder.addApi(LocationServices.API);
            clientBuilder.addConnectionCallbacks(this);
            clientBuilder.addOnConnectionFailedListener(this);
            // Each call disconnects the client held in locationClient, then builds and connects a
            // new one. It then runs the settings check with the new client.
            locationClient = clientBuilder.build();
            locationClient.connect();
            startLocationUpdates();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Shows the over-speed text and starts the sound; the caller's delayed runnable clears the
     * text.
     */
    public void showOverSpeedWarning() {
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(getResources().getString(R.string.overSpeeding));
        overSpeedPlayer.start();
    }

    /**
     * Clears the shown stats, stops the chronometer and replaces tripData with a fresh SpeedStats.
     * onRefreshClick calls it after the old trip's texts are saved.
     */
    public void resetTrip() {
        try {
            startStopButton.setText(R.string.start_meter);
            refreshButton.setVisibility(View.INVISIBLE);
            chronometer.stop();
            maxSpeedView.setText("");
            averageSpeedView.setText("");
            distanceView.setText("");
            chronometer.setText("00:00:00");
            // The previous totals are dropped; tripListener is passed in so updates still reach
            // updateStats.
            tripData = new SpeedStats(tripListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Portrait counterpart of applyLandscapeUi, with the same rebuild order; the unit label is set
     * both before and after the typeface.
     */
    public final void applyPortraitUi() {

        try {
            inflatePortraitLayout();
            bindViews();
            updateUnitLabel();
            applyTextColor(prefs.getString("speedocolor", "#ffffff"));
            applyTypeface();
            updateUnitLabel();

            startChronometer();
            if (tripStopped) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.INVISIBLE);

            }
            if (running) {
                startStopButton.setText(R.string.stop_meter);
            } else {
                startStopButton.setText(R.string.start_meter);
            }
            updateStats();
            if (hudMirrored) {
                applyMirror(true);
            } else {
                applyMirror(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the portrait layout from "design"; a value other than 1 to 3 keeps the current
     * content view. onCreate also calls this before the first bindViews.
     */
    public final void inflatePortraitLayout() {
        try {
            if (prefs.getInt("design", 1) == 1) {
                setContentView(R.layout.activity_digital_meter_portrait);
            } else if (prefs.getInt("design", 1) == 2) {
                setContentView(R.layout.activity_digital_design_two_portrait);
            } else if (prefs.getInt("design", 1) == 3) {
                setContentView(R.layout.activity_digital_design_three_portrait);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up every field from the current content view and must follow each setContentView. A
     * view absent from a design comes back null instead of throwing, so later methods guard title
     * and border views with their own try blocks.
     */
    public final void bindViews() {
        try {

            statusView = (TextView) findViewById(R.id.status);
            maxSpeedView = (TextView) findViewById(R.id.maxSpeed);
            refreshButton = (Button) findViewById(R.id.refresh);
            averageSpeedView = (TextView) findViewById(R.id.averageSpeed);

            unitView = (TextView) findViewById(R.id.unita);
            distanceView = (TextView) findViewById(R.id.distance);
            chronometer = (Chronometer) findViewById(R.id.time);

            speedView = findViewById(R.id.currentSpeed);

            ScreenUtils.applyInsets(this, findViewById(R.id.llDigitalRoot));

            startStopButton = (Button) findViewById(R.id.fab);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            averageTitleView = (TextView) findViewById(R.id.titleAverageSpeed);
            distanceTitleView = (TextView) findViewById(R.id.titleDistance);
            timeTitleView = (TextView) findViewById(R.id.titleTime);
            maxSpeedTitleView = (TextView) findViewById(R.id.titleMaxSpeed);
            captionView = (TextView) findViewById(R.id.textView);
        }catch (Exception e){e.printStackTrace();}
        try {
            topBorder = findViewById(R.id.border2);
            bottomBorder = findViewById(R.id.border4);
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Loads the font from assets on each call and applies it to the six value views; title views
     * keep the layout's typeface.
     */
    public final void applyTypeface() {
        try {
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/digital.ttf");
            speedView.setTypeface(tf);
            unitView.setTypeface(tf);
            chronometer.setTypeface(tf);

            maxSpeedView.setTypeface(tf);
            averageSpeedView.setTypeface(tf);
            distanceView.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {

    }

    /**
     * Unit 0 is km/h, 1 is mph and 2 is knots, as in the speed and stats code.
     */
    public final void updateUnitLabel() {
        try {
            if (prefs.getInt("Unit", 0) == 1) {
                unitView.setText(getResources().getString(R.string.mph));
            } else if (prefs.getInt("Unit", 0) == 0) {
                unitView.setText(getResources().getString(R.string.KMHr));
            } else if (prefs.getInt("Unit", 0) == 2) {
                unitView.setText(getResources().getString(R.string.kn));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills max speed, distance and average from tripData in the selected unit. "auto_average"
     * picks the Checked variant of the average. It is called through tripListener and on each
     * layout rebuild; an unknown Unit leaves the texts as they are.
     */
    public final void updateStats() {
        try {
            if (prefs.getInt("Unit", 0) == 1) {
                maxSpeedView.setText(tripData.formatMaxMph());
                distanceView.setText(tripData.formatDistanceMiles());
                if(prefs.getBoolean("auto_average", false))
                averageSpeedView.setText(tripData.formatAverageMphChecked());
                else
                    averageSpeedView.setText(tripData.formatAverageMph());
            } else if (prefs.getInt("Unit", 0) == 0) {
                maxSpeedView.setText(tripData.formatMaxKmh());
                distanceView.setText(tripData.formatDistanceKm());
                if(prefs.getBoolean("auto_average", false))
                    averageSpeedView.setText(tripData.formatAverageKmhChecked());
                else                averageSpeedView.setText(tripData.formatAverageKmh());

            }   else if (prefs.getInt("Unit", 0) == 2) {
                maxSpeedView.setText(tripData.formatMaxKnots());
                distanceView.setText(tripData.formatDistanceNm());
                if(prefs.getBoolean("auto_average", false))
                    averageSpeedView.setText(tripData.formatAverageKnotsChecked());
                else    averageSpeedView.setText(tripData.formatAverageKnots());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            com.google.android.gms.location.LocationSettingsStates.fromIntent(intent);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The first press only warns. A later press marks the trip untimed, stops DigitalServices and
     * finishes; onPause then saves that untimed trip, and the next onResume loads it.
     */
    @Override
    public void onBackPressed() {
        try {
            if (backPressCount <= 0) {
                backPressCount++;
                Toast.makeText(DigitalMeter.this,
                        getResources().getString(R.string.press_again_to_go_back), Toast.LENGTH_LONG).show();
            } else {
                tripData.stopped = false; // the trip stored on pause is a stopped one
                stopService(new Intent(getBaseContext(),
                        DigitalServices.class));

                DigitalMeter.this.finish();
                overSpeedPlayer.stop();
            }
        }catch (Exception e){
            // Even when stopping fails, the activity still finishes.
            e.printStackTrace();
            DigitalMeter.this.finish();
        }
    }

    /**
     * The layout is picked from the new resource configuration, not from getOrientation's pixel
     * comparison.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                applyLandscapeUi();
            } else {
                applyPortraitUi();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Preferences are read first because inflatePortraitLayout needs "design"; bindViews must come
     * after the layout so the later steps find views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        inflatePortraitLayout();

        try {
            appContext = getApplicationContext();
        }catch (Exception e){e.printStackTrace();}
        try{
            // This first trip is built before tripListener is assigned below; onResume later sets
            // the listener on whichever trip object it keeps.
            tripData = new SpeedStats(tripListener);
            tripHistory = new StatsDatabase(this);
            bindViews();
        }catch (Exception e){e.printStackTrace();}
        try{
            speedView.setDecimalPlace(0);
            speedView.setDuration(800);
        }catch (Exception e){e.printStackTrace();}
        tripListener = new SpeedStats.Listener() {
            @Override
            public void onUpdate() {
                updateStats();
            }
        };

        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            applyTypeface();
        }catch (Exception e){e.printStackTrace();}
        try {
            // Shown until the first tick replaces it.
            chronometer.setText("00:00:00");
            startChronometer();
            applyTextColor(prefs.getString("speedocolor", "#ffffff"));
            updateUnitLabel();
        }catch (Exception e){e.printStackTrace();}

        try {
            // MediaPlayer.create returns null on failure; onDestroy checks for null before
            // releasing.
            overSpeedPlayer = MediaPlayer.create(DigitalMeter.this, R.raw.audiofull);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Frees the sound player and disconnects any location client built by connectLocationClient.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (overSpeedPlayer != null) overSpeedPlayer.release();
        if (locationClient != null) locationClient.disconnect();

    }

    /**
     * Unregisters the location and status listeners and saves the trip as JSON under "data";
     * commit() writes synchronously, so the save is complete before pausing ends.
     */
    @Override
    public void onPause() {
        try {
            super.onPause();
            locationManager.removeUpdates(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("data", new Gson().toJson(tripData));
            editor.commit();
            locationManager.removeGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }
    /**
     * Saves the current trip to StatsDatabase, then resets. The record body is built from the
     * texts on screen, so stored values keep the unit and format shown at save time, as four
     * "label = value" lines.
     */
    public void onRefreshClick(View v) {
        try {
            tripStopped = false;
            Date date = new Date();
            // HH is the 24-hour clock. This string becomes the record title.
            String format = "HH:mm  -  dd-MM-yyyy";
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            String title = formatter.format(date);
            tripHistory.saveStat(
                    title,
                    getResources().getString(R.string.max_speed)
                            + " = " + maxSpeedView.getText().toString()
                            + "\n"
                            + getResources().getString(
                            R.string.average_speed)
                            + " = "
                            + averageSpeedView.getText().toString() + "\n"
                            + getResources().getString(R.string.distance)

                            + " = " + distanceView.getText().toString()
                            + "\n" + getResources().getString(R.string.time)
                            + " = " + chronometer.getText().toString());
            // Resetting only after saving means the record reads the stats before the views are
            // cleared.
            this.resetTrip();
            stopService(new Intent(getBaseContext(),
                    DigitalServices.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    /**
     * Marks the return so onResume rebuilds with the design chosen in SelectUI.
     */
    public void openDesign(View v) {
        try {
            returningFromDesign = true;
            Intent designIntent = new Intent(this, SelectUI.class);
            startActivity(designIntent);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Requests the orientation opposite to the current one, judged by pixel size; the fixed
     * orientation stays requested until this is called again.
     */
    public void setOrientation1(View v) {
        try{
            int orientation = getOrientation();
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception e){e.printStackTrace();}
    }

}
