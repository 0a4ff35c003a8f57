/*
 * Runs a floating speedometer over other apps as a foreground service. onCreate posts the ongoing
 * notification, reads the screen size, adds the inflated overlay to the window manager and wires
 * the drag and close handlers. It then sets the unit label, starts GPS updates and loads the alarm
 * sound, in that order because each later step uses fields set by earlier ones. Every GPS fix
 * carrying a speed starts the trip chronometer if needed, adds accepted distance, animates the
 * speed readout in the preferred unit, may sound an overspeed alarm and refreshes the
 * notification. A satellite status with no satellites in the fix resets the readout and pauses the
 * chronometer.
 */
package com.dravatra.speedometer.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.chrischeng.risenumbertextview.RiseNumberTextView;
import com.dravatra.speedometer.R;
import com.dravatra.speedometer.activity.HomeActivity;

public class WindowService extends Service implements LocationListener, GpsStatus.Listener {
    /**
     * Raw screen position of the current press and the window origin at that moment, written on
     * ACTION_DOWN and read on moves by both touch listeners.
     */
    public int touchDownX;
    public int touchDownY;
    public int initialX;
    public int initialY;

    public LayoutInflater inflater;
    public WindowManager windowManager;
    public int screenHeight;
    public int screenWidth;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Accepted travel in metres, and the same total in kilometres for display.
     */
    public double distanceKm = 0.0, totalDistance = 0.0;
    public PendingIntent contentIntent;
    public NotificationManager notificationManager;
    public String channelId = "channelForGPSspeeedo";
    public String channelName = "GPSspeedoDigita2l";
    public double latitude = 0.0, longitude = 0.0;
    public LocationManager locationManager;
    public Chronometer timer;
    public RiseNumberTextView speedView;
    public TextView unitView;
    public TextView distanceView;
    public MediaPlayer alarmPlayer;
    /**
     * Cleared when satellites drop out of the fix, so the next speed-bearing fix restarts the
     * chronometer.
     */
    public boolean timerStarted = false;
    /**
     * True until the first fix after creation, which becomes the distance anchor.
     */
    public boolean firstFix = true;
    public double prevLatitude = 0.0;
    public double prevLongitude = 0.0;
    public SharedPreferences preferences;
    /**
     * Last speed shown, in the current unit, used as the start value of the next animation.
     */
    public int displayedSpeed = 0;
    public View closeButton;
    public LinearLayout windowView;
    public LinearLayout container;
    public Location lastLocation = new Location("last");

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {

        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Passing true sets the small icon on the first post; notificationManager must already
            // be assigned.
            updateNotification(true);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }


        // Needed by updateUnitLabel and by each fix; the notification call above doesn't read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try {
            //get the Window Manager
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            //set layout inflater
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            try {
                //get the dimensions of the screen
                DisplayMetrics metrics = new DisplayMetrics();
                // These dimensions set the overlay's start position; if reading them fails, they
                // stay 0.
                windowManager.getDefaultDisplay().getMetrics(metrics);
                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Must run before the listeners and updateUnitLabel, which use the views it finds; a
            // failed inflate leaves them null, and the catch skips the listener wiring.
            setupWindowView();
            // The content area drags the window; the close control also drags, or closes on a tap.
            container.setOnTouchListener(new DragTouchListener(this));
            closeButton.setOnTouchListener(new CloseTouchListener(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        updateUnitLabel();

        try{
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // Fixes at most every 500 ms, with no minimum distance.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
            locationManager.addGpsStatusListener(this);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            // Created once and reused for every overspeed alarm, then released in onDestroy.
            alarmPlayer = MediaPlayer.create(this, R.raw.audiofull);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the overlay layout, looks up its views and adds it as an overlay window; requires
     * inflater, windowManager and the screen size from onCreate.
     */
    public final void setupWindowView() {
        try {
            windowView = (LinearLayout) inflater.inflate(R.layout.window_mode, null);
            container = windowView.findViewById(R.id.layoutContainer);
            speedView = windowView.findViewById(R.id.currentSpeed);
            closeButton = windowView.findViewById(R.id.close);
            unitView = windowView.findViewById(R.id.unita);
            distanceView = windowView.findViewById(R.id.distanca);
            timer = windowView.findViewById(R.id.time);

            // Digital-style font loaded from assets for the speed readout.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");

            speedView.setTypeface(typeface);

            try {
                speedView.setDecimalPlace(0); // you can change value of decimal places here
                speedView.setDuration(800); // you can change animation duration here

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                    }
                });
                // The chronometer's base is set now; start() happens on the first speed-bearing
                // fix.
                timer.setBase(SystemClock.elapsedRealtime());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The overlay type depends on API level: TYPE_APPLICATION_OVERLAY from O on,
            // TYPE_PHONE before. Being not focusable leaves key input and the keyboard with the
            // app underneath.
            layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
               Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
               WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
               PixelFormat.TRANSLUCENT);

            // The start offset comes from the screen size: on a 1080 × 2340 display, x = 540 − 550
            // = −10 and y = 1170 − 1650 = −480.
            layoutParams.x = screenWidth / 2 - 550;
            layoutParams.y = screenHeight / 2 - 1650;

            //Add the view to the window
            windowManager.addView(windowView, layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Adds the distance from the anchor point to this fix when it exceeds the fix's accuracy, then
     * moves the anchor; shorter steps stay measured against the same anchor until they clear the
     * radius.
     */
    public final void accumulateDistance(Location location){
            try{
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // The service's first fix anchors at itself, so it contributes 0 m.
                if(firstFix){
                    prevLatitude = latitude;
                    prevLongitude = longitude;
                    firstFix = false;
                }

                lastLocation.setLatitude(prevLatitude);
                lastLocation.setLongitude(prevLongitude);
                double meters = lastLocation.distanceTo(location);

                float accuracy = location.getAccuracy();

                // Example: accuracy 10 m and 25 m from the anchor adds 25 m, and a totalDistance
                // of 1505 m gives a distanceKm of 1.505.
                if(accuracy<meters) {
                    try {
                        totalDistance += meters;
                        distanceKm = totalDistance / 1000;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    prevLatitude = latitude;
                    prevLongitude = longitude;
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

    }


    @Override
    public void onDestroy() {
        try {
            // The view is removed only if still attached, because the close listener removes it
            // before calling stopSelf, and a second removeView would throw.
            if (windowManager != null && windowView != null)
                if (windowView.isAttachedToWindow())
                    windowManager.removeView(windowView);
            locationManager.removeGpsStatusListener(this);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        // Drops GPS updates and the foreground notification, then frees the alarm sound.
        locationManager.removeUpdates(this);
        stopForeground(true);
        if (alarmPlayer != null) alarmPlayer.release();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;

    }


    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:

                break;

            case GpsStatus.GPS_EVENT_STOPPED:
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                break;

            case GpsStatus.GPS_EVENT_FIRST_FIX:

                break;

            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                try {
                    // Counts the satellites that took part in the last fix; passing null asks the
                    // manager for a new GpsStatus object.
                    GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                    Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
                    int satellitesInFix = 0;
                    for (GpsSatellite satellite : satellites) {
                        if (satellite.usedInFix())
                            satellitesInFix++;
                    }
                    // Zero means no usable fix: the readout shows 0, the chronometer stops, and
                    // timerStarted is cleared so the next speed-bearing fix restarts it.
                    if (satellitesInFix == 0) {
                        timerStarted = false;
                        speedView.setText("0");
                        timer.stop();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        try {
            // Only fixes carrying a speed update the display; a fix without one stops the
            // chronometer.
            if (location.hasSpeed()) {
                try{
                    if(!timerStarted){
                        // Restarting shows 00:00:00 at once and re-reads the unit label in case
                        // the preference changed.
                        timer.setText("00:00:00");
                        timerStarted = true;
                        timer.start();
                        updateUnitLabel();
                    }
                }
                catch (Exception ex){
                    try {
                        ex.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Distance is accumulated in metres whatever the unit; conversion happens only for
                // display.
                accumulateDistance(location);
                // Unit 0 is km/h, 1 is mph (× 0.621371) and 2 is knots (× 0.53995); other values
                // skip the readout and alarm, but distance and the notification still update.
                if (preferences.getInt("Unit", 0) == 1) {
                    // Animates from the previous reading to the new one; the cast truncates, so 10
                    // m/s = 36 km/h = 22.37 mph shows 22.
                    speedView.setNum(displayedSpeed, (int) (location.getSpeed() * 3.6 * 0.621371));
                    displayedSpeed = (int) (location.getSpeed() * 3.6 * 0.621371);
                    speedView.run();
                    distanceView.setText("" + String.format("%.2f", distanceKm * 0.621371));
                    try{
                        if(preferences.getBoolean("speedLimit", false)){
                            // The limit is in the chosen unit with a default of 250, and it is
                            // compared against the untruncated speed; the warning replaces the
                            // distance text until the next fix rewrites it.
                            long limit = preferences.getInt("OverSpeed", 250);
                            // Example: a limit of 60 and 30 m/s give 67.1 mph, so the alarm plays.
                            if((location.getSpeed()*3.6* 0.621371) > limit){
                                distanceView.setText(getString(R.string.overSpeeding));

                                alarmPlayer.start();
                            }
                        }
                    }
                    catch (Exception ex){
                        try {
                            ex.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (preferences.getInt("Unit", 0) == 0) {
                    speedView.setNum(displayedSpeed, (int) (location.getSpeed() * 3.6));
                    // Stored after setNum so the next animation starts from this value; 25 m/s
                    // shows 90.
                    displayedSpeed = (int) (location.getSpeed() * 3.6);
                    speedView.run();
                    distanceView.setText("" + String.format("%.2f", distanceKm));
                    try{
                        if(preferences.getBoolean("speedLimit", false)){
                            long limit = preferences.getInt("OverSpeed", 250);
                            // Example: a limit of 100 and 30 m/s = 108 km/h trigger the alarm.
                            if((location.getSpeed()*3.6) > limit){
                                distanceView.setText(this.getResources().getString(R.string.overSpeeding));
                                alarmPlayer.start();
                            }
                        }
                    }
                    catch (Exception ex){
                        try {
                            ex.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (preferences.getInt("Unit", 0) == 2) {
                    // 10 m/s is 19.44 knots, shown as 19.
                    speedView.setNum(displayedSpeed, (int) (location.getSpeed() * 3.6 * 0.53995));
                    displayedSpeed = (int) (location.getSpeed() * 3.6 * 0.53995);
                    speedView.run();
                    distanceView.setText("" + String.format("%.2f", distanceKm * 0.53995));
                    try{
                        if(preferences.getBoolean("speedLimit", false)){
                            long limit = preferences.getInt("OverSpeed", 250);
                            if((location.getSpeed()*3.6* 0.53995) > limit){
                                distanceView.setText(this.getResources().getString(R.string.overSpeeding));
                                alarmPlayer.start();
                            }
                        }
                    }
                    catch (Exception ex){
                        try {
                            ex.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Refreshes the foreground notification after every speed-bearing fix.
                updateNotification(true);

            }
            else{
                timer.stop();
            }
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
     * Sets the unit label from the Unit preference; values other than 0, 1 and 2 leave the current
     * text.
     */
    public final void updateUnitLabel(){
        try{
            if(preferences.getInt("Unit", 0)==1){
                unitView.setText("Miles");
            }
            else {
                if(preferences.getInt("Unit", 0)==0){
                    unitView.setText("KM");
                } else if (preferences.getInt("Unit", 0)==2) {
                    unitView.setText("KN");
                }
            }
        }
        catch (Exception ex){
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reposts the foreground notification under one fixed id, so each call replaces the last; true
     * sets the speedometer icon, while false shows the dash placeholders instead.
     */
    public void updateNotification(boolean status){
        try {
            // Notification channels exist only from Android O on; creating one again with the same
            // id keeps a single channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(
                        channelId,channelName, NotificationManager.IMPORTANCE_LOW));
            }
            int iconId;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), channelId);
            builder.setContentTitle(getResources().getString(R.string.running));
            builder.setContentIntent(contentIntent);
            if (status) {
                iconId = R.drawable.ic_speedometer;
                builder.setSmallIcon(iconId);
            } else {
                builder.setContentText(String.format(getString(R.string.notification), '-', '-'));
            }
            startForeground(R.string.notification_id, builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
