/*
 * Fixed constants for a release, non-debug build with empty flavor and version name; the legacy id
 * equals the application id.
 */
package unnamed;

public final class BuildConfig2 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.android.imageviewer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.example.android.imageviewer";
}
