/*
 * Compile-time constants for a release build with debugging off and no flavor; the version code is
 * -1 and the version name is empty.
 */
package unnamed;

public final class BuildConfig5 {
  public static final boolean DEBUG = false;

  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.example.android.framework.ui";

  public static final String LIBRARY_PACKAGE_NAME = "com.example.android.framework.ui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
