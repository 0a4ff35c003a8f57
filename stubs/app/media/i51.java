package app.media;

/**
 * Stand-in for a mobile ads SDK record (called by its obfuscated name from
 * app.media2.ExtractorSelector): when it was made, the request info, the result and the mode.
 */
public class i51 {

    public final long timestamp;
    public final String info;
    public final String result;
    public final int mode;

    public i51(long timestamp, String info, String result, int mode) {
        this.timestamp = timestamp;
        this.info = info;
        this.result = result;
        this.mode = mode;
    }
}
