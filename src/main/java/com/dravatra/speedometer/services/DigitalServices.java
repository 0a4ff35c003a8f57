/*
 * Runs as a started foreground service that turns GPS fixes into trip distance and current speed
 * on a SpeedStats object shared with the DigitalMeter activity. It also keeps a status-bar
 * notification in step with that object. onCreate posts a placeholder notification, loads
 * preferences and subscribes to GPS updates. Each fix handled in onLocationChanged updates
 * tripData, calls its listener and then reposts the notification through updateNotification(true),
 * whose small icon follows the current speed and whose text shows the trip distance in the unit
 * stored under the "Unit" preference. onDestroy unsubscribes and takes the notification down.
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
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import app.speedometer.SpeedStats;

import androidx.core.app.NotificationCompat;

import com.dravatra.speedometer.R;
import com.dravatra.speedometer.activity.DigitalMeter;

/**
 * The service acts as its own LocationListener and also registers as a GpsStatus listener,
 * although that callback does nothing; it has no binder, so it lives from start until stop.
 */
public class DigitalServices extends Service implements LocationListener, GpsStatus.Listener {
    /**
     * Loaded in onCreate after the first notification has gone up; only updateNotification reads
     * it, and only for the "Unit" key.
     */
    public SharedPreferences prefs;
    /**
     * Reassigned from the static DigitalMeter.tripData on every fix, so the service works on the
     * same SpeedStats object that field holds; it stays null until the first fix arrives.
     */
    public SpeedStats tripData;
    public LocationManager locationManager;
    /**
     * Built once in onCreate and attached to every rebuilt notification, so a tap opens
     * DigitalMeter.
     */
    public PendingIntent contentIntent;
    public NotificationManager mNotificationManager;
    /**
     * Used both for the channel created on Android O and later and for every notification builder;
     * the two must match for the notification to appear on those versions.
     */
    public String channelId = "channelForGPSspeedo";
    /**
     * Shown to the user as the channel's name in the system notification settings.
     */
    public String channelName = "GPSspeedoDigital";

    /**
     * Coordinates of the latest handled fix; they are copied into the anchor whenever a step is
     * counted.
     */
    public double lat = 0;
    public double lng = 0;

    /**
     * Point from which the next step is measured. It moves only when a step is counted or when
     * tripData.running asks for a reset, so moves smaller than the accuracy radius keep being
     * measured from the same place until they add up.
     */
    public double anchorLat = 0;
    public double anchorLng = 0;

    /**
     * Reused object that holds the anchor coordinates so distanceTo can be called on it; only
     * latitude and longitude are ever set, and "last" is just its provider label.
     */
    public Location anchorLocation = new Location("last");

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // CLEAR_TOP together with SINGLE_TOP brings an existing DigitalMeter to the front when the
        // notification is tapped, instead of stacking a new instance on top of it.
        Intent intent = new Intent(this, DigitalMeter.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        try {
            // The notification goes up before location updates are requested, so startForeground
            // inside updateNotification puts the service in the foreground from its first moment.
            mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Passing false keeps this call away from tripData and prefs, which are both still
            // null at this point. Only the speed branches read them.
            updateNotification(false);
        } catch (Exception e) {
            // updateNotification catches its own exceptions, so this catch only sees a failure
            // from getSystemService; either way onCreate goes on to load preferences and request
            // location.
            e.printStackTrace();
        }

        // Loaded before location updates are requested, so prefs is already set by the time any
        // fix reaches updateNotification(true).
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try {
            // Asks for GPS fixes at most every 500 ms with no minimum distance, so movement of any
            // size still produces a callback. Since onCreate runs on the main thread, the
            // callbacks are delivered on its looper.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0f, this);
            locationManager.addGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The three calls share one try, so if an earlier one throws, the later ones are skipped.
        try {
            locationManager.removeUpdates(this);
            // Passing true also removes the notification that updateNotification posted.
            stopForeground(true);
            locationManager.removeGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by GpsStatus.Listener; satellite status events are ignored.
     */
    @Override
    public void onGpsStatusChanged(int event) {
    }

    @Override
    public void onLocationChanged(Location location) {
        try {

            // Read from the static field on each fix rather than cached once, so a new object
            // assigned to that field is picked up at the next fix.
            tripData = DigitalMeter.tripData;
            if (tripData.stopped) {
                // Updated for every handled fix, whether or not its step is counted.
                lat = location.getLatitude();
                lng = location.getLongitude();

                // running works as a one-shot reset request: the first fix after it is set becomes
                // the anchor and the flag is cleared. The distance then comes out as 0, so nothing
                // is added for the jump from the old anchor.
                if (tripData.running) {
                    anchorLat = lat;
                    anchorLng = lng;
                    tripData.running = false;
                }

                // Copied into the reusable Location on each fix because anchorLat and anchorLng
                // may have moved since the last one.
                anchorLocation.setLatitude(anchorLat);
                anchorLocation.setLongitude(anchorLng);

                // Distance in metres from the anchor to the new fix.
                double dist = anchorLocation.distanceTo(location);
                // Horizontal accuracy radius of the fix, in metres.
                float horizontalAccuracy = location.getAccuracy();

                // A step counts only when it is longer than the fix's accuracy radius. Example:
                // with accuracy 8 m, a fix 5 m from the anchor adds nothing and leaves the anchor
                // in place; a later fix 12 m from that same anchor adds 12 and becomes the new
                // anchor. getAccuracy returns 0 when no accuracy is known, so then any nonzero
                // move counts.
                if (horizontalAccuracy < dist) {
                    // addDistance receives metres.
                    tripData.addDistance(dist);
                    // Moving the anchor only here means steps that were not counted are not lost:
                    // the next fix measures them again, combined, from the same anchor.
                    anchorLat = lat;
                    anchorLng = lng;
                }

                // getSpeed is in metres per second and 3.6 converts it to km/h, so 10 m/s becomes
                // 36. A fix without a speed leaves the previous value in place.
                if (location.hasSpeed()) {
                    tripData.setCurrentSpeed(3.6 * location.getSpeed());
                }

                try {
                    if (location.hasAltitude()) {
                        // the altitude is read but not stored
                        location.getAltitude();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The listener runs before the notification is rebuilt; if onUpdate throws, the
                // outer catch skips the notification update for this fix.
                tripData.listener.onUpdate();
                // Passing true is valid here because tripData was just set and prefs was loaded in
                // onCreate.
                updateNotification(true);
            }
        } catch (Exception e) {
            // Errors are only printed; the next fix starts again from the fields as this one left
            // them.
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


    /**
     * Rebuilds and reposts the foreground notification. With showSpeed false neither tripData
     * nor prefs is read, so it can run before the first fix.
     */
    public void updateNotification(boolean showSpeed) {

        try {
            // Channels exist only from Android O on. Creating one again with the same id on each
            // call does not add a second channel.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);


                // mNotificationManager comes from onCreate; if it is null, the
                // NullPointerException lands in the catch below and nothing is posted.
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // Before Android O, NotificationCompat ignores the channel id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), channelId);


            // Title and tap action are the same in both modes; only the icon and the text depend
            // on showSpeed.
            builder.setContentTitle(getResources().getString(R.string.running));
            builder.setContentIntent(contentIntent);

            // status bar icon showing the current speed
            if (showSpeed) {
                // Picks an icon by speed band. Below 121 each band is one unit wide and aN covers
                // [N, N+1), while anything under 1, negatives included, gets a0. Example: 36.4
                // lies in [36, 37) and gets a36. Each test reads getCurrentSpeed again.
                if(tripData.getCurrentSpeed() < 1) {
                    builder.setSmallIcon(R.drawable.a0);
                }else if(tripData.getCurrentSpeed() < 2 && tripData.getCurrentSpeed() >= 1){
                    builder.setSmallIcon(R.drawable.a1);
                }else if(tripData.getCurrentSpeed() < 3 && tripData.getCurrentSpeed() >= 2){
                    builder.setSmallIcon(R.drawable.a2);
                }else if(tripData.getCurrentSpeed() < 4 && tripData.getCurrentSpeed() >= 3){
                    builder.setSmallIcon(R.drawable.a3);
                }else if(tripData.getCurrentSpeed() < 5 && tripData.getCurrentSpeed() >= 4){
                    builder.setSmallIcon(R.drawable.a4);
                }else if(tripData.getCurrentSpeed() < 6 && tripData.getCurrentSpeed() >= 5){
                    builder.setSmallIcon(R.drawable.a5);
                }else if(tripData.getCurrentSpeed() < 7 && tripData.getCurrentSpeed() >= 6){
                    builder.setSmallIcon(R.drawable.a6);
                }else if(tripData.getCurrentSpeed() < 8 && tripData.getCurrentSpeed() >= 7){
                    builder.setSmallIcon(R.drawable.a7);
                }else if(tripData.getCurrentSpeed() < 9 && tripData.getCurrentSpeed() >= 8){
                    builder.setSmallIcon(R.drawable.a8);
                }else if(tripData.getCurrentSpeed() < 10 && tripData.getCurrentSpeed() >= 9){
                    builder.setSmallIcon(R.drawable.a9);
                }else if(tripData.getCurrentSpeed() < 11 && tripData.getCurrentSpeed() >= 10){
                    builder.setSmallIcon(R.drawable.a10);
                }else if(tripData.getCurrentSpeed() < 12 && tripData.getCurrentSpeed() >= 11){
                    builder.setSmallIcon(R.drawable.a11);
                }else if(tripData.getCurrentSpeed() < 13 && tripData.getCurrentSpeed() >= 12){
                    builder.setSmallIcon(R.drawable.a12);
                }else if(tripData.getCurrentSpeed() < 14 && tripData.getCurrentSpeed() >= 13){
                    builder.setSmallIcon(R.drawable.a13);
                }else if(tripData.getCurrentSpeed() < 15 && tripData.getCurrentSpeed() >= 14){
                    builder.setSmallIcon(R.drawable.a14);
                }else if(tripData.getCurrentSpeed() < 16 && tripData.getCurrentSpeed() >= 15){
                    builder.setSmallIcon(R.drawable.a15);
                }else if(tripData.getCurrentSpeed() < 17 && tripData.getCurrentSpeed() >= 16){
                    builder.setSmallIcon(R.drawable.a16);
                }else if(tripData.getCurrentSpeed() < 18 && tripData.getCurrentSpeed() >= 17){
                    builder.setSmallIcon(R.drawable.a17);
                }else if(tripData.getCurrentSpeed() < 19 && tripData.getCurrentSpeed() >= 18){
                    builder.setSmallIcon(R.drawable.a18);
                }else if(tripData.getCurrentSpeed() < 20 && tripData.getCurrentSpeed() >= 19){
                    builder.setSmallIcon(R.drawable.a19);
                }else if(tripData.getCurrentSpeed() < 21 && tripData.getCurrentSpeed() >= 20){
                    builder.setSmallIcon(R.drawable.a20);
                }else if(tripData.getCurrentSpeed() < 22 && tripData.getCurrentSpeed() >= 21){
                    builder.setSmallIcon(R.drawable.a21);
                }else if(tripData.getCurrentSpeed() < 23 && tripData.getCurrentSpeed() >= 22){
                    builder.setSmallIcon(R.drawable.a22);
                }else if(tripData.getCurrentSpeed() < 24 && tripData.getCurrentSpeed() >= 23){
                    builder.setSmallIcon(R.drawable.a23);
                }else if(tripData.getCurrentSpeed() < 25 && tripData.getCurrentSpeed() >= 24){
                    builder.setSmallIcon(R.drawable.a24);
                }else if(tripData.getCurrentSpeed() < 26 && tripData.getCurrentSpeed() >= 25){
                    builder.setSmallIcon(R.drawable.a25);
                }else if(tripData.getCurrentSpeed() < 27 && tripData.getCurrentSpeed() >= 26){
                    builder.setSmallIcon(R.drawable.a26);
                }else if(tripData.getCurrentSpeed() < 28 && tripData.getCurrentSpeed() >= 27){
                    builder.setSmallIcon(R.drawable.a27);
                }else if(tripData.getCurrentSpeed() < 29 && tripData.getCurrentSpeed() >= 28){
                    builder.setSmallIcon(R.drawable.a28);
                }else if(tripData.getCurrentSpeed() < 30 && tripData.getCurrentSpeed() >= 29){
                    builder.setSmallIcon(R.drawable.a29);
                }else if(tripData.getCurrentSpeed() < 31 && tripData.getCurrentSpeed() >= 30){
                    builder.setSmallIcon(R.drawable.a30);
                }else if(tripData.getCurrentSpeed() < 32 && tripData.getCurrentSpeed() >= 31){
                    builder.setSmallIcon(R.drawable.a31);
                }else if(tripData.getCurrentSpeed() < 33 && tripData.getCurrentSpeed() >= 32){
                    builder.setSmallIcon(R.drawable.a32);
                }else if(tripData.getCurrentSpeed() < 34 && tripData.getCurrentSpeed() >= 33){
                    builder.setSmallIcon(R.drawable.a33);
                }else if(tripData.getCurrentSpeed() < 35 && tripData.getCurrentSpeed() >= 34){
                    builder.setSmallIcon(R.drawable.a34);
                }else if(tripData.getCurrentSpeed() < 36 && tripData.getCurrentSpeed() >= 35){
                    builder.setSmallIcon(R.drawable.a35);
                }else if(tripData.getCurrentSpeed() < 37 && tripData.getCurrentSpeed() >= 36){
                    builder.setSmallIcon(R.drawable.a36);
                }else if(tripData.getCurrentSpeed() < 38 && tripData.getCurrentSpeed() >= 37){
                    builder.setSmallIcon(R.drawable.a37);
                }else if(tripData.getCurrentSpeed() < 39 && tripData.getCurrentSpeed() >= 38){
                    builder.setSmallIcon(R.drawable.a38);
                }else if(tripData.getCurrentSpeed() < 40 && tripData.getCurrentSpeed() >= 39){
                    builder.setSmallIcon(R.drawable.a39);
                }else if(tripData.getCurrentSpeed() < 41 && tripData.getCurrentSpeed() >= 40){
                    builder.setSmallIcon(R.drawable.a40);
                }else if(tripData.getCurrentSpeed() < 42 && tripData.getCurrentSpeed() >= 41){
                    builder.setSmallIcon(R.drawable.a41);
                }else if(tripData.getCurrentSpeed() < 43 && tripData.getCurrentSpeed() >= 42){
                    builder.setSmallIcon(R.drawable.a42);
                }else if(tripData.getCurrentSpeed() < 44 && tripData.getCurrentSpeed() >= 43){
                    builder.setSmallIcon(R.drawable.a43);
                }else if(tripData.getCurrentSpeed() < 45 && tripData.getCurrentSpeed() >= 44){
                    builder.setSmallIcon(R.drawable.a44);
                }else if(tripData.getCurrentSpeed() < 46 && tripData.getCurrentSpeed() >= 45){
                    builder.setSmallIcon(R.drawable.a45);
                }else if(tripData.getCurrentSpeed() < 47 && tripData.getCurrentSpeed() >= 46){
                    builder.setSmallIcon(R.drawable.a46);
                }else if(tripData.getCurrentSpeed() < 48 && tripData.getCurrentSpeed() >= 47){
                    builder.setSmallIcon(R.drawable.a47);
                }else if(tripData.getCurrentSpeed() < 49 && tripData.getCurrentSpeed() >= 48){
                    builder.setSmallIcon(R.drawable.a48);
                }else if(tripData.getCurrentSpeed() < 50 && tripData.getCurrentSpeed() >= 49){
                    builder.setSmallIcon(R.drawable.a49);
                }else if(tripData.getCurrentSpeed() < 51 && tripData.getCurrentSpeed() >= 50){
                    builder.setSmallIcon(R.drawable.a50);
                }else if(tripData.getCurrentSpeed() < 52 && tripData.getCurrentSpeed() >= 51){
                    builder.setSmallIcon(R.drawable.a51);
                }else if(tripData.getCurrentSpeed() < 53 && tripData.getCurrentSpeed() >= 52){
                    builder.setSmallIcon(R.drawable.a52);
                }else if(tripData.getCurrentSpeed() < 54 && tripData.getCurrentSpeed() >= 53){
                    builder.setSmallIcon(R.drawable.a53);
                }else if(tripData.getCurrentSpeed() < 55 && tripData.getCurrentSpeed() >= 54){
                    builder.setSmallIcon(R.drawable.a54);
                }else if(tripData.getCurrentSpeed() < 56 && tripData.getCurrentSpeed() >= 55){
                    builder.setSmallIcon(R.drawable.a55);
                }else if(tripData.getCurrentSpeed() < 57 && tripData.getCurrentSpeed() >= 56){
                    builder.setSmallIcon(R.drawable.a56);
                }else if(tripData.getCurrentSpeed() < 58 && tripData.getCurrentSpeed() >= 57){
                    builder.setSmallIcon(R.drawable.a57);
                }else if(tripData.getCurrentSpeed() < 59 && tripData.getCurrentSpeed() >= 58){
                    builder.setSmallIcon(R.drawable.a58);
                }else if(tripData.getCurrentSpeed() < 60 && tripData.getCurrentSpeed() >= 59){
                    builder.setSmallIcon(R.drawable.a59);
                }else if(tripData.getCurrentSpeed() < 61 && tripData.getCurrentSpeed() >= 60){
                    builder.setSmallIcon(R.drawable.a60);
                }else if(tripData.getCurrentSpeed() < 62 && tripData.getCurrentSpeed() >= 61){
                    builder.setSmallIcon(R.drawable.a61);
                }else if(tripData.getCurrentSpeed() < 63 && tripData.getCurrentSpeed() >= 62){
                    builder.setSmallIcon(R.drawable.a62);
                }else if(tripData.getCurrentSpeed() < 64 && tripData.getCurrentSpeed() >= 63){
                    builder.setSmallIcon(R.drawable.a63);
                }else if(tripData.getCurrentSpeed() < 65 && tripData.getCurrentSpeed() >= 64){
                    builder.setSmallIcon(R.drawable.a64);
                }else if(tripData.getCurrentSpeed() < 66 && tripData.getCurrentSpeed() >= 65){
                    builder.setSmallIcon(R.drawable.a65);
                }else if(tripData.getCurrentSpeed() < 67 && tripData.getCurrentSpeed() >= 66){
                    builder.setSmallIcon(R.drawable.a66);
                }else if(tripData.getCurrentSpeed() < 68 && tripData.getCurrentSpeed() >= 67){
                    builder.setSmallIcon(R.drawable.a67);
                }else if(tripData.getCurrentSpeed() < 69 && tripData.getCurrentSpeed() >= 68){
                    builder.setSmallIcon(R.drawable.a68);
                }else if(tripData.getCurrentSpeed() < 70 && tripData.getCurrentSpeed() >= 69){
                    builder.setSmallIcon(R.drawable.a69);
                }else if(tripData.getCurrentSpeed() < 71 && tripData.getCurrentSpeed() >= 70){
                    builder.setSmallIcon(R.drawable.a70);
                }else if(tripData.getCurrentSpeed() < 72 && tripData.getCurrentSpeed() >= 71){
                    builder.setSmallIcon(R.drawable.a71);
                }else if(tripData.getCurrentSpeed() < 73 && tripData.getCurrentSpeed() >= 72){
                    builder.setSmallIcon(R.drawable.a72);
                }else if(tripData.getCurrentSpeed() < 74 && tripData.getCurrentSpeed() >= 73){
                    builder.setSmallIcon(R.drawable.a73);
                }else if(tripData.getCurrentSpeed() < 75 && tripData.getCurrentSpeed() >= 74){
                    builder.setSmallIcon(R.drawable.a74);
                }else if(tripData.getCurrentSpeed() < 76 && tripData.getCurrentSpeed() >= 75){
                    builder.setSmallIcon(R.drawable.a75);
                }else if(tripData.getCurrentSpeed() < 77 && tripData.getCurrentSpeed() >= 76){
                    builder.setSmallIcon(R.drawable.a76);
                }else if(tripData.getCurrentSpeed() < 78 && tripData.getCurrentSpeed() >= 77){
                    builder.setSmallIcon(R.drawable.a77);
                }else if(tripData.getCurrentSpeed() < 79 && tripData.getCurrentSpeed() >= 78){
                    builder.setSmallIcon(R.drawable.a78);
                }else if(tripData.getCurrentSpeed() < 80 && tripData.getCurrentSpeed() >= 79){
                    builder.setSmallIcon(R.drawable.a79);
                }else if(tripData.getCurrentSpeed() < 81 && tripData.getCurrentSpeed() >= 80){
                    builder.setSmallIcon(R.drawable.a80);
                }else if(tripData.getCurrentSpeed() < 82 && tripData.getCurrentSpeed() >= 81){
                    builder.setSmallIcon(R.drawable.a81);
                }else if(tripData.getCurrentSpeed() < 83 && tripData.getCurrentSpeed() >= 82){
                    builder.setSmallIcon(R.drawable.a82);
                }else if(tripData.getCurrentSpeed() < 84 && tripData.getCurrentSpeed() >= 83){
                    builder.setSmallIcon(R.drawable.a83);
                }else if(tripData.getCurrentSpeed() < 85 && tripData.getCurrentSpeed() >= 84){
                    builder.setSmallIcon(R.drawable.a84);
                }else if(tripData.getCurrentSpeed() < 86 && tripData.getCurrentSpeed() >= 85){
                    builder.setSmallIcon(R.drawable.a85);
                }else if(tripData.getCurrentSpeed() < 87 && tripData.getCurrentSpeed() >= 86){
                    builder.setSmallIcon(R.drawable.a86);
                }else if(tripData.getCurrentSpeed() < 88 && tripData.getCurrentSpeed() >= 87){
                    builder.setSmallIcon(R.drawable.a87);
                }else if(tripData.getCurrentSpeed() < 89 && tripData.getCurrentSpeed() >= 88){
                    builder.setSmallIcon(R.drawable.a88);
                }else if(tripData.getCurrentSpeed() < 90 && tripData.getCurrentSpeed() >= 89){
                    builder.setSmallIcon(R.drawable.a89);
                }else if(tripData.getCurrentSpeed() < 91 && tripData.getCurrentSpeed() >= 90){
                    builder.setSmallIcon(R.drawable.a90);
                }else if(tripData.getCurrentSpeed() < 92 && tripData.getCurrentSpeed() >= 91){
                    builder.setSmallIcon(R.drawable.a91);
                }else if(tripData.getCurrentSpeed() < 93 && tripData.getCurrentSpeed() >= 92){
                    builder.setSmallIcon(R.drawable.a92);
                }else if(tripData.getCurrentSpeed() < 94 && tripData.getCurrentSpeed() >= 93){
                    builder.setSmallIcon(R.drawable.a93);
                }else if(tripData.getCurrentSpeed() < 95 && tripData.getCurrentSpeed() >= 94){
                    builder.setSmallIcon(R.drawable.a94);
                }else if(tripData.getCurrentSpeed() < 96 && tripData.getCurrentSpeed() >= 95){
                    builder.setSmallIcon(R.drawable.a95);
                }else if(tripData.getCurrentSpeed() < 97 && tripData.getCurrentSpeed() >= 96){
                    builder.setSmallIcon(R.drawable.a96);
                }else if(tripData.getCurrentSpeed() < 98 && tripData.getCurrentSpeed() >= 97){
                    builder.setSmallIcon(R.drawable.a97);
                }else if(tripData.getCurrentSpeed() < 99 && tripData.getCurrentSpeed() >= 98){
                    builder.setSmallIcon(R.drawable.a98);
                }else if(tripData.getCurrentSpeed() < 100 && tripData.getCurrentSpeed() >= 99){
                    builder.setSmallIcon(R.drawable.a99);
                }else if(tripData.getCurrentSpeed() < 101 && tripData.getCurrentSpeed() >= 100){
                    // For example, 100.9 still lies in [100, 101) and gets a100.
                    builder.setSmallIcon(R.drawable.a100);
                }else if (tripData.getCurrentSpeed() < 102  && tripData.getCurrentSpeed() >= 101) {
                    builder.setSmallIcon(R.drawable.a101);
                }else if (tripData.getCurrentSpeed() < 103  && tripData.getCurrentSpeed() >= 102) {
                    builder.setSmallIcon(R.drawable.a102);
                }else if (tripData.getCurrentSpeed() < 104  && tripData.getCurrentSpeed() >= 103) {
                    builder.setSmallIcon(R.drawable.a103);
                }else if (tripData.getCurrentSpeed() < 105  && tripData.getCurrentSpeed() >= 104) {
                    builder.setSmallIcon(R.drawable.a104);
                }else if (tripData.getCurrentSpeed() < 106  && tripData.getCurrentSpeed() >= 105) {
                    builder.setSmallIcon(R.drawable.a105);
                }else if (tripData.getCurrentSpeed() < 107  && tripData.getCurrentSpeed() >= 106) {
                    builder.setSmallIcon(R.drawable.a106);
                }else if (tripData.getCurrentSpeed() < 108  && tripData.getCurrentSpeed() >= 107) {
                    builder.setSmallIcon(R.drawable.a107);
                }else if (tripData.getCurrentSpeed() < 109  && tripData.getCurrentSpeed() >= 108) {
                    builder.setSmallIcon(R.drawable.a108);
                }else if (tripData.getCurrentSpeed() < 110  && tripData.getCurrentSpeed() >= 109) {
                    builder.setSmallIcon(R.drawable.a109);
                }else if (tripData.getCurrentSpeed() < 111  && tripData.getCurrentSpeed() >= 110) {
                    builder.setSmallIcon(R.drawable.a110);
                }else if (tripData.getCurrentSpeed() < 112  && tripData.getCurrentSpeed() >= 111) {
                    builder.setSmallIcon(R.drawable.a111);
                }else if (tripData.getCurrentSpeed() < 113  && tripData.getCurrentSpeed() >= 112) {
                    builder.setSmallIcon(R.drawable.a112);
                }else if (tripData.getCurrentSpeed() < 114  && tripData.getCurrentSpeed() >= 113) {
                    builder.setSmallIcon(R.drawable.a113);
                }else if (tripData.getCurrentSpeed() < 115  && tripData.getCurrentSpeed() >= 114) {
                    builder.setSmallIcon(R.drawable.a114);
                }else if (tripData.getCurrentSpeed() < 116  && tripData.getCurrentSpeed() >= 115) {
                    builder.setSmallIcon(R.drawable.a115);
                }else if (tripData.getCurrentSpeed() < 117  && tripData.getCurrentSpeed() >= 116) {
                    builder.setSmallIcon(R.drawable.a116);
                }else if (tripData.getCurrentSpeed() < 118  && tripData.getCurrentSpeed() >= 117) {
                    builder.setSmallIcon(R.drawable.a117);
                }else if (tripData.getCurrentSpeed() < 119  && tripData.getCurrentSpeed() >= 118) {
                    builder.setSmallIcon(R.drawable.a118);
                }else if (tripData.getCurrentSpeed() < 120  && tripData.getCurrentSpeed() >= 119) {
                    builder.setSmallIcon(R.drawable.a119);
                }else if (tripData.getCurrentSpeed() < 121  && tripData.getCurrentSpeed() >= 120) {
                    // The last one-unit band is [120, 121); the bands widen after it.
                    builder.setSmallIcon(R.drawable.a120);
                }else if(tripData.getCurrentSpeed() < 123 && tripData.getCurrentSpeed() >= 121){
                    builder.setSmallIcon(R.drawable.a122);
                }else if(tripData.getCurrentSpeed() < 125 && tripData.getCurrentSpeed() >= 123){
                    builder.setSmallIcon(R.drawable.a124);
                }else if(tripData.getCurrentSpeed() < 127 && tripData.getCurrentSpeed() >= 125){
                    builder.setSmallIcon(R.drawable.a126);
                }else if(tripData.getCurrentSpeed() < 129 && tripData.getCurrentSpeed() >= 127){
                    builder.setSmallIcon(R.drawable.a128);
                }else if(tripData.getCurrentSpeed() < 131 && tripData.getCurrentSpeed() >= 129){
                    builder.setSmallIcon(R.drawable.a130);
                }else if(tripData.getCurrentSpeed() < 133 && tripData.getCurrentSpeed() >= 131){
                    builder.setSmallIcon(R.drawable.a132);
                }else if(tripData.getCurrentSpeed() < 135 && tripData.getCurrentSpeed() >= 133){
                    builder.setSmallIcon(R.drawable.a134);
                }else if(tripData.getCurrentSpeed() < 137 && tripData.getCurrentSpeed() >= 135){
                    builder.setSmallIcon(R.drawable.a136);
                }else if(tripData.getCurrentSpeed() < 139 && tripData.getCurrentSpeed() >= 137){
                    builder.setSmallIcon(R.drawable.a138);
                }else if(tripData.getCurrentSpeed() < 141 && tripData.getCurrentSpeed() >= 139){
                    builder.setSmallIcon(R.drawable.a140);
                }else if(tripData.getCurrentSpeed() < 143 && tripData.getCurrentSpeed() >= 141){
                    builder.setSmallIcon(R.drawable.a142);
                }else if(tripData.getCurrentSpeed() < 145 && tripData.getCurrentSpeed() >= 143){
                    builder.setSmallIcon(R.drawable.a144);
                }else if(tripData.getCurrentSpeed() < 147 && tripData.getCurrentSpeed() >= 145){
                    builder.setSmallIcon(R.drawable.a146);
                }else if(tripData.getCurrentSpeed() < 149 && tripData.getCurrentSpeed() >= 147){
                    builder.setSmallIcon(R.drawable.a148);
                }else if(tripData.getCurrentSpeed() < 151 && tripData.getCurrentSpeed() >= 149){
                    builder.setSmallIcon(R.drawable.a150);
                }else if(tripData.getCurrentSpeed() < 153 && tripData.getCurrentSpeed() >= 151){
                    builder.setSmallIcon(R.drawable.a152);
                }else if(tripData.getCurrentSpeed() < 155 && tripData.getCurrentSpeed() >= 153){
                    builder.setSmallIcon(R.drawable.a154);
                }else if(tripData.getCurrentSpeed() < 157 && tripData.getCurrentSpeed() >= 155){
                    builder.setSmallIcon(R.drawable.a156);
                }else if(tripData.getCurrentSpeed() < 159 && tripData.getCurrentSpeed() >= 157){
                    builder.setSmallIcon(R.drawable.a158);
                }else if(tripData.getCurrentSpeed() < 161 && tripData.getCurrentSpeed() >= 159){
                    builder.setSmallIcon(R.drawable.a160);
                }else if(tripData.getCurrentSpeed() < 163 && tripData.getCurrentSpeed() >= 161){
                    builder.setSmallIcon(R.drawable.a162);
                }else if(tripData.getCurrentSpeed() < 165 && tripData.getCurrentSpeed() >= 163){
                    builder.setSmallIcon(R.drawable.a164);
                }else if(tripData.getCurrentSpeed() < 167 && tripData.getCurrentSpeed() >= 165){
                    builder.setSmallIcon(R.drawable.a166);
                }else if(tripData.getCurrentSpeed() < 169 && tripData.getCurrentSpeed() >= 167){
                    builder.setSmallIcon(R.drawable.a168);
                }else if(tripData.getCurrentSpeed() < 171 && tripData.getCurrentSpeed() >= 169){
                    builder.setSmallIcon(R.drawable.a170);
                }else if(tripData.getCurrentSpeed() < 173 && tripData.getCurrentSpeed() >= 171){
                    builder.setSmallIcon(R.drawable.a172);
                }else if(tripData.getCurrentSpeed() < 175 && tripData.getCurrentSpeed() >= 173){
                    builder.setSmallIcon(R.drawable.a174);
                }else if(tripData.getCurrentSpeed() < 177 && tripData.getCurrentSpeed() >= 175){
                    builder.setSmallIcon(R.drawable.a176);
                }else if(tripData.getCurrentSpeed() < 179 && tripData.getCurrentSpeed() >= 177){
                    builder.setSmallIcon(R.drawable.a178);
                }else if(tripData.getCurrentSpeed() < 181 && tripData.getCurrentSpeed() >= 179){
                    builder.setSmallIcon(R.drawable.a180);
                }else if(tripData.getCurrentSpeed() < 183 && tripData.getCurrentSpeed() >= 181){
                    builder.setSmallIcon(R.drawable.a182);
                }else if(tripData.getCurrentSpeed() < 185 && tripData.getCurrentSpeed() >= 183){
                    builder.setSmallIcon(R.drawable.a184);
                }else if(tripData.getCurrentSpeed() < 187 && tripData.getCurrentSpeed() >= 185){
                    builder.setSmallIcon(R.drawable.a186);
                }else if(tripData.getCurrentSpeed() < 189 && tripData.getCurrentSpeed() >= 187){
                    builder.setSmallIcon(R.drawable.a188);
                }else if(tripData.getCurrentSpeed() < 191 && tripData.getCurrentSpeed() >= 189){
                    builder.setSmallIcon(R.drawable.a190);
                }else if(tripData.getCurrentSpeed() < 193 && tripData.getCurrentSpeed() >= 191){
                    builder.setSmallIcon(R.drawable.a192);
                }else if(tripData.getCurrentSpeed() < 195 && tripData.getCurrentSpeed() >= 193){
                    builder.setSmallIcon(R.drawable.a194);
                }else if(tripData.getCurrentSpeed() < 197 && tripData.getCurrentSpeed() >= 195){
                    builder.setSmallIcon(R.drawable.a196);
                }else if(tripData.getCurrentSpeed() < 199 && tripData.getCurrentSpeed() >= 197){
                    builder.setSmallIcon(R.drawable.a198);
                }else if(tripData.getCurrentSpeed() < 201 && tripData.getCurrentSpeed() >= 199){
                    builder.setSmallIcon(R.drawable.a200);
                }else if(tripData.getCurrentSpeed() < 203 && tripData.getCurrentSpeed() >= 201){
                    builder.setSmallIcon(R.drawable.a202);
                }else if(tripData.getCurrentSpeed() < 205 && tripData.getCurrentSpeed() >= 203){
                    builder.setSmallIcon(R.drawable.a204);
                }else if(tripData.getCurrentSpeed() < 207 && tripData.getCurrentSpeed() >= 205){
                    builder.setSmallIcon(R.drawable.a206);
                }else if(tripData.getCurrentSpeed() < 209 && tripData.getCurrentSpeed() >= 207){
                    builder.setSmallIcon(R.drawable.a208);
                }else if(tripData.getCurrentSpeed() < 211 && tripData.getCurrentSpeed() >= 209){
                    builder.setSmallIcon(R.drawable.a210);
                }else if(tripData.getCurrentSpeed() < 213 && tripData.getCurrentSpeed() >= 211){
                    builder.setSmallIcon(R.drawable.a212);
                }else if(tripData.getCurrentSpeed() < 215 && tripData.getCurrentSpeed() >= 213){
                    builder.setSmallIcon(R.drawable.a214);
                }else if(tripData.getCurrentSpeed() < 217 && tripData.getCurrentSpeed() >= 215){
                    builder.setSmallIcon(R.drawable.a216);
                }else if(tripData.getCurrentSpeed() < 219 && tripData.getCurrentSpeed() >= 217){
                    builder.setSmallIcon(R.drawable.a218);
                }else if(!(tripData.getCurrentSpeed() >= 221) && !(tripData.getCurrentSpeed() < 219)){
                    builder.setSmallIcon(R.drawable.a220);
                }else{
                    builder.setSmallIcon(R.drawable.a2201);
                }
            }

            String label;
            // Both format arguments become '-' characters, and the distance formatters are not
            // called.
            if (!showSpeed) {
                label = String.format(getString(R.string.notification), '-', '-');

                builder.setContentText(label);
            } else {
                // Unit 1 uses formatDistanceMiles, 0 uses formatDistanceKm and 2 uses
                // formatDistanceNm. getInt defaults to 0, so an unset preference shows kilometres.
                // Any other stored value leaves the content text unset.
                if (prefs.getInt("Unit", 0) == 1) {
                    label = String.format(getString(R.string.notification), "", tripData.formatDistanceMiles());
                    builder.setContentText(label);
                } else if (prefs.getInt("Unit", 0) == 0) {
                    label = String.format(getString(R.string.notification), "", tripData.formatDistanceKm());
                    builder.setContentText(label);
                }else if (prefs.getInt("Unit", 0) == 2) {
                    label = String.format(getString(R.string.notification), "", tripData.formatDistanceNm());
                    builder.setContentText(label);
                }
            }

            // The same id is passed on every call, so each rebuild replaces the single
            // notification instead of adding another; with showSpeed false, this call is also what
            // makes the service foreground during onCreate.
            startForeground(R.string.notification_id, builder.build());
        } catch (Exception e) {
            // Errors are only printed, and whatever notification was posted before stays on
            // screen.
            e.printStackTrace();
        }
    }

}
