package ads.sdk;

/**
 * Stand-in for the mobile ads SDK's adapter creator (one of the SDK initialisation internals that
 * ads.banner.BannerAdHolder calls), handed to the settings delegate. There is no ad service here,
 * so it creates no adapters.
 */
public class AdapterCreator {
}
