/*
 * Home screen that sends taps on five tiles to the analog meter, digital meter, floating window,
 * map and settings screens, and hosts a banner ad that pauses, resumes and is destroyed along with
 * the activity. Each tap first stops WindowService, and every tile except settings needs
 * fine-location permission before anything opens. The window tile also needs overlay permission
 * and an enabled GPS provider. With GPS off, control runs through buildGoogleApiClient, then
 * createLocationRequest, then checkLocationSettings, and LocationSettingsCallback handles the
 * result. Only that chain sets googleApiClient and locationSettingsRequest.
 */
package com.dravatra.speedometer.activity

import ads.banner.BannerAdHolder
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import callback.LocationSettingsCallback
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.firebase.analytics.FirebaseAnalytics
import com.dravatra.speedometer.R
import com.dravatra.speedometer.services.WindowService
import dialog.OverlayDialog
import app.media.MpegFrameUtil
import util.ScreenUtils

/**
 * Besides handling tile clicks, the activity serves as the connection-callback and
 * connection-failure listener that buildGoogleApiClient registers on the client.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, LocationListener, GpsStatus.Listener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    companion object {
        const val DEFAULT_VALUE = 0
    }


    /**
     * Set in onCreate to the application context, and buildGoogleApiClient builds the client from
     * it. That method must not run before onCreate, or the lateinit read throws (its own catch
     * swallows the error).
     */
    lateinit var context: Context
    /**
     * Assigned only in buildGoogleApiClient, so onDestroy and buildGoogleApiClient check
     * isInitialized before touching it.
     */
    lateinit var googleApiClient: GoogleApiClient
    lateinit var locationRequest: LocationRequest
    /**
     * Holds the builder rather than a built request; checkLocationSettings calls build() on it for
     * each check.
     */
    lateinit var locationSettingsRequest: LocationSettingsRequest.Builder
    /**
     * If this cast fails, the field stays uninitialized and the GPS check in the window tile
     * throws, which the try around that check catches and prints.
     */
    lateinit var mLocationManager : LocationManager
    /**
     * Assigned at the end of onCreate; onPause, onResume and onDestroy use it with no
     * initialization check.
     */
    lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolbar)
        val rootLayout: View = findViewById(R.id.llDigitalRoot)
        // ScreenUtils.applyInsets takes a LinearLayout, so the llDigitalRoot view must be one or
        // this cast throws ClassCastException.
        ScreenUtils.applyInsets(this, rootLayout as LinearLayout)
        try{
            context = applicationContext
        }catch (e: Exception){
            e.printStackTrace()
        }

        //Firebase
        try{
            FirebaseAnalytics.getInstance(this)
        }catch (e: Exception){
            e.printStackTrace()
        }

        try{
            mLocationManager =  getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }catch (e: Exception){
            e.printStackTrace()
        }

        findViewById<View>(R.id.cl_analog_meter).setOnClickListener(this)
        findViewById<View>(R.id.cl_digital_meter).setOnClickListener(this)
        findViewById<View>(R.id.cl_window_mode).setOnClickListener(this)
        findViewById<View>(R.id.cl_map).setOnClickListener(this)
        findViewById<View>(R.id.cl_setting).setOnClickListener(this)
        // Keeps the returned AdView so the lifecycle methods below can pause, resume and destroy
        // it.
        adView = BannerAdHolder(this).loadBannerAd("ca-app-pub-0000000000000000/0000000000")
    }

    override fun onClick(v: View?){
        // Close the floating speedometer before handling the click
        try{
            stopService(Intent(this, WindowService::class.java))
        }catch (e: Exception){
            e.printStackTrace()
        }
        // v is nullable. A null view or an unknown id matches no branch, but the service was
        // already stopped above.
        when(v?.id){
            R.id.cl_analog_meter -> {
                // Without fine-location permission, the screen is not opened in this branch; the
                // permission is passed to MpegFrameUtil.requestPermissionsWithCallback with a null
                // callback and 2, so the user has to tap the tile again after granting it.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    MpegFrameUtil.requestPermissionsWithCallback(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), null, 2)
                } else{
                    startActivity(Intent(this, AnalogMeter::class.java))
                }
            }
            R.id.cl_digital_meter -> {
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    MpegFrameUtil.requestPermissionsWithCallback(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), null, 2)
                } else{
                    startActivity(Intent(this, DigitalMeter::class.java))
                }
            }
            R.id.cl_window_mode -> {
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    MpegFrameUtil.requestPermissionsWithCallback(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), null, 2)
                } else{
                    // Before API 23 (M) there is no runtime overlay permission, so the
                    // short-circuit skips canDrawOverlays there.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                        try{
                            //Check if GPS is turned ON or OFF
                            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                // With GPS off, the service is not started here. The
                                // location-settings check runs instead, and LocationSettingsCallback
                                // handles its outcome.
                                buildGoogleApiClient()
                            }else{
                                // Reached only with GPS on. Every click stops the service first,
                                // so this tap starts it fresh.
                                try{
                                    startService(Intent(this, WindowService::class.java))
                                }catch(e: Exception){
                                    e.printStackTrace()
                                }
                            }
                        }catch(e: Exception){
                            e.printStackTrace()
                        }
                    } else {
                        // Shown when overlay permission is missing; no listener is attached, so
                        // dismissing the dialog leads back to nothing in this activity.
                        val dialog = OverlayDialog()
                        dialog.listener = null
                        val tag = OverlayDialog::class.java.name
                        try {
                            val manager = supportFragmentManager
                            // Looking the dialog up by its class-name tag first keeps repeated
                            // taps from stacking several copies.
                            if (manager.findFragmentByTag(tag) == null) {
                                dialog.show(manager, tag)
                            }
                        }catch(e: Exception){
                            // If showing the dialog fails, for example after state is saved, the
                            // click is dropped without notice.
                            return
                        }
                    }
                }
            }
            R.id.cl_map -> {
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    MpegFrameUtil.requestPermissionsWithCallback(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), null, 2)
                } else{
                    startActivity(Intent(this, Maps::class.java))
                }
            }
            // Settings opens without any permission check.
            R.id.cl_setting -> {
                val intent = Intent(this, Setting::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onPause() {
        // The ad is paused before the superclass pause and resumed after the superclass resume, so
        // it runs only while the activity is in the foreground.
        adView.pause()
        super.onPause()
    }

    override fun onResume(){
        super.onResume()
        adView.resume()
    }

    override fun onDestroy() {
        // The client exists only if the window tile was tapped with GPS off, hence the check.
        if (::googleApiClient.isInitialized) googleApiClient.disconnect()
        adView.destroy()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.home_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_share -> {
                val title = getString(R.string.app_name)
                // The store link is built from this app's package name, and the body puts the
                // share message and the link on separate lines.
                val url = "https://play.google.com/store/apps/details?id="+ packageName
                val message = getString(R.string.app_share_msg, title)
                val body = "$message\n$url"
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, body)
                startActivity(Intent.createChooser(shareIntent, title))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }



    fun buildGoogleApiClient() {
        try {
            // Each tap with GPS off builds a new client, so any earlier one is disconnected first
            // rather than left connected.
            if (::googleApiClient.isInitialized) googleApiClient.disconnect()
            val builder =  GoogleApiClient.Builder(context)
            builder.addApi(LocationServices.API)
            builder.addConnectionCallbacks(this)
            builder.addOnConnectionFailedListener(this)
            googleApiClient = builder.build()
            // connect() is asynchronous; the settings request is built and checked right after it
            // is called.
            googleApiClient.connect()
            createLocationRequest()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun createLocationRequest() {
        try {
            locationRequest = LocationRequest.create()
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            // Both intervals come to 1000 ms, so updates are asked for once per second at high
            // accuracy.
            locationRequest.setInterval(1 * 1000.toLong())
            locationRequest.setFastestInterval(1 * 1000.toLong())
            val builder = LocationSettingsRequest.Builder()
            builder.addLocationRequest(locationRequest)
            // Stored so checkLocationSettings can read it; that call follows immediately, so the
            // field is always set before it is used.
            locationSettingsRequest = builder
            checkLocationSettings()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Needs googleApiClient and locationSettingsRequest, which buildGoogleApiClient and
     * createLocationRequest set first. The result goes to LocationSettingsCallback along with this
     * activity.
     */
    fun checkLocationSettings(){
        try{
            // A missing builder or client throws UninitializedPropertyAccessException, which the
            // catch prints.
            val settingsRequest = locationSettingsRequest.build()
            val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, settingsRequest)
            result.setResultCallback(
                LocationSettingsCallback(this))
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    override fun onLocationChanged(location: Location) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onGpsStatusChanged(event: Int) {
    }

    override fun onConnected(connectionHint: Bundle?) {
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onConnectionFailed(result: ConnectionResult) {
    }
}
