package ads.sdk;

/**
 * Stand-in for the mobile ads SDK's custom-event listener type that app.media2.ResultCallback
 * holds beside a CustomEventAdapter (a MediationBannerListener or MediationNativeListener; its use
 * does not tell which, and no member is called).
 */
public interface CustomEventMediationListener {
}
