/*
 * Build-time constants: debug off, a release build type, flavor and channel names, the application
 * class name, and the shared INVALID_ID (-1) and EMPTY values.
 */
package unnamed;

public final class BuildConfig3 {
  public static final boolean IS_DEBUG = false;
  public static final String APPLICATION_CLASS = "com.evtanix.plat.android.ExampleBroker";
  public static final String BUILD_TYPE = "release";
  public static final String QS_FLAVOR = "officalQs";
  public static final int INVALID_ID = -1;
  public static final String EMPTY = "";
  public static final String OFFICIAL_FLAVOR = "offical";
  public static final String QS_CHANNEL = "qs";
}
