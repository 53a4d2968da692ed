/*
 * String constants naming a preferences file and its UUID and device-id keys.
 */
package unnamed;

public class UuidPrefKeys {
    public static final String UUID_PREFS_FILE = "_sp_uuid";
    public static final String UUID_KEY = "sp_key_uuid";
    public static final String DEVICE_ID_KEY = "sp_device_id";
}
