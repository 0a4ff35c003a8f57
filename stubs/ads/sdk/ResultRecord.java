package ads.sdk;

/**
 * Stand-in for a mobile ads SDK record (called from app.media2.ExtractorSelector): when it was
 * made, the request info, the result and the mode.
 */
public class ResultRecord {

    public final long timestamp;
    public final String info;
    public final String result;
    public final int mode;

    public ResultRecord(long timestamp, String info, String result, int mode) {
        this.timestamp = timestamp;
        this.info = info;
        this.result = result;
        this.mode = mode;
    }
}
