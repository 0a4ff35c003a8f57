package ads.sdk;

/**
 * Stand-in for a mobile ads SDK interface that app.media2.ExtractorSelector implements; it asks
 * for no members.
 */
public interface SelectorMarker {
}
