package unnamed;

/**
 * Key helpers for the keyed stores.
 */
public class KeyUtils {

    /**
     * The form a key is looked up in. KeyedCache stores each non-empty key as given and finds it
     * again through this, so a non-empty key stays as it is; a null key becomes the empty one,
     * under which nothing is ever stored.
     */
    public static String normalizeKey(String key) {
        return key == null ? "" : key;
    }
}
