package app.media;

/**
 * Stand-in for the mobile ads SDK's initialisation status (one of the SDK initialisation
 * internals that ads.banner.BannerAdHolder calls by their obfuscated names): the status a
 * settings manager is given when initialisation is unavailable for the session, with its code.
 */
public class iq {

    private final jq manager;
    private final int code;

    public iq(jq manager, int code) {
        this.manager = manager;
        this.code = code;
    }
}
