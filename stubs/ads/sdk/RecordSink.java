package ads.sdk;

/**
 * Stand-in for a mobile ads SDK record sink (called from app.media2.ExtractorSelector):
 * {@code add} takes a record.
 */
public interface RecordSink {

    void add(ResultRecord record);
}
