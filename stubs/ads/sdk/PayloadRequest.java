package ads.sdk;

/**
 * Stand-in for a mobile ads SDK request (called from app.media2.ExtractorSelector): the two
 * values {@code firstValue} and {@code secondValue} that go into its payload.
 */
public class PayloadRequest implements RequestBase {

    public final String firstValue;
    public final String secondValue;

    public PayloadRequest(String firstValue, String secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
