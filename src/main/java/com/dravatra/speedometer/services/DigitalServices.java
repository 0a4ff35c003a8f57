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
 * Started service that follows GPS fixes, adds travelled distance and current speed to the trip
 * object shared through DigitalMeter.tripData, and keeps a foreground notification up to date.
 * Each step catches and logs its own exceptions, so a failure loses one update rather than
 * stopping the service.
 */
public class DigitalServices extends Service implements LocationListener, GpsStatus.Listener {
    public SharedPreferences prefs;
    public SpeedStats speedMeter;
    public LocationManager locationManager;
    public PendingIntent contentIntent;
    public NotificationManager mNotificationManager;
    public String channelId = "channelForGPSspeedo";
    public String channelName = "GPSspeedoDigital";

    /**
     * Latitude and longitude of the last applied fix.
     */
    public double lat = 0;
    public double lng = 0;

    /**
     * Anchor for distance accumulation. It starts at 0,0, so the running flag in onLocationChanged
     * is what seeds it with a real fix.
     */
    public double od_lat = 0;
    public double od_lng = 0;

    /**
     * Reused for every distance measurement. Only its coordinates are set to the anchor; the
     * provider name plays no part.
     */
    public Location startLocation = new Location("last");

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        Intent intent = new Intent(this, DigitalMeter.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The activity intent is built once here and reused by every notification update.
        contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        try {
            mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Passing false keeps this call away from speedMeter and prefs, which are both still
            // null at this point. Only the speed branches read them.
            updateNotification(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // prefs is assigned after the first notification, which reads no preference.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A 500 ms interval with 0 minimum distance delivers every GPS fix; the accuracy check
            // in onLocationChanged decides what counts. Without location permission this throws,
            // the catch logs it, and the service keeps running without updates.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0f, this);
            locationManager.addGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service after it is killed, with a null intent.
        // The intent is never read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            // Updates are unregistered before the notification is dropped, since each applied fix
            // would post it again through startForeground. stopForeground(true) also removes the
            // notification.
            locationManager.removeUpdates(this);
            stopForeground(true);
            locationManager.removeGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
    }

    @Override
    public void onLocationChanged(Location location) {
        try {

            // tripData is read again on every fix rather than kept, so a trip object replaced on
            // the activity side is picked up at the next fix. If it is null, the outer catch
            // swallows the exception and the fix is dropped.
            speedMeter = DigitalMeter.tripData;
            // Fixes are applied only while the stopped flag is set. Otherwise position, anchor,
            // distance and speed are all left untouched.
            if (speedMeter.stopped) {
                lat = location.getLatitude();
                lng = location.getLongitude();

                // The running flag marks the first fix of a trip. The anchor is moved onto this
                // fix so the first distance is 0 rather than the span from an old anchor. The flag
                // is then cleared so this happens only once.
                if (speedMeter.running) {
                    od_lat = lat;
                    od_lng = lng;
                    speedMeter.running = false;
                }

                startLocation.setLatitude(od_lat);
                startLocation.setLongitude(od_lng);

                double dist = startLocation.distanceTo(location);
                float horizontalAccuracy = location.getAccuracy();

                // A step counts only when the distance from the anchor is more than the fix's
                // horizontal accuracy radius. Smaller moves leave the anchor where it is, so
                // jitter is not added but slow motion still builds up. With 8 m accuracy and fixes
                // 3 m apart, nothing is added until the third fix, which is 9 m from the anchor,
                // and then all 9 m are added at once. A fix without accuracy reports 0, so any
                // nonzero move is counted.
                if (horizontalAccuracy < dist) {
                    speedMeter.addDistance(dist);
                    od_lat = lat;
                    od_lng = lng;
                }

                if (location.hasSpeed()) {
                    // Location speed is in metres per second, and the factor 3.6 turns it into
                    // km/h, so 12.5 m/s becomes 45 km/h. A fix without speed leaves the previous
                    // value in place.
                    speedMeter.setCurrentSpeed(3.6 * location.getSpeed());
                }

                try {
                    if (location.hasAltitude()) {
                        // the altitude is read but not stored
                        location.getAltitude();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Listeners are told before the notification is rebuilt. If this call throws, the
                // outer catch skips the refresh for this fix.
                speedMeter.listener.onUpdate();
                updateNotification(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }


    /**
     * Rebuilds and reposts the foreground notification. With show_speed false neither speedMeter
     * nor prefs is read, so it can run before the first fix.
     */
    public void updateNotification(boolean show_speed) {

        try {
            // Channels exist only from API 26. Creating one again with the same id leaves the
            // existing channel in place, and low importance keeps it silent.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);


                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // A new builder is made on every call, so each update rebuilds the whole notification
            // from scratch.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(getBaseContext(), channelId);


            notification.setContentTitle(getResources().getString(R.string.running));
            notification.setContentIntent(contentIntent);

            // status bar icon showing the current speed
            if (show_speed) {
                // Below 121 there is one band per whole unit, each picking the drawable of its
                // lower bound: 36.7 gives a36. Anything below 1, including negative values, falls
                // in a0. Each else-if is reached only after the earlier ones failed, so the
                // repeated lower bounds add nothing.
                if(speedMeter.getCurrentSpeed() < 1) {
                    notification.setSmallIcon(R.drawable.a0);
                }else if(speedMeter.getCurrentSpeed() < 2 && speedMeter.getCurrentSpeed() >= 1){
                    notification.setSmallIcon(R.drawable.a1);
                }else if(speedMeter.getCurrentSpeed() < 3 && speedMeter.getCurrentSpeed() >= 2){
                    notification.setSmallIcon(R.drawable.a2);
                }else if(speedMeter.getCurrentSpeed() < 4 && speedMeter.getCurrentSpeed() >= 3){
                    notification.setSmallIcon(R.drawable.a3);
                }else if(speedMeter.getCurrentSpeed() < 5 && speedMeter.getCurrentSpeed() >= 4){
                    notification.setSmallIcon(R.drawable.a4);
                }else if(speedMeter.getCurrentSpeed() < 6 && speedMeter.getCurrentSpeed() >= 5){
                    notification.setSmallIcon(R.drawable.a5);
                }else if(speedMeter.getCurrentSpeed() < 7 && speedMeter.getCurrentSpeed() >= 6){
                    notification.setSmallIcon(R.drawable.a6);
                }else if(speedMeter.getCurrentSpeed() < 8 && speedMeter.getCurrentSpeed() >= 7){
                    notification.setSmallIcon(R.drawable.a7);
                }else if(speedMeter.getCurrentSpeed() < 9 && speedMeter.getCurrentSpeed() >= 8){
                    notification.setSmallIcon(R.drawable.a8);
                }else if(speedMeter.getCurrentSpeed() < 10 && speedMeter.getCurrentSpeed() >= 9){
                    notification.setSmallIcon(R.drawable.a9);
                }else if(speedMeter.getCurrentSpeed() < 11 && speedMeter.getCurrentSpeed() >= 10){
                    notification.setSmallIcon(R.drawable.a10);
                }else if(speedMeter.getCurrentSpeed() < 12 && speedMeter.getCurrentSpeed() >= 11){
                    notification.setSmallIcon(R.drawable.a11);
                }else if(speedMeter.getCurrentSpeed() < 13 && speedMeter.getCurrentSpeed() >= 12){
                    notification.setSmallIcon(R.drawable.a12);
                }else if(speedMeter.getCurrentSpeed() < 14 && speedMeter.getCurrentSpeed() >= 13){
                    notification.setSmallIcon(R.drawable.a13);
                }else if(speedMeter.getCurrentSpeed() < 15 && speedMeter.getCurrentSpeed() >= 14){
                    notification.setSmallIcon(R.drawable.a14);
                }else if(speedMeter.getCurrentSpeed() < 16 && speedMeter.getCurrentSpeed() >= 15){
                    notification.setSmallIcon(R.drawable.a15);
                }else if(speedMeter.getCurrentSpeed() < 17 && speedMeter.getCurrentSpeed() >= 16){
                    notification.setSmallIcon(R.drawable.a16);
                }else if(speedMeter.getCurrentSpeed() < 18 && speedMeter.getCurrentSpeed() >= 17){
                    notification.setSmallIcon(R.drawable.a17);
                }else if(speedMeter.getCurrentSpeed() < 19 && speedMeter.getCurrentSpeed() >= 18){
                    notification.setSmallIcon(R.drawable.a18);
                }else if(speedMeter.getCurrentSpeed() < 20 && speedMeter.getCurrentSpeed() >= 19){
                    notification.setSmallIcon(R.drawable.a19);
                }else if(speedMeter.getCurrentSpeed() < 21 && speedMeter.getCurrentSpeed() >= 20){
                    notification.setSmallIcon(R.drawable.a20);
                }else if(speedMeter.getCurrentSpeed() < 22 && speedMeter.getCurrentSpeed() >= 21){
                    notification.setSmallIcon(R.drawable.a21);
                }else if(speedMeter.getCurrentSpeed() < 23 && speedMeter.getCurrentSpeed() >= 22){
                    notification.setSmallIcon(R.drawable.a22);
                }else if(speedMeter.getCurrentSpeed() < 24 && speedMeter.getCurrentSpeed() >= 23){
                    notification.setSmallIcon(R.drawable.a23);
                }else if(speedMeter.getCurrentSpeed() < 25 && speedMeter.getCurrentSpeed() >= 24){
                    notification.setSmallIcon(R.drawable.a24);
                }else if(speedMeter.getCurrentSpeed() < 26 && speedMeter.getCurrentSpeed() >= 25){
                    notification.setSmallIcon(R.drawable.a25);
                }else if(speedMeter.getCurrentSpeed() < 27 && speedMeter.getCurrentSpeed() >= 26){
                    notification.setSmallIcon(R.drawable.a26);
                }else if(speedMeter.getCurrentSpeed() < 28 && speedMeter.getCurrentSpeed() >= 27){
                    notification.setSmallIcon(R.drawable.a27);
                }else if(speedMeter.getCurrentSpeed() < 29 && speedMeter.getCurrentSpeed() >= 28){
                    notification.setSmallIcon(R.drawable.a28);
                }else if(speedMeter.getCurrentSpeed() < 30 && speedMeter.getCurrentSpeed() >= 29){
                    notification.setSmallIcon(R.drawable.a29);
                }else if(speedMeter.getCurrentSpeed() < 31 && speedMeter.getCurrentSpeed() >= 30){
                    notification.setSmallIcon(R.drawable.a30);
                }else if(speedMeter.getCurrentSpeed() < 32 && speedMeter.getCurrentSpeed() >= 31){
                    notification.setSmallIcon(R.drawable.a31);
                }else if(speedMeter.getCurrentSpeed() < 33 && speedMeter.getCurrentSpeed() >= 32){
                    notification.setSmallIcon(R.drawable.a32);
                }else if(speedMeter.getCurrentSpeed() < 34 && speedMeter.getCurrentSpeed() >= 33){
                    notification.setSmallIcon(R.drawable.a33);
                }else if(speedMeter.getCurrentSpeed() < 35 && speedMeter.getCurrentSpeed() >= 34){
                    notification.setSmallIcon(R.drawable.a34);
                }else if(speedMeter.getCurrentSpeed() < 36 && speedMeter.getCurrentSpeed() >= 35){
                    notification.setSmallIcon(R.drawable.a35);
                }else if(speedMeter.getCurrentSpeed() < 37 && speedMeter.getCurrentSpeed() >= 36){
                    notification.setSmallIcon(R.drawable.a36);
                }else if(speedMeter.getCurrentSpeed() < 38 && speedMeter.getCurrentSpeed() >= 37){
                    notification.setSmallIcon(R.drawable.a37);
                }else if(speedMeter.getCurrentSpeed() < 39 && speedMeter.getCurrentSpeed() >= 38){
                    notification.setSmallIcon(R.drawable.a38);
                }else if(speedMeter.getCurrentSpeed() < 40 && speedMeter.getCurrentSpeed() >= 39){
                    notification.setSmallIcon(R.drawable.a39);
                }else if(speedMeter.getCurrentSpeed() < 41 && speedMeter.getCurrentSpeed() >= 40){
                    notification.setSmallIcon(R.drawable.a40);
                }else if(speedMeter.getCurrentSpeed() < 42 && speedMeter.getCurrentSpeed() >= 41){
                    notification.setSmallIcon(R.drawable.a41);
                }else if(speedMeter.getCurrentSpeed() < 43 && speedMeter.getCurrentSpeed() >= 42){
                    notification.setSmallIcon(R.drawable.a42);
                }else if(speedMeter.getCurrentSpeed() < 44 && speedMeter.getCurrentSpeed() >= 43){
                    notification.setSmallIcon(R.drawable.a43);
                }else if(speedMeter.getCurrentSpeed() < 45 && speedMeter.getCurrentSpeed() >= 44){
                    notification.setSmallIcon(R.drawable.a44);
                }else if(speedMeter.getCurrentSpeed() < 46 && speedMeter.getCurrentSpeed() >= 45){
                    notification.setSmallIcon(R.drawable.a45);
                }else if(speedMeter.getCurrentSpeed() < 47 && speedMeter.getCurrentSpeed() >= 46){
                    notification.setSmallIcon(R.drawable.a46);
                }else if(speedMeter.getCurrentSpeed() < 48 && speedMeter.getCurrentSpeed() >= 47){
                    notification.setSmallIcon(R.drawable.a47);
                }else if(speedMeter.getCurrentSpeed() < 49 && speedMeter.getCurrentSpeed() >= 48){
                    notification.setSmallIcon(R.drawable.a48);
                }else if(speedMeter.getCurrentSpeed() < 50 && speedMeter.getCurrentSpeed() >= 49){
                    notification.setSmallIcon(R.drawable.a49);
                }else if(speedMeter.getCurrentSpeed() < 51 && speedMeter.getCurrentSpeed() >= 50){
                    notification.setSmallIcon(R.drawable.a50);
                }else if(speedMeter.getCurrentSpeed() < 52 && speedMeter.getCurrentSpeed() >= 51){
                    notification.setSmallIcon(R.drawable.a51);
                }else if(speedMeter.getCurrentSpeed() < 53 && speedMeter.getCurrentSpeed() >= 52){
                    notification.setSmallIcon(R.drawable.a52);
                }else if(speedMeter.getCurrentSpeed() < 54 && speedMeter.getCurrentSpeed() >= 53){
                    notification.setSmallIcon(R.drawable.a53);
                }else if(speedMeter.getCurrentSpeed() < 55 && speedMeter.getCurrentSpeed() >= 54){
                    notification.setSmallIcon(R.drawable.a54);
                }else if(speedMeter.getCurrentSpeed() < 56 && speedMeter.getCurrentSpeed() >= 55){
                    notification.setSmallIcon(R.drawable.a55);
                }else if(speedMeter.getCurrentSpeed() < 57 && speedMeter.getCurrentSpeed() >= 56){
                    notification.setSmallIcon(R.drawable.a56);
                }else if(speedMeter.getCurrentSpeed() < 58 && speedMeter.getCurrentSpeed() >= 57){
                    notification.setSmallIcon(R.drawable.a57);
                }else if(speedMeter.getCurrentSpeed() < 59 && speedMeter.getCurrentSpeed() >= 58){
                    notification.setSmallIcon(R.drawable.a58);
                }else if(speedMeter.getCurrentSpeed() < 60 && speedMeter.getCurrentSpeed() >= 59){
                    notification.setSmallIcon(R.drawable.a59);
                }else if(speedMeter.getCurrentSpeed() < 61 && speedMeter.getCurrentSpeed() >= 60){
                    notification.setSmallIcon(R.drawable.a60);
                }else if(speedMeter.getCurrentSpeed() < 62 && speedMeter.getCurrentSpeed() >= 61){
                    notification.setSmallIcon(R.drawable.a61);
                }else if(speedMeter.getCurrentSpeed() < 63 && speedMeter.getCurrentSpeed() >= 62){
                    notification.setSmallIcon(R.drawable.a62);
                }else if(speedMeter.getCurrentSpeed() < 64 && speedMeter.getCurrentSpeed() >= 63){
                    notification.setSmallIcon(R.drawable.a63);
                }else if(speedMeter.getCurrentSpeed() < 65 && speedMeter.getCurrentSpeed() >= 64){
                    notification.setSmallIcon(R.drawable.a64);
                }else if(speedMeter.getCurrentSpeed() < 66 && speedMeter.getCurrentSpeed() >= 65){
                    notification.setSmallIcon(R.drawable.a65);
                }else if(speedMeter.getCurrentSpeed() < 67 && speedMeter.getCurrentSpeed() >= 66){
                    notification.setSmallIcon(R.drawable.a66);
                }else if(speedMeter.getCurrentSpeed() < 68 && speedMeter.getCurrentSpeed() >= 67){
                    notification.setSmallIcon(R.drawable.a67);
                }else if(speedMeter.getCurrentSpeed() < 69 && speedMeter.getCurrentSpeed() >= 68){
                    notification.setSmallIcon(R.drawable.a68);
                }else if(speedMeter.getCurrentSpeed() < 70 && speedMeter.getCurrentSpeed() >= 69){
                    notification.setSmallIcon(R.drawable.a69);
                }else if(speedMeter.getCurrentSpeed() < 71 && speedMeter.getCurrentSpeed() >= 70){
                    notification.setSmallIcon(R.drawable.a70);
                }else if(speedMeter.getCurrentSpeed() < 72 && speedMeter.getCurrentSpeed() >= 71){
                    notification.setSmallIcon(R.drawable.a71);
                }else if(speedMeter.getCurrentSpeed() < 73 && speedMeter.getCurrentSpeed() >= 72){
                    notification.setSmallIcon(R.drawable.a72);
                }else if(speedMeter.getCurrentSpeed() < 74 && speedMeter.getCurrentSpeed() >= 73){
                    notification.setSmallIcon(R.drawable.a73);
                }else if(speedMeter.getCurrentSpeed() < 75 && speedMeter.getCurrentSpeed() >= 74){
                    notification.setSmallIcon(R.drawable.a74);
                }else if(speedMeter.getCurrentSpeed() < 76 && speedMeter.getCurrentSpeed() >= 75){
                    notification.setSmallIcon(R.drawable.a75);
                }else if(speedMeter.getCurrentSpeed() < 77 && speedMeter.getCurrentSpeed() >= 76){
                    notification.setSmallIcon(R.drawable.a76);
                }else if(speedMeter.getCurrentSpeed() < 78 && speedMeter.getCurrentSpeed() >= 77){
                    notification.setSmallIcon(R.drawable.a77);
                }else if(speedMeter.getCurrentSpeed() < 79 && speedMeter.getCurrentSpeed() >= 78){
                    notification.setSmallIcon(R.drawable.a78);
                }else if(speedMeter.getCurrentSpeed() < 80 && speedMeter.getCurrentSpeed() >= 79){
                    notification.setSmallIcon(R.drawable.a79);
                }else if(speedMeter.getCurrentSpeed() < 81 && speedMeter.getCurrentSpeed() >= 80){
                    notification.setSmallIcon(R.drawable.a80);
                }else if(speedMeter.getCurrentSpeed() < 82 && speedMeter.getCurrentSpeed() >= 81){
                    notification.setSmallIcon(R.drawable.a81);
                }else if(speedMeter.getCurrentSpeed() < 83 && speedMeter.getCurrentSpeed() >= 82){
                    notification.setSmallIcon(R.drawable.a82);
                }else if(speedMeter.getCurrentSpeed() < 84 && speedMeter.getCurrentSpeed() >= 83){
                    notification.setSmallIcon(R.drawable.a83);
                }else if(speedMeter.getCurrentSpeed() < 85 && speedMeter.getCurrentSpeed() >= 84){
                    notification.setSmallIcon(R.drawable.a84);
                }else if(speedMeter.getCurrentSpeed() < 86 && speedMeter.getCurrentSpeed() >= 85){
                    notification.setSmallIcon(R.drawable.a85);
                }else if(speedMeter.getCurrentSpeed() < 87 && speedMeter.getCurrentSpeed() >= 86){
                    notification.setSmallIcon(R.drawable.a86);
                }else if(speedMeter.getCurrentSpeed() < 88 && speedMeter.getCurrentSpeed() >= 87){
                    notification.setSmallIcon(R.drawable.a87);
                }else if(speedMeter.getCurrentSpeed() < 89 && speedMeter.getCurrentSpeed() >= 88){
                    notification.setSmallIcon(R.drawable.a88);
                }else if(speedMeter.getCurrentSpeed() < 90 && speedMeter.getCurrentSpeed() >= 89){
                    notification.setSmallIcon(R.drawable.a89);
                }else if(speedMeter.getCurrentSpeed() < 91 && speedMeter.getCurrentSpeed() >= 90){
                    notification.setSmallIcon(R.drawable.a90);
                }else if(speedMeter.getCurrentSpeed() < 92 && speedMeter.getCurrentSpeed() >= 91){
                    notification.setSmallIcon(R.drawable.a91);
                }else if(speedMeter.getCurrentSpeed() < 93 && speedMeter.getCurrentSpeed() >= 92){
                    notification.setSmallIcon(R.drawable.a92);
                }else if(speedMeter.getCurrentSpeed() < 94 && speedMeter.getCurrentSpeed() >= 93){
                    notification.setSmallIcon(R.drawable.a93);
                }else if(speedMeter.getCurrentSpeed() < 95 && speedMeter.getCurrentSpeed() >= 94){
                    notification.setSmallIcon(R.drawable.a94);
                }else if(speedMeter.getCurrentSpeed() < 96 && speedMeter.getCurrentSpeed() >= 95){
                    notification.setSmallIcon(R.drawable.a95);
                }else if(speedMeter.getCurrentSpeed() < 97 && speedMeter.getCurrentSpeed() >= 96){
                    notification.setSmallIcon(R.drawable.a96);
                }else if(speedMeter.getCurrentSpeed() < 98 && speedMeter.getCurrentSpeed() >= 97){
                    notification.setSmallIcon(R.drawable.a97);
                }else if(speedMeter.getCurrentSpeed() < 99 && speedMeter.getCurrentSpeed() >= 98){
                    notification.setSmallIcon(R.drawable.a98);
                }else if(speedMeter.getCurrentSpeed() < 100 && speedMeter.getCurrentSpeed() >= 99){
                    notification.setSmallIcon(R.drawable.a99);
                }else if(speedMeter.getCurrentSpeed() < 101 && speedMeter.getCurrentSpeed() >= 100){
                    notification.setSmallIcon(R.drawable.a100);
                }else if (speedMeter.getCurrentSpeed() < 102  && speedMeter.getCurrentSpeed() >= 101) {
                    notification.setSmallIcon(R.drawable.a101);
                }else if (speedMeter.getCurrentSpeed() < 103  && speedMeter.getCurrentSpeed() >= 102) {
                    notification.setSmallIcon(R.drawable.a102);
                }else if (speedMeter.getCurrentSpeed() < 104  && speedMeter.getCurrentSpeed() >= 103) {
                    notification.setSmallIcon(R.drawable.a103);
                }else if (speedMeter.getCurrentSpeed() < 105  && speedMeter.getCurrentSpeed() >= 104) {
                    notification.setSmallIcon(R.drawable.a104);
                }else if (speedMeter.getCurrentSpeed() < 106  && speedMeter.getCurrentSpeed() >= 105) {
                    notification.setSmallIcon(R.drawable.a105);
                }else if (speedMeter.getCurrentSpeed() < 107  && speedMeter.getCurrentSpeed() >= 106) {
                    notification.setSmallIcon(R.drawable.a106);
                }else if (speedMeter.getCurrentSpeed() < 108  && speedMeter.getCurrentSpeed() >= 107) {
                    notification.setSmallIcon(R.drawable.a107);
                }else if (speedMeter.getCurrentSpeed() < 109  && speedMeter.getCurrentSpeed() >= 108) {
                    notification.setSmallIcon(R.drawable.a108);
                }else if (speedMeter.getCurrentSpeed() < 110  && speedMeter.getCurrentSpeed() >= 109) {
                    notification.setSmallIcon(R.drawable.a109);
                }else if (speedMeter.getCurrentSpeed() < 111  && speedMeter.getCurrentSpeed() >= 110) {
                    notification.setSmallIcon(R.drawable.a110);
                }else if (speedMeter.getCurrentSpeed() < 112  && speedMeter.getCurrentSpeed() >= 111) {
                    notification.setSmallIcon(R.drawable.a111);
                }else if (speedMeter.getCurrentSpeed() < 113  && speedMeter.getCurrentSpeed() >= 112) {
                    notification.setSmallIcon(R.drawable.a112);
                }else if (speedMeter.getCurrentSpeed() < 114  && speedMeter.getCurrentSpeed() >= 113) {
                    notification.setSmallIcon(R.drawable.a113);
                }else if (speedMeter.getCurrentSpeed() < 115  && speedMeter.getCurrentSpeed() >= 114) {
                    notification.setSmallIcon(R.drawable.a114);
                }else if (speedMeter.getCurrentSpeed() < 116  && speedMeter.getCurrentSpeed() >= 115) {
                    notification.setSmallIcon(R.drawable.a115);
                }else if (speedMeter.getCurrentSpeed() < 117  && speedMeter.getCurrentSpeed() >= 116) {
                    notification.setSmallIcon(R.drawable.a116);
                }else if (speedMeter.getCurrentSpeed() < 118  && speedMeter.getCurrentSpeed() >= 117) {
                    notification.setSmallIcon(R.drawable.a117);
                }else if (speedMeter.getCurrentSpeed() < 119  && speedMeter.getCurrentSpeed() >= 118) {
                    notification.setSmallIcon(R.drawable.a118);
                }else if (speedMeter.getCurrentSpeed() < 120  && speedMeter.getCurrentSpeed() >= 119) {
                    notification.setSmallIcon(R.drawable.a119);
                }else if (speedMeter.getCurrentSpeed() < 121  && speedMeter.getCurrentSpeed() >= 120) {
                    notification.setSmallIcon(R.drawable.a120);
                }else if(speedMeter.getCurrentSpeed() < 123 && speedMeter.getCurrentSpeed() >= 121){
                    notification.setSmallIcon(R.drawable.a122);
                }else if(speedMeter.getCurrentSpeed() < 125 && speedMeter.getCurrentSpeed() >= 123){
                    notification.setSmallIcon(R.drawable.a124);
                }else if(speedMeter.getCurrentSpeed() < 127 && speedMeter.getCurrentSpeed() >= 125){
                    notification.setSmallIcon(R.drawable.a126);
                }else if(speedMeter.getCurrentSpeed() < 129 && speedMeter.getCurrentSpeed() >= 127){
                    notification.setSmallIcon(R.drawable.a128);
                }else if(speedMeter.getCurrentSpeed() < 131 && speedMeter.getCurrentSpeed() >= 129){
                    notification.setSmallIcon(R.drawable.a130);
                }else if(speedMeter.getCurrentSpeed() < 133 && speedMeter.getCurrentSpeed() >= 131){
                    notification.setSmallIcon(R.drawable.a132);
                }else if(speedMeter.getCurrentSpeed() < 135 && speedMeter.getCurrentSpeed() >= 133){
                    notification.setSmallIcon(R.drawable.a134);
                }else if(speedMeter.getCurrentSpeed() < 137 && speedMeter.getCurrentSpeed() >= 135){
                    notification.setSmallIcon(R.drawable.a136);
                }else if(speedMeter.getCurrentSpeed() < 139 && speedMeter.getCurrentSpeed() >= 137){
                    notification.setSmallIcon(R.drawable.a138);
                }else if(speedMeter.getCurrentSpeed() < 141 && speedMeter.getCurrentSpeed() >= 139){
                    notification.setSmallIcon(R.drawable.a140);
                }else if(speedMeter.getCurrentSpeed() < 143 && speedMeter.getCurrentSpeed() >= 141){
                    notification.setSmallIcon(R.drawable.a142);
                }else if(speedMeter.getCurrentSpeed() < 145 && speedMeter.getCurrentSpeed() >= 143){
                    notification.setSmallIcon(R.drawable.a144);
                }else if(speedMeter.getCurrentSpeed() < 147 && speedMeter.getCurrentSpeed() >= 145){
                    notification.setSmallIcon(R.drawable.a146);
                }else if(speedMeter.getCurrentSpeed() < 149 && speedMeter.getCurrentSpeed() >= 147){
                    notification.setSmallIcon(R.drawable.a148);
                }else if(speedMeter.getCurrentSpeed() < 151 && speedMeter.getCurrentSpeed() >= 149){
                    notification.setSmallIcon(R.drawable.a150);
                }else if(speedMeter.getCurrentSpeed() < 153 && speedMeter.getCurrentSpeed() >= 151){
                    notification.setSmallIcon(R.drawable.a152);
                }else if(speedMeter.getCurrentSpeed() < 155 && speedMeter.getCurrentSpeed() >= 153){
                    notification.setSmallIcon(R.drawable.a154);
                }else if(speedMeter.getCurrentSpeed() < 157 && speedMeter.getCurrentSpeed() >= 155){
                    notification.setSmallIcon(R.drawable.a156);
                }else if(speedMeter.getCurrentSpeed() < 159 && speedMeter.getCurrentSpeed() >= 157){
                    notification.setSmallIcon(R.drawable.a158);
                }else if(speedMeter.getCurrentSpeed() < 161 && speedMeter.getCurrentSpeed() >= 159){
                    notification.setSmallIcon(R.drawable.a160);
                }else if(speedMeter.getCurrentSpeed() < 163 && speedMeter.getCurrentSpeed() >= 161){
                    notification.setSmallIcon(R.drawable.a162);
                }else if(speedMeter.getCurrentSpeed() < 165 && speedMeter.getCurrentSpeed() >= 163){
                    notification.setSmallIcon(R.drawable.a164);
                }else if(speedMeter.getCurrentSpeed() < 167 && speedMeter.getCurrentSpeed() >= 165){
                    notification.setSmallIcon(R.drawable.a166);
                }else if(speedMeter.getCurrentSpeed() < 169 && speedMeter.getCurrentSpeed() >= 167){
                    notification.setSmallIcon(R.drawable.a168);
                }else if(speedMeter.getCurrentSpeed() < 171 && speedMeter.getCurrentSpeed() >= 169){
                    notification.setSmallIcon(R.drawable.a170);
                }else if(speedMeter.getCurrentSpeed() < 173 && speedMeter.getCurrentSpeed() >= 171){
                    notification.setSmallIcon(R.drawable.a172);
                }else if(speedMeter.getCurrentSpeed() < 175 && speedMeter.getCurrentSpeed() >= 173){
                    notification.setSmallIcon(R.drawable.a174);
                }else if(speedMeter.getCurrentSpeed() < 177 && speedMeter.getCurrentSpeed() >= 175){
                    notification.setSmallIcon(R.drawable.a176);
                }else if(speedMeter.getCurrentSpeed() < 179 && speedMeter.getCurrentSpeed() >= 177){
                    notification.setSmallIcon(R.drawable.a178);
                }else if(speedMeter.getCurrentSpeed() < 181 && speedMeter.getCurrentSpeed() >= 179){
                    notification.setSmallIcon(R.drawable.a180);
                }else if(speedMeter.getCurrentSpeed() < 183 && speedMeter.getCurrentSpeed() >= 181){
                    notification.setSmallIcon(R.drawable.a182);
                }else if(speedMeter.getCurrentSpeed() < 185 && speedMeter.getCurrentSpeed() >= 183){
                    notification.setSmallIcon(R.drawable.a184);
                }else if(speedMeter.getCurrentSpeed() < 187 && speedMeter.getCurrentSpeed() >= 185){
                    notification.setSmallIcon(R.drawable.a186);
                }else if(speedMeter.getCurrentSpeed() < 189 && speedMeter.getCurrentSpeed() >= 187){
                    notification.setSmallIcon(R.drawable.a188);
                }else if(speedMeter.getCurrentSpeed() < 191 && speedMeter.getCurrentSpeed() >= 189){
                    notification.setSmallIcon(R.drawable.a190);
                }else if(speedMeter.getCurrentSpeed() < 193 && speedMeter.getCurrentSpeed() >= 191){
                    notification.setSmallIcon(R.drawable.a192);
                }else if(speedMeter.getCurrentSpeed() < 195 && speedMeter.getCurrentSpeed() >= 193){
                    notification.setSmallIcon(R.drawable.a194);
                }else if(speedMeter.getCurrentSpeed() < 197 && speedMeter.getCurrentSpeed() >= 195){
                    notification.setSmallIcon(R.drawable.a196);
                }else if(speedMeter.getCurrentSpeed() < 199 && speedMeter.getCurrentSpeed() >= 197){
                    notification.setSmallIcon(R.drawable.a198);
                }else if(speedMeter.getCurrentSpeed() < 201 && speedMeter.getCurrentSpeed() >= 199){
                    notification.setSmallIcon(R.drawable.a200);
                }else if(speedMeter.getCurrentSpeed() < 203 && speedMeter.getCurrentSpeed() >= 201){
                    notification.setSmallIcon(R.drawable.a202);
                }else if(speedMeter.getCurrentSpeed() < 205 && speedMeter.getCurrentSpeed() >= 203){
                    notification.setSmallIcon(R.drawable.a204);
                }else if(speedMeter.getCurrentSpeed() < 207 && speedMeter.getCurrentSpeed() >= 205){
                    notification.setSmallIcon(R.drawable.a206);
                }else if(speedMeter.getCurrentSpeed() < 209 && speedMeter.getCurrentSpeed() >= 207){
                    notification.setSmallIcon(R.drawable.a208);
                }else if(speedMeter.getCurrentSpeed() < 211 && speedMeter.getCurrentSpeed() >= 209){
                    notification.setSmallIcon(R.drawable.a210);
                }else if(speedMeter.getCurrentSpeed() < 213 && speedMeter.getCurrentSpeed() >= 211){
                    notification.setSmallIcon(R.drawable.a212);
                }else if(speedMeter.getCurrentSpeed() < 215 && speedMeter.getCurrentSpeed() >= 213){
                    notification.setSmallIcon(R.drawable.a214);
                }else if(speedMeter.getCurrentSpeed() < 217 && speedMeter.getCurrentSpeed() >= 215){
                    notification.setSmallIcon(R.drawable.a216);
                }else if(speedMeter.getCurrentSpeed() < 219 && speedMeter.getCurrentSpeed() >= 217){
                    notification.setSmallIcon(R.drawable.a218);
                }else if(!(speedMeter.getCurrentSpeed() >= 221) && !(speedMeter.getCurrentSpeed() < 219)){
                    notification.setSmallIcon(R.drawable.a220);
                }else{
                    notification.setSmallIcon(R.drawable.a2201);
                }
            }

            // The format string takes two arguments: '-' twice before speed is shown, otherwise an
            // empty string and the formatted trip distance.
            String label;
            if (!show_speed) {
                label = String.format(getString(R.string.notification), '-', '-');

                notification.setContentText(label);
            } else {
                // Unit preference: 1 uses miles, 0 uses km and is also the default when nothing is
                // stored, 2 uses formatDistanceNm. Any other stored value sets no label.
                if (prefs.getInt("Unit", 0) == 1) {
                    label = String.format(getString(R.string.notification), "", speedMeter.formatDistanceMiles());
                    notification.setContentText(label);
                } else if (prefs.getInt("Unit", 0) == 0) {
                    label = String.format(getString(R.string.notification), "", speedMeter.formatDistanceKm());
                    notification.setContentText(label);
                }else if (prefs.getInt("Unit", 0) == 2) {
                    label = String.format(getString(R.string.notification), "", speedMeter.formatDistanceNm());
                    notification.setContentText(label);
                }
            }

            // Posting under the same id on each call replaces the foreground notification instead
            // of adding another. Resource ids are nonzero, which startForeground requires.
            startForeground(R.string.notification_id, notification.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
