/*
 * Two integer add types, 100 and 101, and the string key for the default add entry.
 */
package unnamed;

public class AddTypeConstants {
    public static final int ADD_TYPE_100 = 100;
    public static final int ADD_TYPE_101 = 101;
    public static final String DEFAULT_ADD_KEY = "default_add";
}
