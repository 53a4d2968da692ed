/*
 * Fixed build constants: a release build type, an empty flavor, a runtime properties package name
 * also kept under a deprecated alias, version code -1, an empty version name, and debug turned
 * off.
 */
package unnamed;

public final class BuildConfig4 {
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String PROPERTIES_PACKAGE = "com.evtanix.plat.properties.runtime";
    @Deprecated
    public static final String PROPERTIES_PACKAGE_LEGACY = "com.evtanix.plat.properties.runtime";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final boolean IS_DEBUG = false;
}
