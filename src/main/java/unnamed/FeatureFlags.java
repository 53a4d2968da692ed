/*
 * Holds three process-wide on/off switches for fingerprint, face and gesture. Each is a public
 * static boolean that starts false and is read or changed through its static accessor or directly.
 * Two constants are also held alongside the switches.
 */
package unnamed;

public class FeatureFlags {
  public static boolean fingerprintEnabled;
  public static boolean faceEnabled;
  public static boolean gestureEnabled;

  public static boolean isFingerprintEnabled() {
    return fingerprintEnabled;
  }

  public static void setFingerprintEnabled(boolean fingerprintEnabled) {
    FeatureFlags.fingerprintEnabled = fingerprintEnabled;
  }

  public static boolean isFaceEnabled() {
    return faceEnabled;
  }

  public static void setFaceEnabled(boolean faceEnabled) {
    FeatureFlags.faceEnabled = faceEnabled;
  }

  public static boolean isGestureEnabled() {
    return gestureEnabled;
  }

  public static void setGestureEnabled(boolean gestureEnabled) {
    FeatureFlags.gestureEnabled = gestureEnabled;
  }

  public static final int NO_VALUE = -1;
  public static final String FINGERPRINT_KEY = "fingerprint";
}
