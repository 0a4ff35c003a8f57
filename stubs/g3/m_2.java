package g3;

/**
 * Stand-in for the mobile ads SDK's custom-event listener type that app.media2.ResultCallback
 * holds (called by its obfuscated name; no member is called).
 */
public interface m_2 {
}
