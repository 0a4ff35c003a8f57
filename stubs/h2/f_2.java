package h2;

/**
 * Stand-in for the mobile ads SDK's network-extras marker that app.media2.ParameterHolder
 * implements (called by its obfuscated name; it asks for no members).
 */
public interface f_2 {
}
