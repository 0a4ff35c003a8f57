/*
 * Foreground service that feeds GPS fixes into the shared SpeedStats object held by the Maps
 * activity. On creation it posts a low-importance ongoing notification that reopens Maps, then
 * asks for GPS updates at most every 500 ms with no minimum distance. Each fix that arrives while
 * that object's stopped flag is set becomes added distance and a current speed in km/h. The
 * object's listener is then told, and the notification is rebuilt with the distance in the unit
 * chosen in preferences. Destroying the service drops the location listeners and the foreground
 * notification.
 */
package com.dravatra.speedometer.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import app.speedometer.SpeedStats;

import androidx.core.app.NotificationCompat;

import com.dravatra.speedometer.R;
import com.dravatra.speedometer.activity.Maps;

public class ServiceMaps extends Service implements LocationListener, GpsStatus.Listener {
    public PendingIntent contentIntent;
    public NotificationManager notificationManager;
    public SharedPreferences preferences;
    public LocationManager locationManager;
    public String channelId = "channelForGPSAnalog";
    public String channelName = "GPSspeedoAnalog";
    /**
     * Coordinates of the most recent fix processed.
     */
    public double latitude = 0.0, longitude = 0.0;
    public SpeedStats speedTracker;
    /**
     * Anchor point that distance is measured from; it only moves when a step is accepted.
     */
    public double prevLatitude = 0.0;
    public double prevLongitude = 0.0;
    /**
     * Reusable Location loaded with the anchor coordinates so distanceTo can measure from it.
     */
    public Location lastLocation = new Location("last");


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {

        Intent notificationIntent = new Intent(this, Maps.class);
        // With these flags, tapping the notification brings an existing Maps instance forward
        // instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);




        try {
            notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Goes foreground with dash placeholders because no distance exists yet;
            // notificationManager must be assigned first, since updateNotification uses it.
            updateNotification(false);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // Loaded after the first notification; the placeholder path doesn't read preferences, but
        // every later refresh does.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try{
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // A 500 ms minimum interval and 0 m minimum distance, so fixes arrive regardless of
            // how far the device moved.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
            locationManager.addGpsStatusListener(this);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers for updates again.
        return Service.START_STICKY;

    }


    @Override
    public void onDestroy() {
        try {
            locationManager.removeUpdates(this);
            stopForeground(true);
            locationManager.removeGpsStatusListener(this);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }



    @Override
    public void onLocationChanged(Location location) {
        try{
            // Re-read on each fix from the static field, so a replacement SpeedStats in Maps is
            // picked up; a null there throws, and the catch drops the fix.
            speedTracker = Maps.meterState;

            if(speedTracker.stopped){
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // A set running flag starts a new trip: the anchor jumps to this fix so the first
                // step measures 0 m, and the flag is cleared so later fixes keep the anchor.
                if(speedTracker.running){
                    prevLatitude = latitude;
                    prevLongitude = longitude;
                    speedTracker.running = false;
                }

                lastLocation.setLatitude(prevLatitude);
                lastLocation.setLongitude(prevLongitude);

                double meters = lastLocation.distanceTo(location);

                float accuracy = location.getAccuracy();

                // A step counts only when it exceeds the fix's accuracy radius. With accuracy 8 m,
                // travelling 12 m adds 12 m and moves the anchor, while 5 m is ignored and the
                // anchor stays, so small drifts build up until they clear the radius.
                if(accuracy<meters) {
                    speedTracker.addDistance(meters);
                    prevLatitude = latitude;
                    prevLongitude = longitude;
                }

                //fetch speed in metre/second and convert to km/h

                if(location.hasSpeed()){
                    // m/s to km/h: 10 m/s becomes 36 km/h.
                    speedTracker.setCurrentSpeed(location.getSpeed() * 3.6);
                }

                // SpeedStats must have its listener set before fixes arrive; otherwise this throws
                // and the notification isn't refreshed for that fix.
                speedTracker.listener.onUpdate();
                updateNotification(true);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    @Override
    public void onGpsStatusChanged(int event) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {


    }

    /**
     * Rebuilds and reposts the foreground notification under one fixed id, so each call replaces
     * the previous one.
     */
    public void updateNotification(boolean showDistance){
        try {
            // Notification channels exist only from Android O on; creating one again with the same
            // id keeps a single channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(
                        channelId,channelName, NotificationManager.IMPORTANCE_LOW));
            }
            String text;
            String label;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), channelId);
            builder.setContentTitle(getResources().getString(R.string.running));
            builder.setContentIntent(contentIntent);
            if (showDistance) {
                builder.setSmallIcon(R.drawable.ic_speedometer);
                // Unit 1 picks the miles formatter, 0 kilometres and 2 nautical miles; any other
                // value leaves the content text unset.
                if (preferences.getInt("Unit", 0) == 1) {
                    label = "";
                    text = String.format(getString(R.string.notification), label, speedTracker.formatDistanceMiles());
                    builder.setContentText(text);
                } else if (preferences.getInt("Unit", 0) == 0) {
                    label = "";
                    text = String.format(getString(R.string.notification), label, speedTracker.formatDistanceKm());
                    builder.setContentText(text);
                } else if (preferences.getInt("Unit", 0) == 2) {
                    label = "";
                    text = String.format(getString(R.string.notification), label, speedTracker.formatDistanceNm());
                    builder.setContentText(text);
                }
            } else {
                // Before any fix, both format arguments are dashes.
                text = String.format(getString(R.string.notification), '-', '-');
                builder.setContentText(text);
            }
            startForeground(R.string.notification_id, builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
