/*
 * Reports a banner's load outcome to the log only: an info line on success, and a warning with the
 * SDK's error code and message on failure.
 */
package ads.banner

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/** Logs how a banner load ended; the holder's container stays as it is either way. */
class BannerAdListener : AdListener() {

    override fun onAdLoaded() {
        Log.i(TAG, "Banner ad loaded")
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        Log.w(TAG, "Banner ad failed to load (code ${error.code}): ${error.message}")
    }

    companion object {
        private const val TAG = "BannerAd"
    }
}
