package ads.sdk;

/**
 * Stand-in for a mobile ads SDK interface that app.media2.ResultCallback implements (it asks for
 * no members).
 */
public interface CallbackMarker {
}
