package ads.sdk;

/**
 * Stand-in for a mobile ads SDK request type (called from app.media2.ExtractorSelector);
 * PayloadRequest is the kind it reads.
 */
public interface RequestBase {
}
