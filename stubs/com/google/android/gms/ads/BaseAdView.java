package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's BaseAdView, the view an ad is shown in. There is no
 * ad service here: a load fetches nothing and tells the listener that no ad was filled, so the
 * view stays empty.
 */
public abstract class BaseAdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Fetches nothing: the listener hears at once that no ad was filled for this unit. */
    public void loadAd(AdRequest request) {
        // The SDK loads asynchronously and throws if the size or unit id is unset; this stub calls
        // the listener before loadAd returns and makes no such check.
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                    "No ad filled for " + adUnitId + " (" + adSize + "): no ad service here"));
        }
    }

    /** No ad is ever shown, so there is nothing to pause. */
    public void pause() {
    }

    /** No ad is ever shown, so there is nothing to resume. */
    public void resume() {
    }

    /** Drops the listener: a destroyed view tells no one anything. */
    public void destroy() {
        adListener = null;
    }
}
