package g3;

/**
 * Stand-in for the mobile ads SDK's custom-event listener type that app.media2.ExtractorSelector
 * holds (called by its obfuscated name; no member is called).
 */
public interface k_2 {
}
