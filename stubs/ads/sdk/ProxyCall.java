package ads.sdk;

/**
 * Stand-in for a mobile ads SDK remote-call interface that app.media2.ExtractorSelector
 * implements: {@code callOn} makes the call on the proxy it is given.
 */
public interface ProxyCall {

    void callOn(Object proxy);
}
