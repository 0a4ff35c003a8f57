/*
 * Sets up and loads a banner AdView inside the activity's ad container card. Constructing a holder
 * first runs the shared one-time ads SDK setup under the setting manager's lock, then looks up the
 * container, which both the lazy adSize and loadBannerAd read. loadBannerAd adds an AdView and
 * either loads it at once or hands it to a layout listener, using the companion helpers for the ad
 * unit id and the slot width in dp.
 */
package ads.banner

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.RemoteException
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import ads.sdk.AdapterCreator
import ads.sdk.AdsFlags
import ads.sdk.AdsLog
import ads.sdk.ConfigHolder
import ads.sdk.FlagReaderHolder
import ads.sdk.InitStatus
import ads.sdk.MobileAdsSettingManager
import ads.sdk.ValueWrapper
import com.google.android.material.card.MaterialCardView
import com.dravatra.speedometer.R
import androidx.core.view.ViewCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import ui.Dimensions
import java.util.Objects

class BannerAdHolder(val activity: Activity) {
    lateinit var adContainer: MaterialCardView

    /**
     * Computed once, on first access, from the container's width at that moment; a later resize
     * does not change it.
     */
    val adSize by lazy {
        val context: Context? = activity
        val width = adWidth(this, adContainer)

        val resources: Resources? = if (context != null) (context.applicationContext ?: context).resources else null
        val displayMetrics: DisplayMetrics? = resources?.displayMetrics
        val screenHeightDp = if (displayMetrics != null && resources?.configuration != null) {
            Math.round(displayMetrics.heightPixels / displayMetrics.density)
        } else {
            -1
        }

        // -1 means the metrics were unavailable, so the preset AdSize.INVALID is used.
        val size: AdSize = if (screenHeightDp == -1) {
            AdSize.INVALID
        } else {
            // Height grows with the slot width, capped at 15% of the screen height and never below 50.
            val maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15f))
            // Example: width 360 on an 800 dp tall screen gives round(360/320*50)=56 and a cap of
            // min(90, 120)=90, so the size is 360x56; width 640 gives 81, and no height goes above
            // 90.
            val height = when {
                width > 655 -> Math.round(width / 728.0f * 90.0f)
                width > 632 -> 81
                width > 526 -> Math.round(width / 468.0f * 60.0f)
                width > 432 -> 68
                else -> Math.round(width / 320.0f * 50.0f)
            }
            AdSize(width, Math.max(Math.min(height, maxHeight), 50))
        }
        size.setAdaptive(true)
        size
    }

    init {
        val settingManager = MobileAdsSettingManager.getInstance()
        // initStarted is set before the work starts, so later holders skip it even when this
        // attempt throws RemoteException.
        synchronized(settingManager.lock) {
            // Checked and set under the lock, so concurrent constructions run this setup at most
            // once for the setting manager.
            if (!settingManager.initStarted && !settingManager.initFinished) {
                settingManager.initStarted = true
                try {
                    if (ConfigHolder.instance == null) {
                        ConfigHolder.instance = ConfigHolder(5)
                    }
                    ConfigHolder.instance.bind(activity, null)
                    settingManager.createDelegate(activity)
                    settingManager.delegate.setAdapterCreator(AdapterCreator())
                    settingManager.delegate.initialize()
                    settingManager.delegate.setAppIdAndContext(null, ValueWrapper<Any?>(null))
                    Objects.requireNonNull(settingManager.requestConfiguration)
                    AdsFlags.load(activity)
                    // When the flag read returns false and the version string does not end in "0",
                    // an InitStatus with 0 is stored directly and the notice is logged.
                    if (!FlagReaderHolder.instance.reader.read(AdsFlags.bannerInitFlag) && !settingManager.getVersionString().endsWith("0")) {
                        AdsLog.info("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.")
                        settingManager.initStatus = InitStatus(settingManager, 0)
                    }
                } catch (e: RemoteException) {
                    AdsLog.error("MobileAdsSettingManager initialization failed", e)
                }
            }
        }

        adContainer = activity.findViewById(R.id.adView_container)
    }

    fun loadBannerAd(adUnitId: String): AdView {
        adContainer.minimumHeight = Dimensions.dpToPx(100)
        // The container gets a 100 dp minimum height and 8 dp top and bottom margins; its layout
        // params must be margin params or this cast throws.
        val margins = adContainer.layoutParams as ViewGroup.MarginLayoutParams
        margins.setMargins(margins.leftMargin, Dimensions.dpToPx(8), margins.rightMargin, Dimensions.dpToPx(8))
        adContainer.layoutParams = margins

        val adView = AdView(activity)
        adContainer.addView(adView)

        adContainer.apply {
            // The slot width is only meaningful once the container is measured, so the ad is
            // configured and loaded now only if layout is done and none is pending.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                adView.apply {
                    setAdUnitId(BannerAdHolder.adUnitId(this@BannerAdHolder, adUnitId))
                    // The request uses the measured slot width with a fixed height of 100, not the
                    // lazy adSize.
                    setAdSize(AdSize(BannerAdHolder.adWidth(this@BannerAdHolder, adContainer), 100))
                    setAdListener(BannerAdListener())
                    loadAd(AdRequest.Builder().build())
                }
            } else {
                // Otherwise BannerLayoutListener does the configuring and loading on a later
                // layout change; the AdView is returned either way, before any ad has loaded.
                addOnLayoutChangeListener(BannerLayoutListener(adView, this@BannerAdHolder, adUnitId, 1))
            }
        }

        return adView
    }

    companion object {
        @JvmStatic
        fun adUnitId(holder: BannerAdHolder, adUnitId: String): String {
            // parseBoolean yields true only for the text "true" in any letter case; an unset
            // setting reads as null and gives false.
            val isAdTest = java.lang.Boolean.parseBoolean(
                Settings.System.getString(
                    holder.activity.contentResolver,
                    "firebase.test.lab",
                )
            )

            // When the setting is true, the fixed id replaces the caller's id.
            return if (isAdTest) "ca-app-pub-3940256099942544/6300978111" else adUnitId
        }

        @JvmStatic
        fun adWidth(holder: BannerAdHolder, view: View): Int {
            val configuration: Configuration = view.resources.configuration
            val density = configuration.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()
            // Converts pixels to dp with densityDpi/160 and truncates, e.g. 1080 px at 420 dpi is
            // 411 dp; a zero result, as for an unmeasured view, falls back to the screen width in
            // dp.
            return (view.width / density).toInt().takeIf { it != 0 } ?: configuration.screenWidthDp
        }
    }
}
