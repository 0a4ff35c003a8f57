package app.media2;

import h2.f_2;

import java.util.HashMap;

/**
 * Entries are written straight into this public map; the class adds no checks or copying.
 */
@Deprecated
public final class ParameterHolder implements f_2 {

    public final HashMap<String, Object> params = new HashMap<>();

}
