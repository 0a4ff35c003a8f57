/*
 * Carries a map of extra parameters as NetworkExtras, starting empty.
 */
package app.media2;

import com.google.ads.mediation.NetworkExtras;

import java.util.HashMap;

@Deprecated
public final class ParameterHolder implements NetworkExtras {

    public final HashMap<String, Object> params = new HashMap<>();

}
