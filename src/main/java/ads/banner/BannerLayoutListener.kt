/*
 * Defers a banner request until layout has run. On its first layout callback it unhooks itself,
 * sets the unit id and size on the ad view, attaches a logging BannerAdListener and loads a plain
 * AdRequest.
 */
package ads.banner

import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Loads the banner once the holder's container has been laid out, so its width is known: the
 * deferred form of the laid-out branch of BannerAdHolder.loadBannerAd. It removes itself after
 * the first layout. The holder passes 1 as [variant], the only kind there is.
 */
class BannerLayoutListener(
    private val adView: AdView,
    private val holder: BannerAdHolder,
    private val adUnitId: String,
    private val variant: Int,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Removing the listener before loading means no later layout pass of this view starts a
        // further request.
        view.removeOnLayoutChangeListener(this)
        adView.apply {
            setAdUnitId(BannerAdHolder.adUnitId(holder, adUnitId))
            // The width is only known now that layout has run; the height is fixed at 100.
            setAdSize(AdSize(BannerAdHolder.adWidth(holder, holder.adContainer), 100))
            setAdListener(BannerAdListener())
            loadAd(AdRequest.Builder().build())
        }
    }
}
