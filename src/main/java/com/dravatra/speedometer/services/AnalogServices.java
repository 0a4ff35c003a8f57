/*
 * Runs in the background as a GPS listener that feeds each position fix into a shared
 * speed-and-distance model, and keeps a foreground notification in step with that model. onCreate
 * builds the intent for tapping the notification, posts a first notification without a fix, loads
 * preferences and subscribes to GPS fixes every 500 ms. Each onLocationChanged then does work only
 * while the model's running flag is set: it adds distance, sets the current speed in km/h, calls
 * the model's listener and rebuilds the notification. The model is not owned here but is re-read
 * on every fix from the static AnalogMeter.speedStats, so whatever code sets that field and its
 * running flag decides whether fixes are counted. updateNotification picks a small icon from the
 * current speed and a text from the "Unit" preference, and onDestroy unsubscribes from location
 * updates and removes the notification.
 */
package com.dravatra.speedometer.services;

import android.app.Notification;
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

import androidx.core.app.NotificationCompat;

import app.speedometer.SpeedStats;

import com.dravatra.speedometer.R;
import com.dravatra.speedometer.activity.AnalogMeter;

/**
 * Implements both the GPS status callback and the location callback, so the same instance is
 * passed to LocationManager in onCreate and removed in onDestroy. Of these callbacks only
 * onLocationChanged has a body; the provider, status and GPS status callbacks are empty.
 */
public class AnalogServices extends Service implements
        GpsStatus.Listener, LocationListener {

    /**
     * Looked up in onCreate. updateNotification uses it only on Android O and later, to register
     * the channel before the notification is posted.
     */
    public NotificationManager notificationManager;
    /**
     * The same id names the channel created in updateNotification and is passed to the
     * notification builder. Both uses must stay equal, because on Android O and later a
     * notification is shown through the channel whose id it carries.
     */
    public String channelId = "channelForGPSAnalog";
    /**
     * User-visible name of the channel, shown in the system's notification settings. Only the id
     * above links notifications to the channel.
     */
    public String channelName = "GPSspeedoAnalog";
    /**
     * Built once in onCreate and attached to every notification that updateNotification builds, so
     * tapping the notification opens AnalogMeter.
     */
    public PendingIntent pendingIntent;

    /**
     * Kept as a field so that onDestroy can unregister the same listener that onCreate registered.
     */
    public LocationManager locationManager;
    /**
     * Coordinates of the latest fix. They are written only while the model is running, and are
     * copied into the anchor below when a step is accepted.
     */
    public double latitude = 0;
    public double longitude = 0;
    /**
     * Anchor point from which the next distance step is measured. It moves to the current fix only
     * when a step is accepted, so a series of small moves keeps measuring from the same place
     * until their total exceeds the fix accuracy.
     */
    public double lastLatitude = 0;
    public double lastLongitude = 0;

    /**
     * Reused scratch Location whose provider string is only a label. Only its latitude and
     * longitude are set before each distanceTo call, which makes it stand for the anchor point.
     */
    public Location lastLocation = new Location("last");

    /**
     * Reassigned from AnalogMeter.speedStats at the start of every fix and null until the first
     * fix arrives. For this reason updateNotification must not read it when called without a fix,
     * as onCreate does.
     */
    public SpeedStats meterModel;
    /**
     * Read in updateNotification to choose which distance format goes into the notification text.
     */
    public SharedPreferences preferences;

    /**
     * START_STICKY asks the system to recreate the service after it has been killed. The incoming
     * intent is never read, so the null intent that the system delivers on such a restart does no
     * harm.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Started service only: clients that try to bind get no interface, because null is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Order matters here. pendingIntent must exist before the first updateNotification, because
     * the builder attaches it. Preferences can be loaded afterwards, because the call without a
     * fix reads neither preferences nor meterModel. Each step has its own try block, so a failure
     * while posting the notification does not stop the location subscription.
     */
    @Override
    public void onCreate() {
        // With CLEAR_TOP and SINGLE_TOP, tapping the notification reuses an existing AnalogMeter
        // instance and clears any activities above it, instead of stacking a second copy.
        Intent intent = new Intent(this, AnalogMeter.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 is used for the only PendingIntent created here. It is stored in the
        // field so that every rebuilt notification reuses it.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        try {
            notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // First notification, posted without a fix: both placeholders in the text are dashes,
            // and startForeground moves the service to the foreground at once.
            updateNotification(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Load shared preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //Keep track of location
        try {
            // This lookup uses the service's own context, while the notification manager above is
            // taken from the base context. Both return system services.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Minimum time 500 ms and minimum distance 0 m: fixes may arrive up to twice a second
            // even when the device is standing still, so the speed and notification keep
            // refreshing without movement.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
            // Registers this instance for GPS status events. onGpsStatusChanged ignores them, and
            // onDestroy removes the registration.
            locationManager.addGpsStatusListener(this);
        } catch (Exception e) {
            // A failure here, such as the SecurityException that LocationManager throws when
            // location permission is missing, is only printed. The service keeps running but
            // receives no fixes.
            e.printStackTrace();
        }
    }

    /**
     * Called by LocationManager for each GPS fix. It does nothing unless the shared model's
     * running flag is set. Otherwise it measures the step from the anchor, adds it when it exceeds
     * the fix accuracy, stores speed converted to km/h, calls the model's listener, then rebuilds
     * the notification with hasFix set to true, which selects a speed icon and a distance text.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            // Re-read on every fix rather than cached, so a model object replaced in
            // AnalogMeter.speedStats is picked up by the next fix.
            meterModel = AnalogMeter.speedStats;
            //Ask if we are already running because location listener keeps calling this routine
            if (meterModel.running) {
                //Get current location
                latitude = location.getLatitude();
                // The current fix is copied into fields so that it can become the new anchor,
                // either on the first fix or when a step is accepted below.
                longitude = location.getLongitude();

                //On the first fix, start measuring from the current location
                if (meterModel.started) {
                    // When the model's started flag is set, the anchor is placed on the current
                    // fix and the flag is cleared. The step measured below is then 0 m, which is
                    // never smaller than the accuracy, so the first fix adds no distance.
                    lastLatitude = latitude;
                    lastLongitude = longitude;
                    meterModel.started = false;
                }

                // The anchor coordinates are loaded into the reused Location just before
                // measuring, because distanceTo needs a Location and not two doubles.
                lastLocation.setLatitude(lastLatitude);
                lastLocation.setLongitude(lastLongitude);

                //Update distance by ensuring that the distance to be added is greater than the locations accuracy
                double distanceBetweenLocations = lastLocation.distanceTo(location);
                // getAccuracy is an estimated radius in meters, the same unit that distanceTo
                // returns, so the two can be compared directly.
                double locationAccuracy = location.getAccuracy();
                // The step is counted only when it is larger than the accuracy radius. Example:
                // accuracy 10 m and a step of 15 m adds 15 m and moves the anchor. With a step of
                // 8 m nothing is added and the anchor stays, so jitter around a standing position
                // does not add up.
                if (locationAccuracy < distanceBetweenLocations) {
                    //Update distance
                    meterModel.addDistance(distanceBetweenLocations);
                    // The anchor moves only together with an accepted step, so the next step is
                    // measured from the last point that was counted.
                    lastLatitude = latitude;
                    lastLongitude = longitude;
                }
                // Set the speed in the tracker.
                if (location.hasSpeed()) {
                    // getSpeed returns meters per second. When a fix has no speed, this block is
                    // skipped and the model keeps the speed from the previous fix.
                    double metersPerSecond = location.getSpeed();
                    //Show current speed
                    double speed = metersPerSecond * 3.6; //kph
                    // Conversion to km/h: 10 m/s times 3.6 gives 36.0, which later selects icon
                    // a36 in updateNotification.
                    meterModel.setCurrentSpeed(speed);
                }

                // A separate try block, so a failure while reading altitude does not skip the
                // listener call and the notification update that follow.
                try {
                    //Altitude is read but not used
                    if (location.hasAltitude()) {
                        location.getAltitude();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //Notify listener
                meterModel.listener.onUpdate();
                //Update notification
                updateNotification(true);
            }
        } catch (Exception e) {
            // Any exception in this handler, including a null AnalogMeter.speedStats or a null
            // listener on the model, is printed. That fix is dropped, and the next fix tries
            // again.
            e.printStackTrace();
        }

    }

    /**
     * Left empty: when GPS is turned off the service keeps running, and the model and notification
     * keep their last values.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Left empty: when GPS is turned back on, fixes resume through the existing registration
     * without any action here.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Provider status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * GPS status events are delivered here because of the registration in onCreate, but no state
     * changes.
     */
    @Override
    public void onGpsStatusChanged(int event) {

    }

    /**
     * Undoes the registrations made in onCreate and takes the service out of the foreground.
     * Everything is in one try block, so a failure in an early call also skips the calls after it.
     */
    @Override
    public void onDestroy() {
        try {
            // Location updates are removed before the notification. This
            // stops any further onLocationChanged from re-posting the notification after it is
            // cleared.
            locationManager.removeUpdates(this);
            //Remove notification
            stopForeground(true);
            // Ends the GPS status registration made in onCreate, so no more events reach this
            // instance.
            locationManager.removeGpsStatusListener(this);
        } catch (Exception e) {
            // Errors during teardown are only printed, so the system's destruction of the service
            // continues.
            e.printStackTrace();
        }
    }


    /**
     * Display service notification with up-to-date user's speed and distance information.
     *
     * @param hasFix is there a gps fix
     */
    public void updateNotification(boolean hasFix) {
        // The whole build-and-post sequence is in one try block. If any step fails, the error is
        // printed and the notification already on screen stays as it was.
        try {
            // Notification channels exist only from Android O onward, so older versions skip this
            // and rely on the builder alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                // Low importance shows the notification without sound. The channel is created on
                // every update, and creating a channel that already exists with the same id does
                // not make a duplicate.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The builder is given the channel id, which older versions ignore.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(getBaseContext(), channelId);
            // The title is the same fixed string resource on every update. Only the icon and text
            // change with the fix.
            notificationBuilder.setContentTitle(getResources().getString(R.string.running));
            notificationBuilder.setContentIntent(pendingIntent);

            // The speed icon is chosen only when hasFix is true, so the call from onCreate, made
            // before any fix, never reads meterModel.
            if (hasFix) {
                //If fix is obtained, display currentspeed
                if (meterModel.getCurrentSpeed() < 1.0) {
                    // Speeds below 1.0, including any negative value, select a0. Each branch that
                    // follows covers a half-open band of 1 km/h, [n, n+1), and selects a<n>.
                    // Example: 57.3 fails every test up to the band [57, 58) and selects a57.
                    notificationBuilder.setSmallIcon(R.drawable.a0);
                } else if (meterModel.getCurrentSpeed() < 2.0 && meterModel.getCurrentSpeed() >= 1.0) {
                    // Each band's lower bound repeats the upper bound of the branch before it, and
                    // every branch calls getCurrentSpeed again instead of keeping the value in a
                    // local.
                    notificationBuilder.setSmallIcon(R.drawable.a1);
                } else if (meterModel.getCurrentSpeed() < 3.0 && meterModel.getCurrentSpeed() >= 2.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a2);
                } else if (meterModel.getCurrentSpeed() < 4.0 && meterModel.getCurrentSpeed() >= 3.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a3);
                } else if (meterModel.getCurrentSpeed() < 5.0 && meterModel.getCurrentSpeed() >= 4.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a4);
                } else if (meterModel.getCurrentSpeed() < 6.0 && meterModel.getCurrentSpeed() >= 5.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a5);
                } else if (meterModel.getCurrentSpeed() < 7.0 && meterModel.getCurrentSpeed() >= 6.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a6);
                } else if (meterModel.getCurrentSpeed() < 8.0 && meterModel.getCurrentSpeed() >= 7.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a7);
                } else if (meterModel.getCurrentSpeed() < 9.0 && meterModel.getCurrentSpeed() >= 8.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a8);
                } else if (meterModel.getCurrentSpeed() < 10.0 && meterModel.getCurrentSpeed() >= 9.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a9);
                } else if (meterModel.getCurrentSpeed() < 11.0 && meterModel.getCurrentSpeed() >= 10.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a10);
                } else if (meterModel.getCurrentSpeed() < 12.0 && meterModel.getCurrentSpeed() >= 11.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a11);
                } else if (meterModel.getCurrentSpeed() < 13.0 && meterModel.getCurrentSpeed() >= 12.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a12);
                } else if (meterModel.getCurrentSpeed() < 14.0 && meterModel.getCurrentSpeed() >= 13.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a13);
                } else if (meterModel.getCurrentSpeed() < 15.0 && meterModel.getCurrentSpeed() >= 14.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a14);
                } else if (meterModel.getCurrentSpeed() < 16.0 && meterModel.getCurrentSpeed() >= 15.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a15);
                } else if (meterModel.getCurrentSpeed() < 17.0 && meterModel.getCurrentSpeed() >= 16.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a16);
                } else if (meterModel.getCurrentSpeed() < 18.0 && meterModel.getCurrentSpeed() >= 17.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a17);
                } else if (meterModel.getCurrentSpeed() < 19.0 && meterModel.getCurrentSpeed() >= 18.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a18);
                } else if (meterModel.getCurrentSpeed() < 20.0 && meterModel.getCurrentSpeed() >= 19.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a19);
                } else if (meterModel.getCurrentSpeed() < 21.0 && meterModel.getCurrentSpeed() >= 20.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a20);
                } else if (meterModel.getCurrentSpeed() < 22.0 && meterModel.getCurrentSpeed() >= 21.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a21);
                } else if (meterModel.getCurrentSpeed() < 23.0 && meterModel.getCurrentSpeed() >= 22.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a22);
                } else if (meterModel.getCurrentSpeed() < 24.0 && meterModel.getCurrentSpeed() >= 23.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a23);
                } else if (meterModel.getCurrentSpeed() < 25.0 && meterModel.getCurrentSpeed() >= 24.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a24);
                } else if (meterModel.getCurrentSpeed() < 26.0 && meterModel.getCurrentSpeed() >= 25.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a25);
                } else if (meterModel.getCurrentSpeed() < 27.0 && meterModel.getCurrentSpeed() >= 26.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a26);
                } else if (meterModel.getCurrentSpeed() < 28.0 && meterModel.getCurrentSpeed() >= 27.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a27);
                } else if (meterModel.getCurrentSpeed() < 29.0 && meterModel.getCurrentSpeed() >= 28.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a28);
                } else if (meterModel.getCurrentSpeed() < 30.0 && meterModel.getCurrentSpeed() >= 29.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a29);
                } else if (meterModel.getCurrentSpeed() < 31.0 && meterModel.getCurrentSpeed() >= 30.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a30);
                } else if (meterModel.getCurrentSpeed() < 32.0 && meterModel.getCurrentSpeed() >= 31.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a31);
                } else if (meterModel.getCurrentSpeed() < 33.0 && meterModel.getCurrentSpeed() >= 32.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a32);
                } else if (meterModel.getCurrentSpeed() < 34.0 && meterModel.getCurrentSpeed() >= 33.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a33);
                } else if (meterModel.getCurrentSpeed() < 35.0 && meterModel.getCurrentSpeed() >= 34.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a34);
                } else if (meterModel.getCurrentSpeed() < 36.0 && meterModel.getCurrentSpeed() >= 35.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a35);
                } else if (meterModel.getCurrentSpeed() < 37.0 && meterModel.getCurrentSpeed() >= 36.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a36);
                } else if (meterModel.getCurrentSpeed() < 38.0 && meterModel.getCurrentSpeed() >= 37.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a37);
                } else if (meterModel.getCurrentSpeed() < 39.0 && meterModel.getCurrentSpeed() >= 38.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a38);
                } else if (meterModel.getCurrentSpeed() < 40.0 && meterModel.getCurrentSpeed() >= 39.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a39);
                } else if (meterModel.getCurrentSpeed() < 41.0 && meterModel.getCurrentSpeed() >= 40.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a40);
                } else if (meterModel.getCurrentSpeed() < 42.0 && meterModel.getCurrentSpeed() >= 41.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a41);
                } else if (meterModel.getCurrentSpeed() < 43.0 && meterModel.getCurrentSpeed() >= 42.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a42);
                } else if (meterModel.getCurrentSpeed() < 44.0 && meterModel.getCurrentSpeed() >= 43.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a43);
                } else if (meterModel.getCurrentSpeed() < 45.0 && meterModel.getCurrentSpeed() >= 44.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a44);
                } else if (meterModel.getCurrentSpeed() < 46.0 && meterModel.getCurrentSpeed() >= 45.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a45);
                } else if (meterModel.getCurrentSpeed() < 47.0 && meterModel.getCurrentSpeed() >= 46.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a46);
                } else if (meterModel.getCurrentSpeed() < 48.0 && meterModel.getCurrentSpeed() >= 47.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a47);
                } else if (meterModel.getCurrentSpeed() < 49.0 && meterModel.getCurrentSpeed() >= 48.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a48);
                } else if (meterModel.getCurrentSpeed() < 50.0 && meterModel.getCurrentSpeed() >= 49.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a49);
                } else if (meterModel.getCurrentSpeed() < 51.0 && meterModel.getCurrentSpeed() >= 50.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a50);
                } else if (meterModel.getCurrentSpeed() < 52.0 && meterModel.getCurrentSpeed() >= 51.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a51);
                } else if (meterModel.getCurrentSpeed() < 53.0 && meterModel.getCurrentSpeed() >= 52.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a52);
                } else if (meterModel.getCurrentSpeed() < 54.0 && meterModel.getCurrentSpeed() >= 53.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a53);
                } else if (meterModel.getCurrentSpeed() < 55.0 && meterModel.getCurrentSpeed() >= 54.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a54);
                } else if (meterModel.getCurrentSpeed() < 56.0 && meterModel.getCurrentSpeed() >= 55.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a55);
                } else if (meterModel.getCurrentSpeed() < 57.0 && meterModel.getCurrentSpeed() >= 56.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a56);
                } else if (meterModel.getCurrentSpeed() < 58.0 && meterModel.getCurrentSpeed() >= 57.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a57);
                } else if (meterModel.getCurrentSpeed() < 59.0 && meterModel.getCurrentSpeed() >= 58.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a58);
                } else if (meterModel.getCurrentSpeed() < 60.0 && meterModel.getCurrentSpeed() >= 59.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a59);
                } else if (meterModel.getCurrentSpeed() < 61.0 && meterModel.getCurrentSpeed() >= 60.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a60);
                } else if (meterModel.getCurrentSpeed() < 62.0 && meterModel.getCurrentSpeed() >= 61.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a61);
                } else if (meterModel.getCurrentSpeed() < 63.0 && meterModel.getCurrentSpeed() >= 62.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a62);
                } else if (meterModel.getCurrentSpeed() < 64.0 && meterModel.getCurrentSpeed() >= 63.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a63);
                } else if (meterModel.getCurrentSpeed() < 65.0 && meterModel.getCurrentSpeed() >= 64.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a64);
                } else if (meterModel.getCurrentSpeed() < 66.0 && meterModel.getCurrentSpeed() >= 65.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a65);
                } else if (meterModel.getCurrentSpeed() < 67.0 && meterModel.getCurrentSpeed() >= 66.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a66);
                } else if (meterModel.getCurrentSpeed() < 68.0 && meterModel.getCurrentSpeed() >= 67.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a67);
                } else if (meterModel.getCurrentSpeed() < 69.0 && meterModel.getCurrentSpeed() >= 68.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a68);
                } else if (meterModel.getCurrentSpeed() < 70.0 && meterModel.getCurrentSpeed() >= 69.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a69);
                } else if (meterModel.getCurrentSpeed() < 71.0 && meterModel.getCurrentSpeed() >= 70.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a70);
                } else if (meterModel.getCurrentSpeed() < 72.0 && meterModel.getCurrentSpeed() >= 71.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a71);
                } else if (meterModel.getCurrentSpeed() < 73.0 && meterModel.getCurrentSpeed() >= 72.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a72);
                } else if (meterModel.getCurrentSpeed() < 74.0 && meterModel.getCurrentSpeed() >= 73.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a73);
                } else if (meterModel.getCurrentSpeed() < 75.0 && meterModel.getCurrentSpeed() >= 74.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a74);
                } else if (meterModel.getCurrentSpeed() < 76.0 && meterModel.getCurrentSpeed() >= 75.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a75);
                } else if (meterModel.getCurrentSpeed() < 77.0 && meterModel.getCurrentSpeed() >= 76.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a76);
                } else if (meterModel.getCurrentSpeed() < 78.0 && meterModel.getCurrentSpeed() >= 77.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a77);
                } else if (meterModel.getCurrentSpeed() < 79.0 && meterModel.getCurrentSpeed() >= 78.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a78);
                } else if (meterModel.getCurrentSpeed() < 80.0 && meterModel.getCurrentSpeed() >= 79.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a79);
                } else if (meterModel.getCurrentSpeed() < 81.0 && meterModel.getCurrentSpeed() >= 80.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a80);
                } else if (meterModel.getCurrentSpeed() < 82.0 && meterModel.getCurrentSpeed() >= 81.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a81);
                } else if (meterModel.getCurrentSpeed() < 83.0 && meterModel.getCurrentSpeed() >= 82.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a82);
                } else if (meterModel.getCurrentSpeed() < 84.0 && meterModel.getCurrentSpeed() >= 83.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a83);
                } else if (meterModel.getCurrentSpeed() < 85.0 && meterModel.getCurrentSpeed() >= 84.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a84);
                } else if (meterModel.getCurrentSpeed() < 86.0 && meterModel.getCurrentSpeed() >= 85.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a85);
                } else if (meterModel.getCurrentSpeed() < 87.0 && meterModel.getCurrentSpeed() >= 86.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a86);
                } else if (meterModel.getCurrentSpeed() < 88.0 && meterModel.getCurrentSpeed() >= 87.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a87);
                } else if (meterModel.getCurrentSpeed() < 89.0 && meterModel.getCurrentSpeed() >= 88.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a88);
                } else if (meterModel.getCurrentSpeed() < 90.0 && meterModel.getCurrentSpeed() >= 89.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a89);
                } else if (meterModel.getCurrentSpeed() < 91.0 && meterModel.getCurrentSpeed() >= 90.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a90);
                } else if (meterModel.getCurrentSpeed() < 92.0 && meterModel.getCurrentSpeed() >= 91.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a91);
                } else if (meterModel.getCurrentSpeed() < 93.0 && meterModel.getCurrentSpeed() >= 92.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a92);
                } else if (meterModel.getCurrentSpeed() < 94.0 && meterModel.getCurrentSpeed() >= 93.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a93);
                } else if (meterModel.getCurrentSpeed() < 95.0 && meterModel.getCurrentSpeed() >= 94.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a94);
                } else if (meterModel.getCurrentSpeed() < 96.0 && meterModel.getCurrentSpeed() >= 95.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a95);
                } else if (meterModel.getCurrentSpeed() < 97.0 && meterModel.getCurrentSpeed() >= 96.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a96);
                } else if (meterModel.getCurrentSpeed() < 98.0 && meterModel.getCurrentSpeed() >= 97.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a97);
                } else if (meterModel.getCurrentSpeed() < 99.0 && meterModel.getCurrentSpeed() >= 98.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a98);
                } else if (meterModel.getCurrentSpeed() < 100.0 && meterModel.getCurrentSpeed() >= 99.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a99);
                } else if (meterModel.getCurrentSpeed() < 101.0 && meterModel.getCurrentSpeed() >= 100.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a100);
                } else if (meterModel.getCurrentSpeed() < 102.0 && meterModel.getCurrentSpeed() >= 101.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a101);
                } else if (meterModel.getCurrentSpeed() < 103.0 && meterModel.getCurrentSpeed() >= 102.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a102);
                } else if (meterModel.getCurrentSpeed() < 104.0 && meterModel.getCurrentSpeed() >= 103.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a103);
                } else if (meterModel.getCurrentSpeed() < 105.0 && meterModel.getCurrentSpeed() >= 104.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a104);
                } else if (meterModel.getCurrentSpeed() < 106.0 && meterModel.getCurrentSpeed() >= 105.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a105);
                } else if (meterModel.getCurrentSpeed() < 107.0 && meterModel.getCurrentSpeed() >= 106.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a106);
                } else if (meterModel.getCurrentSpeed() < 108.0 && meterModel.getCurrentSpeed() >= 107.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a107);
                } else if (meterModel.getCurrentSpeed() < 109.0 && meterModel.getCurrentSpeed() >= 108.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a108);
                } else if (meterModel.getCurrentSpeed() < 110.0 && meterModel.getCurrentSpeed() >= 109.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a109);
                } else if (meterModel.getCurrentSpeed() < 111.0 && meterModel.getCurrentSpeed() >= 110.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a110);
                } else if (meterModel.getCurrentSpeed() < 112.0 && meterModel.getCurrentSpeed() >= 111.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a111);
                } else if (meterModel.getCurrentSpeed() < 113.0 && meterModel.getCurrentSpeed() >= 112.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a112);
                } else if (meterModel.getCurrentSpeed() < 114.0 && meterModel.getCurrentSpeed() >= 113.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a113);
                } else if (meterModel.getCurrentSpeed() < 115.0 && meterModel.getCurrentSpeed() >= 114.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a114);
                } else if (meterModel.getCurrentSpeed() < 116.0 && meterModel.getCurrentSpeed() >= 115.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a115);
                } else if (meterModel.getCurrentSpeed() < 117.0 && meterModel.getCurrentSpeed() >= 116.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a116);
                } else if (meterModel.getCurrentSpeed() < 118.0 && meterModel.getCurrentSpeed() >= 117.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a117);
                } else if (meterModel.getCurrentSpeed() < 119.0 && meterModel.getCurrentSpeed() >= 118.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a118);
                } else if (meterModel.getCurrentSpeed() < 120.0 && meterModel.getCurrentSpeed() >= 119.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a119);
                } else if (meterModel.getCurrentSpeed() < 121.0 && meterModel.getCurrentSpeed() >= 120.0) {
                    // From 121 up, the bands widen to 2 km/h and select the resource numbered one
                    // above the lower bound. Example: 122.0 and 124.9 fall in [121, 123) and [123,
                    // 125), selecting a122 and a124.
                    notificationBuilder.setSmallIcon(R.drawable.a120);
                } else if (meterModel.getCurrentSpeed() < 123.0 && meterModel.getCurrentSpeed() >= 121.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a122);
                } else if (meterModel.getCurrentSpeed() < 125.0 && meterModel.getCurrentSpeed() >= 123.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a124);
                } else if (meterModel.getCurrentSpeed() < 127.0 && meterModel.getCurrentSpeed() >= 125.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a126);
                } else if (meterModel.getCurrentSpeed() < 129.0 && meterModel.getCurrentSpeed() >= 127.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a128);
                } else if (meterModel.getCurrentSpeed() < 131.0 && meterModel.getCurrentSpeed() >= 129.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a130);
                } else if (meterModel.getCurrentSpeed() < 133.0 && meterModel.getCurrentSpeed() >= 131.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a132);
                } else if (meterModel.getCurrentSpeed() < 135.0 && meterModel.getCurrentSpeed() >= 133.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a134);
                } else if (meterModel.getCurrentSpeed() < 137.0 && meterModel.getCurrentSpeed() >= 135.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a136);
                } else if (meterModel.getCurrentSpeed() < 139.0 && meterModel.getCurrentSpeed() >= 137.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a138);
                } else if (meterModel.getCurrentSpeed() < 141.0 && meterModel.getCurrentSpeed() >= 139.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a140);
                } else if (meterModel.getCurrentSpeed() < 143.0 && meterModel.getCurrentSpeed() >= 141.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a142);
                } else if (meterModel.getCurrentSpeed() < 145.0 && meterModel.getCurrentSpeed() >= 143.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a144);
                } else if (meterModel.getCurrentSpeed() < 147.0 && meterModel.getCurrentSpeed() >= 145.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a146);
                } else if (meterModel.getCurrentSpeed() < 149.0 && meterModel.getCurrentSpeed() >= 147.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a148);
                } else if (meterModel.getCurrentSpeed() < 151.0 && meterModel.getCurrentSpeed() >= 149.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a150);
                } else if (meterModel.getCurrentSpeed() < 153.0 && meterModel.getCurrentSpeed() >= 151.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a152);
                } else if (meterModel.getCurrentSpeed() < 155.0 && meterModel.getCurrentSpeed() >= 153.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a154);
                } else if (meterModel.getCurrentSpeed() < 157.0 && meterModel.getCurrentSpeed() >= 155.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a156);
                } else if (meterModel.getCurrentSpeed() < 159.0 && meterModel.getCurrentSpeed() >= 157.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a158);
                } else if (meterModel.getCurrentSpeed() < 161.0 && meterModel.getCurrentSpeed() >= 159.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a160);
                } else if (meterModel.getCurrentSpeed() < 163.0 && meterModel.getCurrentSpeed() >= 161.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a162);
                } else if (meterModel.getCurrentSpeed() < 165.0 && meterModel.getCurrentSpeed() >= 163.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a164);
                } else if (meterModel.getCurrentSpeed() < 167.0 && meterModel.getCurrentSpeed() >= 165.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a166);
                } else if (meterModel.getCurrentSpeed() < 169.0 && meterModel.getCurrentSpeed() >= 167.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a168);
                } else if (meterModel.getCurrentSpeed() < 171.0 && meterModel.getCurrentSpeed() >= 169.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a170);
                } else if (meterModel.getCurrentSpeed() < 173.0 && meterModel.getCurrentSpeed() >= 171.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a172);
                } else if (meterModel.getCurrentSpeed() < 175.0 && meterModel.getCurrentSpeed() >= 173.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a174);
                } else if (meterModel.getCurrentSpeed() < 177.0 && meterModel.getCurrentSpeed() >= 175.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a176);
                } else if (meterModel.getCurrentSpeed() < 179.0 && meterModel.getCurrentSpeed() >= 177.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a178);
                } else if (meterModel.getCurrentSpeed() < 181.0 && meterModel.getCurrentSpeed() >= 179.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a180);
                } else if (meterModel.getCurrentSpeed() < 183.0 && meterModel.getCurrentSpeed() >= 181.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a182);
                } else if (meterModel.getCurrentSpeed() < 185.0 && meterModel.getCurrentSpeed() >= 183.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a184);
                } else if (meterModel.getCurrentSpeed() < 187.0 && meterModel.getCurrentSpeed() >= 185.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a186);
                } else if (meterModel.getCurrentSpeed() < 189.0 && meterModel.getCurrentSpeed() >= 187.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a188);
                } else if (meterModel.getCurrentSpeed() < 191.0 && meterModel.getCurrentSpeed() >= 189.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a190);
                } else if (meterModel.getCurrentSpeed() < 193.0 && meterModel.getCurrentSpeed() >= 191.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a192);
                } else if (meterModel.getCurrentSpeed() < 195.0 && meterModel.getCurrentSpeed() >= 193.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a194);
                } else if (meterModel.getCurrentSpeed() < 197.0 && meterModel.getCurrentSpeed() >= 195.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a196);
                } else if (meterModel.getCurrentSpeed() < 199.0 && meterModel.getCurrentSpeed() >= 197.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a198);
                } else if (meterModel.getCurrentSpeed() < 201.0 && meterModel.getCurrentSpeed() >= 199.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a200);
                } else if (meterModel.getCurrentSpeed() < 203.0 && meterModel.getCurrentSpeed() >= 201.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a202);
                } else if (meterModel.getCurrentSpeed() < 205.0 && meterModel.getCurrentSpeed() >= 203.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a204);
                } else if (meterModel.getCurrentSpeed() < 207.0 && meterModel.getCurrentSpeed() >= 205.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a206);
                } else if (meterModel.getCurrentSpeed() < 209.0 && meterModel.getCurrentSpeed() >= 207.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a208);
                } else if (meterModel.getCurrentSpeed() < 211.0 && meterModel.getCurrentSpeed() >= 209.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a210);
                } else if (meterModel.getCurrentSpeed() < 213.0 && meterModel.getCurrentSpeed() >= 211.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a212);
                } else if (meterModel.getCurrentSpeed() < 215.0 && meterModel.getCurrentSpeed() >= 213.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a214);
                } else if (meterModel.getCurrentSpeed() < 217.0 && meterModel.getCurrentSpeed() >= 215.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a216);
                } else if (meterModel.getCurrentSpeed() < 219.0 && meterModel.getCurrentSpeed() >= 217.0) {
                    notificationBuilder.setSmallIcon(R.drawable.a218);
                } else if (!(meterModel.getCurrentSpeed() >= 221.0) && !(meterModel.getCurrentSpeed() < 219.0)) {
                    notificationBuilder.setSmallIcon(R.drawable.a220);
                } else {
                    // All speeds of 221 and above end here and select a2201.
                    notificationBuilder.setSmallIcon(R.drawable.a2201);
                }
            }
            // Assigned on every path except a "Unit" value other than 0, 1 or 2, where it is left
            // unassigned and unused.
            String message;
            // Without a fix the text does not depend on the model or the preferences, which is why
            // onCreate can call this before either is set up.
            if (!hasFix) {
                // Both format arguments are the char '-', so the text shows dashes in place of
                // both values.
                message = String.format(getString(R.string.notification), '-', '-');
                notificationBuilder.setContentText(message);
            } else {
                // The Unit preference selects the text: 1 uses distance in miles, 0
                // (also the default when unset) uses distance in km, and 2 uses distance in nm.
                // For any other value no message is built and no text call is made, but the
                // notification is still posted below.
                if (preferences.getInt("Unit", 0) == 1) {
                    // With a fix, the first format argument is an empty string and the second is
                    // the model's formatted distance. The speed therefore appears only through the
                    // small icon, not in the text.
                    String distance = meterModel.formatDistanceMiles().toString();
                    message = String.format(getString(R.string.notification), "", distance);
                    notificationBuilder.setContentText(message);
                } else if (preferences.getInt("Unit", 0) == 0) {
                    // Same layout as the miles branch, with the distance formatted in km. This is
                    // also the path taken when "Unit" has never been stored.
                    String distance = meterModel.formatDistanceKm().toString();
                    message = String.format(getString(R.string.notification), "", distance);
                    notificationBuilder.setContentText(message);
                } else if (preferences.getInt("Unit", 0) == 2) {
                    // Same layout again, with the distance formatted in nm when "Unit" is 2.
                    String distance = meterModel.formatDistanceNm().toString();
                    message = String.format(getString(R.string.notification), "", distance);
                    notificationBuilder.setContentText(message);
                }
            }
            // Built from whatever was set above. When no unit branch matched, the notification
            // carries no text.
            Notification notification = notificationBuilder.build();
            // Uses the same id on every call, so each update replaces the previous notification
            // instead of adding another. The first call, from onCreate, moves the service to the
            // foreground.
            startForeground(R.string.notification_id, notification);
        } catch (Exception e) {
            // Failures are printed only. The caller gets no signal, and the previous notification
            // stays on screen.
            e.printStackTrace();
        }
    }
}
