package unnamed;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String PACKAGE_NAME = "com.evtanix.android.view";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.0.13";
  // Field from build type: debug
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
}
