package ads.sdk;

/**
 * Stand-in for a mobile ads SDK result receiver (called from app.media2.ExtractorSelector):
 * {@code accept} takes the result.
 */
public interface ResultConsumer {

    void accept(String result);
}
