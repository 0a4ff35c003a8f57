/*
 * Runs a trip speedometer screen that turns GPS fixes into a needle position, a big digital speed
 * readout, an over-speed warning and a running trip clock. The activity listens to the platform
 * LocationManager directly and falls back to a Play services client plus a location-settings check
 * when the GPS provider is off. Trip totals live in the static SpeedStats object, which the meter
 * start and stop buttons toggle, a stats listener draws into the distance, average and maximum
 * fields, onPause serializes to preferences, and onResume restores. Rotation is handled in place
 * by re-inflating a portrait or landscape layout and rewiring every view from the saved fields. A
 * refresh action stores the shown totals through StatsDatabase and starts a fresh trip.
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
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.dravatra.speedometer.R;
import com.dravatra.speedometer.SpeedometerView;
import com.dravatra.speedometer.services.AnalogServices;

import com.google.android.gms.location.LocationServices;

import callback.LocationSettingsCallback;
import listeners.OrientationToggleListener;

import com.google.android.gms.location.LocationSettingsRequest;

import com.google.android.gms.common.api.GoogleApiClient;

import app.speedometer.SpeedStats;
import app.speedometer.StatsDatabase;

import util.ScreenUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * The activity is its own listener for platform location fixes, GPS status events and Play
 * services connection callbacks, so those callbacks all run against the same view fields and trip
 * state.
 */
public class AnalogMeter extends Activity implements LocationListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
        GpsStatus.Listener {

    public LocationManager locationManager;
    public TextView currentSpeedView;
    public TextView distanceView;
    public TextView averageSpeedView;
    public TextView maxSpeedView;
    public TextView statusView;
    public TextView timeTitle;
    public TextView averageSpeedTitle;
    public TextView distanceTitle;
    public TextView maxSpeedTitle;

    public Chronometer chronometer;

    /**
     * Static, so one trip object is shared across activity instances and outlives the re-inflation
     * done on rotation; it is replaced by resetMeter, by onResume when restoring from JSON, or
     * when onResume finds it null.
     */
    public static SpeedStats speedStats;
    /**
     * Receives one saved record per refresh click, keyed by the formatted timestamp built in
     * onRefreshClick.
     */
    public StatsDatabase reportWriter;

    public Button fabButton;
    public Button refreshButton;

    /**
     * Over-speed alert sound; it is started on each fix above the limit, stopped on the second
     * back press and released in onDestroy.
     */
    public MediaPlayer overSpeedPlayer;

    public SpeedometerView speedometerView;

    /**
     * Redraws the distance, average and maximum fields in the chosen unit; it is passed to every
     * new SpeedStats and reattached on resume.
     */
    public SpeedStats.Listener stateListener;
    /**
     * Counts back presses; the first one only shows a toast, and any later press finishes the
     * activity.
     */
    public int backPressCount = 0;
    /**
     * Set when a running meter is stopped and cleared by a refresh, so the refresh button's
     * visibility can be restored after the layout is re-inflated on rotation.
     */
    public boolean refreshAvailable = false;
    /**
     * True from resume until a fix with accuracy arrives, and again when no satellite is used in
     * the fix; while true, the start button may be disabled.
     */
    public boolean gpsUnavailable;
    /**
     * Mirrors speedStats.running for the screen's own use, so the start or stop label can be
     * restored after rotation.
     */
    public boolean meterRunning = false;

    public ImageButton orientationButton;


    public SharedPreferences preferences;
    /**
     * A single editor reused by every swatch in the color dialog; each write is applied at once.
     */
    public SharedPreferences.Editor preferencesEditor;
    public Context appContext;



    /**
     * Play services client that is built only when the GPS provider is found disabled; each
     * rebuild disconnects the previous one first.
     */
    public GoogleApiClient locationClient;

    public LocationRequest locationRequest;

    /**
     * Holds the settings-request builder from the latest startLocationUpdates call.
     */
    public LocationSettingsRequest.Builder settingsRequestBuilder;

    /**
     * Inflates the portrait layout, configures the gauge, builds the stats listener, finds views
     * and installs the clock and orientation handlers. Location updates are not requested here;
     * onResume does that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analog_meter_portrait);

        try {
            appContext = getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onResume runs after this and either creates a new SpeedStats or sets its listener to
        // stateListener, so the stats object ends up drawing through the listener built further
        // down.
        speedStats = new SpeedStats(stateListener);


        reportWriter = new StatsDatabase(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();


        //Find views
        fabButton = (Button) findViewById(R.id.fab);
        refreshButton = (Button) findViewById(R.id.refresh);
        // The refresh button stays hidden until a running meter is stopped, so a trip can only be
        // saved once it has been stopped.
        refreshButton.setVisibility(View.INVISIBLE);

        speedometerView = (SpeedometerView) findViewById(R.id.speedometer);

        averageSpeedTitle = (TextView) findViewById(R.id.titleAverageSpeed);
        distanceTitle = (TextView) findViewById(R.id.titleDistance);
        timeTitle = (TextView) findViewById(R.id.titleTime);
        maxSpeedTitle = (TextView) findViewById(R.id.titleMaxSpeed);

        LinearLayout llDigitalRoot = (LinearLayout) findViewById(R.id.llDigitalRoot);
        // Pads the root of the digital readout by the window insets; it is repeated for each
        // layout inflated on rotation.
        ScreenUtils.applyInsets(AnalogMeter.this, llDigitalRoot);

        try {
            // The gauge scale runs from 0 to 300 in the current unit, with a labelled major tick
            // every 25.
            speedometerView.setMaxSpeed(300);
            speedometerView.setMajorTickStep(25);
            speedometerView.setMinorTicks(1);



            // Configure value range colors
            speedometerView.addColorRange(-10, 100, Color.GREEN);
            speedometerView.addColorRange(100, 125, Color.YELLOW);
            // The bands run from -10 to 350, past both ends of the 0 to 300 scale, so every needle
            // position falls inside a band. For example, a speed of 110 lies in the 100 to 125
            // yellow band.
            speedometerView.addColorRange(125, 350, Color.RED);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tick labels show the rounded whole value, so a tick at 87.6 would read "88".
        speedometerView.setLabelConverter(new SpeedometerView.LabelConverter() {
            @Override
            public String convert(double progress, double maxProgress) {
                return String.valueOf((int) Math.round(progress));
            }
        });


        try {

            // The Unit preference selects the unit: 1 is miles per hour with miles, 0 is
            // kilometres per hour with kilometres, and 2 is knots with nautical miles. When
            // auto_average is set, the Checked variant of the average formatter is used.
            stateListener = new SpeedStats.Listener() {
                public void onUpdate() {
                    try {
                        // The preference is read again on every update, so a unit change takes
                        // effect on the next stats update. Any other Unit value leaves the three
                        // fields as they are.
                        if (preferences.getInt("Unit", 0) == 1) {
                            maxSpeedView.setText(speedStats.formatMaxMph());
                            distanceView.setText(speedStats.formatDistanceMiles());
                            if (preferences.getBoolean("auto_average", false)) {
                                averageSpeedView.setText(speedStats.formatAverageMphChecked());
                            } else {
                                averageSpeedView.setText(speedStats.formatAverageMph());
                            }
                        } else if (preferences.getInt("Unit", 0) == 0) {
                            maxSpeedView.setText(speedStats.formatMaxKmh());
                            distanceView.setText(speedStats.formatDistanceKm());
                            if (preferences.getBoolean("auto_average", false)) {
                                averageSpeedView.setText(speedStats.formatAverageKmhChecked());
                            } else {
                                averageSpeedView.setText(speedStats.formatAverageKmh());
                            }
                        } else if (preferences.getInt("Unit", 0) == 2) {
                            maxSpeedView.setText(speedStats.formatMaxKnots());
                            distanceView.setText(speedStats.formatDistanceNm());
                            if (preferences.getBoolean("auto_average", false)) {
                                averageSpeedView.setText(speedStats.formatAverageKnotsChecked());
                            } else {
                                averageSpeedView.setText(speedStats.formatAverageKnots());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // These lookups must come before applyDigitalFont and setTextColors, which both
            // dereference these views.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            orientationButton = (ImageButton) findViewById(R.id.changeOrientation);
            statusView = (TextView) findViewById(R.id.status);
            maxSpeedView = (TextView) findViewById(R.id.maxSpeed);
            averageSpeedView = (TextView) findViewById(R.id.averageSpeed);
            distanceView = (TextView) findViewById(R.id.distance);
            chronometer = (Chronometer) findViewById(R.id.time);
            currentSpeedView = (TextView) findViewById(R.id.currentSpeed);
            applyDigitalFont();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Loads the alert sound once; if creation throws, the player stays null and the
            // over-speed branches fall into their own catch blocks.
            overSpeedPlayer = MediaPlayer.create(this, R.raw.audiofull);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The clock text starts at zero before any tick has happened.
        chronometer.setText("00:00:00");
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            // While the meter is stopped, this flag alternates on each tick, and every second
            // stopped tick returns before the final setText.
            boolean skipTick = true;

            public void onChronometerTick(Chronometer chr) {
                try {
                    // While running, elapsed time comes from the chronometer base and is written
                    // back into speedStats.elapsedTime, so the trip keeps its time across pause,
                    // rotation and a restart. When stopped, the stored elapsed time is shown
                    // frozen.
                    long timeElapsed = speedStats.running ? SystemClock.elapsedRealtime() - chr.getBase() : speedStats.elapsedTime;

                    if (speedStats.running) {
                        speedStats.elapsedTime = timeElapsed;
                    }

                    // The time is split into hours, minutes and seconds by subtracting each part
                    // in turn. For example, 3,725,000 ms gives 1 hour, leaving 125,000 ms; then 2
                    // minutes, leaving 5,000 ms; then 5 seconds, which shows as "01:02:05". Past
                    // 99 hours the hour field simply grows wider.
                    int hours = (int) (timeElapsed / 3600000);
                    timeElapsed -= hours * 3600000;
                    String hoursString;
                    if (hours < 10) {
                        hoursString = "0" + hours;
                    } else {
                        hoursString = hours + "";
                    }
                    // The cast applies to timeElapsed before the division; after the hours are
                    // removed, the value is below 3,600,000, which fits in an int.
                    int minutes = (int) timeElapsed / 60000;
                    String minutesString;
                    timeElapsed -= minutes * 60000;
                    if (minutes < 10) {
                        minutesString = "0" + minutes;
                    } else {
                        minutesString = minutes + "";
                    }
                    int seconds = (int) timeElapsed / 1000;
                    String secondsString;
                    if (seconds < 10) {
                        secondsString = "0" + seconds;
                    } else {
                        secondsString = seconds + "";
                    }

                    // This sets the text on every tick, so the stopped-state branch below only
                    // decides whether a second identical setText also runs.
                    chr.setText(hoursString + ":" + minutesString + ":" + secondsString);

                    if (speedStats.running) {
                        chr.setText(hoursString + ":" + minutesString + ":" + secondsString);
                    } else {
                        if (skipTick) {
                            skipTick = false;
                        } else {
                            skipTick = true;
                            return;
                        }
                        chr.setText(hoursString + ":" + minutesString + ":" + secondsString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Flips between portrait and landscape based on the current pixel dimensions. The forced
        // orientation then triggers onConfigurationChanged, which swaps the layout.
        orientationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The saved color defaults to white. Color.parseColor throws on a string it cannot read,
        // and this call has no catch around it.
        setTextColors(preferences.getString("speedocolor", "#ffffff"));

    }

    /**
     * Toggles the meter. Stopping clears the running flags, shows the refresh button and stops the
     * background service, while the chronometer keeps ticking so the tick handler can show the
     * frozen time. Starting resumes the clock from the stored elapsed time and starts the service.
     */
    public void onFabClick(View v) {
        try {
            if (speedStats.running) {
                meterRunning = false;
                refreshAvailable = true;
                fabButton.setText(R.string.start_meter);
                speedStats.running = false;
                statusView.setText("");
                // The service is stopped and started alongside the running flag so that the
                // service only runs while the meter is running.
                stopService(new Intent(getBaseContext(), AnalogServices.class));
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                meterRunning = true;
                fabButton.setText(R.string.stop_meter);
                speedStats.running = true;
                // Setting the base to the current time minus the stored elapsed time resumes
                // rather than restarts the clock. For example, with 90,000 ms stored, the first
                // tick shows "00:01:30".
                chronometer.setBase(SystemClock.elapsedRealtime() - speedStats.elapsedTime);
                chronometer.start();
                speedStats.started = true;
                startService(new Intent(getBaseContext(), AnalogServices.class));
                refreshButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole screen for the new orientation. Both branches inflate a layout, re-find
     * every view into the same fields, reapply insets, colors, gauge scale and font, install a new
     * clock tick listener, restart the clock from the stored elapsed time and restore the button
     * states from meterRunning and refreshAvailable.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
     try {
         super.onConfigurationChanged(newConfig);
         // The orientation is read from the resources after the superclass call, so it is the
         // configuration that has just been applied.
         int orientation = getResources().getConfiguration().orientation;
         if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

             try {
                 // The views found after this call replace the old ones in the same fields;
                 // anything that still holds the old views, such as an earlier tick listener, no
                 // longer drives the screen.
                 setContentView(R.layout.activity_analog_meter_land);

                 orientationButton = (ImageButton) findViewById(R.id.changeOrientation);
                 statusView = (TextView) findViewById(R.id.status);
                 maxSpeedView = (TextView) findViewById(R.id.maxSpeed);
                 averageSpeedView = (TextView) findViewById(R.id.averageSpeed);
                 distanceView = (TextView) findViewById(R.id.distance);
                 chronometer = (Chronometer) findViewById(R.id.time);
                 currentSpeedView = (TextView) findViewById(R.id.currentSpeed);

                 speedometerView = (SpeedometerView) findViewById(R.id.speedometer);
                 averageSpeedTitle = (TextView) findViewById(R.id.titleAverageSpeed);
                 distanceTitle = (TextView) findViewById(R.id.titleDistance);
                 timeTitle = (TextView) findViewById(R.id.titleTime);
                 maxSpeedTitle = (TextView) findViewById(R.id.titleMaxSpeed);

                 LinearLayout llDigitalRoot = (LinearLayout) findViewById(R.id.llDigitalRoot);
                 ScreenUtils.applyInsets(AnalogMeter.this, llDigitalRoot);

                 setTextColors(preferences.getString("speedocolor", "#ffffff"));

                 // The gauge is a new view after re-inflation, so its scale, color bands and label
                 // converter have to be set again to match onCreate.
                 speedometerView.setMaxSpeed(300);
                 speedometerView.setMajorTickStep(25);
                 speedometerView.setMinorTicks(1);

                 // Configure value range colors
                 speedometerView.addColorRange(-10, 100, Color.GREEN);
                 speedometerView.addColorRange(100, 125, Color.YELLOW);
                 speedometerView.addColorRange(125, 350, Color.RED);

                 speedometerView.setLabelConverter(new SpeedometerView.LabelConverter() {
                     @Override
                     public String convert(double progress, double maxProgress) {
                         return String.valueOf((int) Math.round(progress));
                     }
                 });


                 fabButton = (Button) findViewById(R.id.fab);

                 applyDigitalFont();

                 // A new listener is needed because the old one is attached to the discarded
                 // chronometer; its skipTick alternation starts again at true.
                 chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                     boolean skipTick = true;

                     public void onChronometerTick(Chronometer chr) {
                         long timeElapsed = speedStats.running ? SystemClock.elapsedRealtime() - chr.getBase() : speedStats.elapsedTime;

                         if (speedStats.running) {
                             speedStats.elapsedTime = timeElapsed;
                         }

                         int hours = (int) (timeElapsed / 3600000);
                         timeElapsed -= hours * 3600000;
                         String hoursString;
                         if (hours < 10) {
                             hoursString = "0" + hours;
                         } else {
                             hoursString = hours + "";
                         }
                         int minutes = (int) timeElapsed / 60000;
                         String minutesString;
                         timeElapsed -= minutes * 60000;
                         if (minutes < 10) {
                             minutesString = "0" + minutes;
                         } else {
                             minutesString = minutes + "";
                         }
                         int seconds = (int) timeElapsed / 1000;
                         String secondsString;
                         if (seconds < 10) {
                             secondsString = "0" + seconds;
                         } else {
                             secondsString = seconds + "";
                         }

                         chr.setText(hoursString + ":" + minutesString + ":" + secondsString);

                         if (speedStats.running) {
                             chr.setText(hoursString + ":" + minutesString + ":" + secondsString);
                         } else {
                             if (skipTick) {
                                 skipTick = false;
                             } else {
                                 skipTick = true;
                                 return;
                             }
                             chr.setText(hoursString + ":" + minutesString + ":" + secondsString);
                         }
                     }
                 });
                 // The chronometer is started even when the meter is stopped. In that case, the
                 // tick handler ignores the base and shows speedStats.elapsedTime.
                 chronometer.setBase(SystemClock.elapsedRealtime() - speedStats.elapsedTime);
                 chronometer.start();

                 // The refresh button is looked up only here, after the other views, and its
                 // visibility comes from refreshAvailable, not from the freshly inflated layout.
                 refreshButton = (Button) findViewById(R.id.refresh);

                 if (refreshAvailable) {
                     refreshButton.setVisibility(View.VISIBLE);
                 } else {
                     refreshButton.setVisibility(View.INVISIBLE);
                 }

                 if (meterRunning) {
                     fabButton.setText(R.string.stop_meter);
                 } else {
                     fabButton.setText(R.string.start_meter);
                 }

                 // The kilometre values written here are then overwritten by the unit-specific
                 // block below when Unit is 0, 1 or 2.
                 maxSpeedView.setText(speedStats.formatMaxKmh());
                 distanceView.setText(speedStats.formatDistanceKm());
                 averageSpeedView.setText(speedStats.formatAverageKmhChecked());


                 if (preferences.getInt("Unit", 0) == 1) {
                     maxSpeedView.setText(speedStats.formatMaxMph());
                     distanceView.setText(speedStats.formatDistanceMiles());

                     if (preferences.getBoolean("auto_average", false)) {
                         averageSpeedView.setText(speedStats.formatAverageMphChecked());
                     } else {
                         averageSpeedView.setText(speedStats.formatAverageMph());
                     }
                 } else if (preferences.getInt("Unit", 0) == 0) {
                     maxSpeedView.setText(speedStats.formatMaxKmh());
                     distanceView.setText(speedStats.formatDistanceKm());
                     if (preferences.getBoolean("auto_average", false)) {
                         averageSpeedView.setText(speedStats.formatAverageKmhChecked());
                     } else {
                         averageSpeedView.setText(speedStats.formatAverageKmh());
                     }
                 } else if (preferences.getInt("Unit", 0) == 2) {
                     maxSpeedView.setText(speedStats.formatMaxKnots());
                     distanceView.setText(speedStats.formatDistanceNm());
                     if (preferences.getBoolean("auto_average", false)) {
                         averageSpeedView.setText(speedStats.formatAverageKnotsChecked());
                     } else {
                         averageSpeedView.setText(speedStats.formatAverageKnots());
                     }
                 }



                 // The landscape branch uses an inline toggle with the same decision as the one in
                 // onCreate.
                 orientationButton.setOnClickListener(new View.OnClickListener() {
                     public void onClick(View v) {
                         if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                         } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                         }
                     }
                 });


             }catch (Exception e){
                 e.printStackTrace();
             }

         } else {

             try {
                 // The portrait branch repeats the landscape setup against the portrait layout.
                 setContentView(R.layout.activity_analog_meter_portrait);

                 orientationButton = (ImageButton) findViewById(R.id.changeOrientation);
                 statusView = (TextView) findViewById(R.id.status);
                 maxSpeedView = (TextView) findViewById(R.id.maxSpeed);
                 averageSpeedView = (TextView) findViewById(R.id.averageSpeed);
                 distanceView = (TextView) findViewById(R.id.distance);
                 chronometer = (Chronometer) findViewById(R.id.time);
                 currentSpeedView = (TextView) findViewById(R.id.currentSpeed);
                 fabButton = (Button) findViewById(R.id.fab);
                 averageSpeedTitle = (TextView) findViewById(R.id.titleAverageSpeed);
                 distanceTitle = (TextView) findViewById(R.id.titleDistance);
                 timeTitle = (TextView) findViewById(R.id.titleTime);
                 maxSpeedTitle = (TextView) findViewById(R.id.titleMaxSpeed);

                 LinearLayout llDigitalRoot = (LinearLayout) findViewById(R.id.llDigitalRoot);
                 ScreenUtils.applyInsets(AnalogMeter.this, llDigitalRoot);

                 speedometerView = (SpeedometerView) findViewById(R.id.speedometer);

                 setTextColors(preferences.getString("speedocolor", "#ffffff"));

                 speedometerView.setMaxSpeed(300);
                 speedometerView.setMajorTickStep(25);
                 speedometerView.setMinorTicks(1);

                 // Configure value range colors
                 speedometerView.addColorRange(-10, 100, Color.GREEN);
                 speedometerView.addColorRange(100, 125, Color.YELLOW);
                 speedometerView.addColorRange(125, 350, Color.RED);

                 // This lambda has the same rounding as the anonymous converter in onCreate.
                 speedometerView.setLabelConverter((progress, maxProgress) -> String.valueOf((int) Math.round(progress)));


                 applyDigitalFont();

                 chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                     boolean skipTick = true;

                     public void onChronometerTick(Chronometer chr) {
                         long timeElapsed = speedStats.running ? SystemClock.elapsedRealtime() - chr.getBase() : speedStats.elapsedTime;

                         if (speedStats.running) {
                             speedStats.elapsedTime = timeElapsed;
                         }

                         int hours = (int) (timeElapsed / 3600000);
                         timeElapsed -= hours * 3600000;
                         String hoursString;
                         if (hours < 10) {
                             hoursString = "0" + hours;
                         } else {
                             hoursString = hours + "";
                         }
                         int minutes = (int) timeElapsed / 60000;
                         String minutesString;
                         timeElapsed -= minutes * 60000;
                         if (minutes < 10) {
                             minutesString = "0" + minutes;
                         } else {
                             minutesString = minutes + "";
                         }
                         int seconds = (int) timeElapsed / 1000;
                         String secondsString;
                         if (seconds < 10) {
                             secondsString = "0" + seconds;
                         } else {
                             secondsString = seconds + "";
                         }

                         chr.setText(hoursString + ":" + minutesString + ":" + secondsString);

                         if (speedStats.running) {
                             chr.setText(hoursString + ":" + minutesString + ":" + secondsString);
                         } else {
                             if (skipTick) {
                                 skipTick = false;
                             } else {
                                 skipTick = true;
                                 return;
                             }
                             chr.setText(hoursString + ":" + minutesString + ":" + secondsString);
                         }
                     }
                 });
                 // As in the landscape branch, the clock base is recomputed from the stored
                 // elapsed time so that the display continues where it left off.
                 chronometer.setBase(SystemClock.elapsedRealtime() - speedStats.elapsedTime);
                 chronometer.start();

                 refreshButton = (Button) findViewById(R.id.refresh);

                 if (refreshAvailable) {
                     refreshButton.setVisibility(View.VISIBLE);
                 } else {
                     refreshButton.setVisibility(View.INVISIBLE);
                 }

                 if (meterRunning) {
                     fabButton.setText(R.string.stop_meter);
                 } else {
                     fabButton.setText(R.string.start_meter);
                 }

                 maxSpeedView.setText(speedStats.formatMaxKmh());
                 distanceView.setText(speedStats.formatDistanceKm());
                 averageSpeedView.setText(speedStats.formatAverageKmhChecked());


                 if (preferences.getInt("Unit", 0) == 1) {
                     maxSpeedView.setText(speedStats.formatMaxMph());
                     distanceView.setText(speedStats.formatDistanceMiles());

                     if (preferences.getBoolean("auto_average", false)) {
                         averageSpeedView.setText(speedStats.formatAverageMphChecked());
                     } else {
                         averageSpeedView.setText(speedStats.formatAverageMph());
                     }
                 } else if (preferences.getInt("Unit", 0) == 0) {
                     maxSpeedView.setText(speedStats.formatMaxKmh());
                     distanceView.setText(speedStats.formatDistanceKm());

                     if (preferences.getBoolean("auto_average", false)) {
                         averageSpeedView.setText(speedStats.formatAverageKmhChecked());
                     } else {
                         averageSpeedView.setText(speedStats.formatAverageKmh());
                     }
                 } else if (preferences.getInt("Unit", 0) == 2) {
                     maxSpeedView.setText(speedStats.formatMaxKnots());
                     distanceView.setText(speedStats.formatDistanceNm());

                     if (preferences.getBoolean("auto_average", false)) {
                         averageSpeedView.setText(speedStats.formatAverageKnotsChecked());
                     } else {
                         averageSpeedView.setText(speedStats.formatAverageKnots());
                     }
                 }

                 // In portrait the orientation button gets an OrientationToggleListener built with
                 // this activity, not an inline listener.
                 orientationButton.setOnClickListener(new OrientationToggleListener(AnalogMeter.this));
             }catch (Exception e){
                 e.printStackTrace();
             }
         }
     }catch (Exception e){
         e.printStackTrace();
     }
    }


    /**
     * Handles platform GPS status events. A stop with the provider disabled switches to the Play
     * services client and settings check. On each satellite status event, the satellites used in
     * the current fix are counted, and a count of zero halts the meter.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_STOPPED:

                // Only a stop caused by the provider being switched off triggers the fallback; a
                // stop with GPS still enabled does nothing.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    connectLocationClient();
                }

                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

                try {
                    // Passing null makes LocationManager allocate a new GpsStatus for this read.
                    GpsStatus status = locationManager.getGpsStatus(null);
                    Iterable<GpsSatellite> satellites = status.getSatellites();
                    Iterator<GpsSatellite> satelliteIterator = satellites.iterator();
                    int count = 0;
                    while (satelliteIterator.hasNext()) {
                        GpsSatellite gpsSatellite = satelliteIterator.next();
                        if (gpsSatellite.usedInFix())
                            count++;
                    }
                    // With no satellite in the fix, the trip is stopped and the start button is
                    // disabled until onLocationChanged sees a fix with accuracy again. The refresh
                    // button is also hidden, so the stopped trip cannot be saved until a fix
                    // returns.
                    if (count == 0) {
                        fabButton.setText(R.string.start_meter);
                        fabButton.setEnabled(false);
                        speedStats.running = false;
                        meterRunning = false;
                        stopService(new Intent(getBaseContext(), AnalogServices.class));
                        refreshButton.setVisibility(View.INVISIBLE);
                        gpsUnavailable = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }
    }



    /**
     * Each platform fix first updates GPS availability and then, if the fix carries a speed,
     * converts it to the chosen unit for the digital readout, the gauge needle and the over-speed
     * check.
     */
    @Override
    public void onLocationChanged(Location location) {

        try {

            // A fix with accuracy counts as GPS being back. The start button is re-enabled once,
            // on the first such fix after the flag was set.
            if (location.hasAccuracy()) {
                if (gpsUnavailable) {
                    fabButton.setEnabled(true);
                    // The refresh button comes back only for a stopped trip whose maximum-speed
                    // field has text, meaning there are totals to save.
                    if (!speedStats.running && !maxSpeedView.getText().equals("")) {
                        refreshButton.setVisibility(View.VISIBLE);
                    }
                    gpsUnavailable = false;
                }
            } else {
                gpsUnavailable = true;
            }

            // Speed is in metres per second; 3.6 converts it to km/h, and 0.621371 or 0.53995 then
            // convert km/h to mph or knots.
            if (location.hasSpeed()) {
                try {
                    if (preferences.getInt("Unit", 0) == 1) {
                        // For example, 20 m/s gives 72 km/h, then 44.74 mph, which is formatted
                        // with no decimals and shown as "45.mph".
                        SpannableString speedText = new SpannableString(String.format("%.0f", location.getSpeed() * 3.6 * 0.621371) + ".mph");

                        try{
                            if (preferences.getBoolean("speedLimit", false)) {
                                // The limit is compared in the same unit as the readout, so a
                                // stored value of 250 means 250 mph, km/h or knots depending on
                                // Unit.
                                long overSpeedLimit = preferences.getInt("OverSpeed", 250);
                                if (location.getSpeed() * 3.6 * 0.621371>overSpeedLimit){
                                    statusView.setVisibility(View.VISIBLE);
                                    statusView.setText(getResources().getString(R.string.overSpeeding));
                                    // Every fix above the limit restarts the sound and posts its
                                    // own clear of the status text, so sustained speeding keeps
                                    // re-posting the warning.
                                    overSpeedPlayer.start();

                                    //after 4 sec reset the text
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            statusView.setText("");
                                        }
                                    }, 4000);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The needle uses the unrounded converted speed, while the readout shows
                        // the rounded value.
                        speedometerView.setSpeed(location.getSpeed() * 3.6 * 0.621371 );

                        // The last four characters of the text, here ".mph", are drawn at a
                        // quarter size, so the unit suffix sits small after the number.
                        speedText.setSpan(new RelativeSizeSpan(0.25f), speedText.length() - 4, speedText.length(), 0);
                        currentSpeedView.setText(speedText);
                    } else if (preferences.getInt("Unit", 0) == 0) {
                        // The suffix comes from the KMHr string resource, and the span below
                        // shrinks its last four characters.
                        SpannableString speedText = new SpannableString(String.format("%.0f", (location.getSpeed() * 3.6)) + getResources().getString(R.string.KMHr));

                        try{
                            if (preferences.getBoolean("speedLimit", false)) {
                                long overSpeedLimit = preferences.getInt("OverSpeed", 250);

                                if (location.getSpeed() * 3.6>overSpeedLimit){
                                    statusView.setVisibility(View.VISIBLE);
                                    statusView.setText(getResources().getString(R.string.overSpeeding));
                                    overSpeedPlayer.start();

                                    //after 4 sec reset the text
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            statusView.setText("");
                                        }
                                    }, 4000);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        speedometerView.setSpeed(location.getSpeed() * 3.6 );
                        speedText.setSpan(new RelativeSizeSpan(0.25f), speedText.length() - 4, speedText.length(), 0);
                        currentSpeedView.setText(speedText);
                    } else if (preferences.getInt("Unit", 0) == 2) {
                        // The knots suffix " .kn" is also four characters, so the same
                        // quarter-size span covers exactly the suffix.
                        SpannableString speedText = new SpannableString(String.format("%.0f", (location.getSpeed() * 3.6 * 0.53995)) + " .kn");

                        try{
                            if (preferences.getBoolean("speedLimit", false)) {
                                long overSpeedLimit = preferences.getInt("OverSpeed", 250);

                                if (location.getSpeed() * 3.6 * 0.53995>overSpeedLimit){
                                    statusView.setVisibility(View.VISIBLE);
                                    statusView.setText(getResources().getString(R.string.overSpeeding));
                                    overSpeedPlayer.start();

                                    //after 4 sec reset the text
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            statusView.setText("");
                                        }
                                    }, 4000);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        speedometerView.setSpeed(location.getSpeed() * 3.6 * 0.53995 );
                        speedText.setSpan(new RelativeSizeSpan(0.25f), speedText.length() - 4, speedText.length(), 0);
                        currentSpeedView.setText(speedText);
                    } else {
                        // For any other Unit value, nothing is drawn for this fix.
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Stops platform updates and GPS status events while the screen is hidden, and stores the trip
     * as JSON under "data" so that onResume can restore it.
     */
    @Override
    public void onPause() {
        try {
            super.onPause();
            locationManager.removeUpdates(this);
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(speedStats);
            editor.putString("data", json);
            // commit writes synchronously, so the saved trip is on disk before the pause finishes.
            editor.commit();
            locationManager.removeGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores or rewires the trip, then requests platform GPS updates and status events again. If
     * the GPS provider is disabled, it also starts the Play services client and settings check.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            // Availability is assumed lost until a fix with accuracy arrives in onLocationChanged.
            gpsUnavailable = true;

            // A running trip is kept in memory as it is. Only a stopped trip is replaced by the
            // copy saved in onPause.
            if (!speedStats.running) {
                Gson gson = new Gson();
                String json = preferences.getString("data", "");
                speedStats = gson.fromJson(json, SpeedStats.class);
            }
            // If deserialization produced nothing, a fresh trip is started. Otherwise the live
            // stateListener is attached, because the restored object comes from JSON.
            if (speedStats == null) {
                speedStats = new SpeedStats(stateListener);
            } else {
                speedStats.listener = stateListener;
            }
            // Updates are requested only when the device has a GPS provider at all, at most every
            // 500 ms and with no minimum distance, so even a stationary device keeps reporting.
            if (locationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
            }
            // This check is separate from the request above, so updates are requested even when
            // GPS is off, and the settings check is started as well.
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                connectLocationClient();
            }
            locationManager.addGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the alert player and drops the Play services connection. Platform listeners were
     * already removed in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overSpeedPlayer != null) overSpeedPlayer.release();
        if (locationClient != null) locationClient.disconnect();
    }

    /**
     * Applies one color to the four values, the clock and the four titles. Color.parseColor
     * accepts #RRGGBB and #AARRGGBB, and throws IllegalArgumentException for anything else, which
     * is not caught here.
     */
    public void setTextColors(String color) {
        currentSpeedView.setTextColor(Color.parseColor(color));
        distanceView.setTextColor(Color.parseColor(color));
        chronometer.setTextColor(Color.parseColor(color));
        averageSpeedView.setTextColor(Color.parseColor(color));
        maxSpeedView.setTextColor(Color.parseColor(color));
        averageSpeedTitle.setTextColor(Color.parseColor(color));
        distanceTitle.setTextColor(Color.parseColor(color));
        maxSpeedTitle.setTextColor(Color.parseColor(color));
        timeTitle.setTextColor(Color.parseColor(color));
    }


    /**
     * Derives the orientation from the display's pixel size instead of the configuration, so it
     * reflects the actual current width and height.
     */
    public int getScreenOrientation() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            int orientation;
            // taller than wide counts as portrait
            if ((width < height)) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }
            // wider than tall, or square
            else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }

            return orientation;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is reported as landscape, so a click on the toggle then requests
            // portrait.
            return Configuration.ORIENTATION_LANDSCAPE;
        }
    }


    /**
     * Clears the shown totals and the clock and replaces the static trip with a new SpeedStats. It
     * does not change speedStats.running or meterRunning; its only caller, the refresh action, is
     * reached with the meter already stopped.
     */
    public void resetMeter() {
        try {
            fabButton.setText(R.string.start_meter);
            refreshButton.setVisibility(View.INVISIBLE);
            chronometer.stop();
            maxSpeedView.setText("");
            averageSpeedView.setText("");
            distanceView.setText("");
            chronometer.setText("00:00:00");
            // The new trip starts with zero elapsed time, so the next start resumes the clock from
            // 00:00:00.
            speedStats = new SpeedStats(stateListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call builds and connects a new client, disconnecting any earlier locationClient. This
     * happens on every resume with GPS off and on every GPS stop event with the provider disabled.
     */
    public void connectLocationClient() {
        try {
            if (locationClient != null) locationClient.disconnect();
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(appContext);
            builder.addApi(LocationServices.API);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            locationClient = builder.build();
            locationClient.connect();
            startLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request is kept in locationRequest and its builder in settingsRequestBuilder. The
     * settings check result is handed to LocationSettingsCallback.
     */
    public void startLocationUpdates() {
        try {

            // Requests high-accuracy fixes every second, with no faster delivery allowed.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            settingsRequestBuilder = builder;

            try {
                LocationSettingsRequest settingsRequest = builder.build();
                // The check runs against the client built in connectLocationClient, and its
                // outcome is handled by LocationSettingsCallback, which is given this activity.
                LocationServices.SettingsApi.checkLocationSettings(locationClient, settingsRequest).setResultCallback(new LocationSettingsCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        try {

            com.google.android.gms.location.LocationSettingsStates.fromIntent(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the totals as currently displayed and then starts over. The record's key is the
     * current local time in the pattern "HH:mm  -  dd-MM-yyyy", with two spaces on each side of
     * the dash.
     */
    public void onRefreshClick(View v) {
        try {
            refreshAvailable = false;
            // HH is the 0 to 23 hour field. The default locale is used.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm  -  dd-MM-yyyy");
            Date date = new Date();
            String formatted = format.format(date);
            // The body is four lines of label = value, taken from the screen text, so it uses
            // whatever unit was selected when the meter was shown.
            reportWriter.saveStat(formatted,
                    getResources().getString(R.string.max_speed) + " = " + maxSpeedView.getText().toString() + "\n" +
                            getResources().getString(R.string.average_speed) + " = " + averageSpeedView.getText().toString() + "\n" +
                            getResources().getString(R.string.distance) + " = " + distanceView.getText().toString() + "\n" +
                            getResources().getString(R.string.time) + " = " + chronometer.getText().toString());
            // The reset comes after the save because the save reads the field texts that
            // resetMeter clears.
            resetMeter();
            stopService(new Intent(getBaseContext(), AnalogServices.class));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires two presses to leave: the first shows a toast, and a later press stops the trip and
     * service and finishes. If anything throws, the activity still finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            // The counter is only incremented, so once the first toast has been shown, every later
            // press takes the exit path.
            if (backPressCount <= 0) {
                backPressCount++;
                Toast.makeText(this, getResources().getString(R.string.press_again_to_go_back),
                        Toast.LENGTH_LONG).show();
            } else {
                speedStats.running = false; // the trip stored on pause is a stopped one
                stopService(new Intent(getBaseContext(), AnalogServices.class));
                finish();
                // The alert sound is stopped after finish() is requested; release happens later in
                // onDestroy.
                overSpeedPlayer.stop();
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Applies the digital font to the current speed, time and statistics fields
     */
    public final void applyDigitalFont() {
        try {
            Typeface digitalFont = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
            currentSpeedView.setTypeface(digitalFont);
            chronometer.setTypeface(digitalFont);
            maxSpeedView.setTypeface(digitalFont);
            averageSpeedView.setTypeface(digitalFont);
            distanceView.setTypeface(digitalFont);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Opens a dialog with eight color swatches. Each swatch saves its color under "speedocolor",
     * recolors the screen right away and closes the dialog; the saved color is read again on
     * create and on rotation.
     */
    public void colorSelectora(View v) {

        try {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AnalogMeter.this);
        LayoutInflater inflater = AnalogMeter.this.getLayoutInflater();
        // The dialog layout is inflated with no parent, so its root layout parameters are not
        // applied from a container.
        View dialogView = inflater.inflate(R.layout.dialog_select_color, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        // The dialog is shown before the click handlers are attached; they are in place before any
        // user tap can reach them.
        alertDialog.show();
            ImageView color1 = (ImageView) dialogView.findViewById(R.id.color1);
            color1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    preferencesEditor.putString("speedocolor", "#ffffff").apply();
                    setTextColors("#ffffff");
                    alertDialog.dismiss();
                }
            });

            ImageView color2 = (ImageView) dialogView.findViewById(R.id.color2);
            color2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    preferencesEditor.putString("speedocolor", "#F3D129").apply();
                    setTextColors("#F3D129");
                    alertDialog.dismiss();
                }
            });

            ImageView color3 = (ImageView) dialogView.findViewById(R.id.color3);
            color3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    preferencesEditor.putString("speedocolor", "#D3461A").apply();
                    setTextColors("#D3461A");
                    alertDialog.dismiss();
                }
            });

            ImageView color4 = (ImageView) dialogView.findViewById(R.id.color4);
            color4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // This swatch uses the eight-digit form, which parseColor reads as alpha
                    // first, then red, green and blue.
                    preferencesEditor.putString("speedocolor", "#F3DF9516").apply();
                    setTextColors("#F3DF9516");
                    alertDialog.dismiss();
                }
            });

            ImageView color5 = (ImageView) dialogView.findViewById(R.id.color5);
            color5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferencesEditor.putString("speedocolor", "#86E317").apply();
                    setTextColors("#86E317");
                    alertDialog.dismiss();
                }
            });

            ImageView color6 = (ImageView) dialogView.findViewById(R.id.color6);
            color6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferencesEditor.putString("speedocolor", "#E80F59").apply();
                    setTextColors("#E80F59");
                    alertDialog.dismiss();
                }
            });

            ImageView color7 = (ImageView) dialogView.findViewById(R.id.color7);
            color7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferencesEditor.putString("speedocolor", "#DAEF0A").apply();
                    setTextColors("#DAEF0A");
                    alertDialog.dismiss();
                }
            });

            ImageView color8 = (ImageView) dialogView.findViewById(R.id.color8);
            color8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferencesEditor.putString("speedocolor", "#13E3E0").apply();
                    setTextColors("#13E3E0");
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing runs on connect, because the settings check is issued immediately after connect() in
     * connectLocationClient, not from this callback.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }
}
