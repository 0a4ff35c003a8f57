/*
 * Holds default preference values: a single entry, one_time_permission, set to true.
 */
package app.speedometer;

import java.util.HashMap;

public final class PermissionDefaults {

    public static final HashMap<String, Object> defaults;

    static {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("one_time_permission", Boolean.TRUE);
        defaults = hashMap;
    }

}
