package ads.sdk;

/**
 * Stand-in for the mobile ads SDK's initialisation status (one of the SDK initialisation
 * internals that ads.banner.BannerAdHolder calls): the status a settings manager is given when
 * initialisation is unavailable for the session, with its code.
 */
public class InitStatus {

    private final MobileAdsSettingManager manager;
    private final int code;

    public InitStatus(MobileAdsSettingManager manager, int code) {
        this.manager = manager;
        this.code = code;
    }
}
