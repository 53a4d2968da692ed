/*
 * Wraps reads of Bundle values and Intent extras, plus a few Bundle queries, removals and clears,
 * so that any Exception thrown by the platform call is passed to Logger2.error and replaced by a
 * fallback instead of reaching the caller. Examples are the NullPointerException from a null
 * bundle or intent. The non-delegating wrappers each make one platform call inside a try block.
 * Primitive readers fall back to the caller's default, or to zero or false in the short overloads,
 * and object and array readers fall back to null. The no-default overloads and the String and
 * CharSequence OrDefault helpers delegate to other wrappers here, so their exception handling
 * happens once, in the delegate. No state is kept between calls.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bundle以及Intent的安全读写包装类，出现异常时记录日志并返回默认值。
 *
 */
public class BundleUtils {


    //-------- Bundle Safe BEGIN --------

    public void clearSafe(Bundle bundle) {
        // Unlike the other helpers this is an instance method. A null Bundle throws
        // NullPointerException inside the try, so it is caught and passed to Logger2.error like any
        // other exception.
        try {
            bundle.clear();
        } catch (Exception e) {
            // Only the exception object is handed to Logger2.error, not the key, so a logged
            // failure from these helpers does not say which entry was being read.
            Logger2.error(e);
        }
    }

    /**
     * Removing a key that is absent leaves the bundle as it was. Only a failing call, such as one
     * on a null bundle, reaches the catch, and the caller is not told which of the two happened.
     */
    public static void removeSafe(Bundle bundle, String key) {
        try {
            bundle.remove(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Returns false both when the key is absent and when the call fails, so a null bundle reads as
     * not containing the key.
     */
    public static boolean containsSafe(Bundle bundle, String key) {
        try {
            return bundle.containsKey(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

    /**
     * Returns the boxed Byte that Bundle.getByte gives rather than a primitive; getSafeByte
     * unboxes it back to byte.
     */
    public static Byte getSafeByteOrDefault(Bundle bundle, String key, byte defaultValue) {
        try {
            return bundle.getByte(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    /**
     * The caller's defaultValue covers both a missing key, through Bundle.getChar, and a thrown
     * exception, through the catch.
     */
    public static char getSafeCharOrDefault(Bundle bundle, String key, char defaultValue) {
        try {
            return bundle.getChar(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    /**
     * Zero is returned both for a stored 0 and for a missing key or failed read, so a caller that
     * must tell them apart should call containsSafe first.
     */
    public static short getSafeShort(Bundle bundle, String key) {
        return getSafeShortOrDefault(bundle, key, (short) 0);
    }

    public static short getSafeShortOrDefault(Bundle bundle, String key, short defaultValue) {
        try {
            return bundle.getShort(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    /**
     * False stands for a stored false, an absent key and a failed read alike.
     */
    public static boolean getSafeBoolean(Bundle bundle, String key) {
        return getSafeBooleanOrDefault(bundle, key, false);
    }

    public static boolean getSafeBooleanOrDefault(Bundle bundle, String key, boolean defaultValue) {
        try {
            return bundle.getBoolean(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    public static int getSafeInt(Bundle bundle, String key) {
        return getSafeIntOrDefault(bundle, key, 0);
    }


    /**
     * The same defaultValue covers two cases: Bundle.getInt returns it when the key is missing,
     * and the catch returns it when the call throws. Example: a null bundle with defaultValue -1
     * logs a NullPointerException and returns -1.
     */
    public static int getSafeIntOrDefault(Bundle bundle, String key, int defaultValue) {
        try {
            return bundle.getInt(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    /**
     * The int literal 0 widens to a long default of 0L.
     */
    public static long getSafeLong(Bundle bundle, String key) {
        return getSafeLongOrDefault(bundle, key, 0);
    }

    public static long getSafeLongOrDefault(Bundle bundle, String key, long defaultValue) {
        try {
            return bundle.getLong(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    public static float getSafeFloat(Bundle bundle, String key) {
        // Both this and getSafeDouble pass a zero that widens to 0.0 in the OrDefault call.
        return getSafeFloatOrDefault(bundle, key, 0f);
    }

    public static float getSafeFloatOrDefault(Bundle bundle, String key, float defaultValue) {
        try {
            return bundle.getFloat(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    public static double getSafeDouble(Bundle bundle, String key) {
        return getSafeDoubleOrDefault(bundle, key, 0);
    }

    public static double getSafeDoubleOrDefault(Bundle bundle, String key, double defaultValue) {
        try {
            return bundle.getDouble(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    /**
     * The stored value passes through unchanged, so an empty string comes back empty, while a
     * missing key, a null bundle or any thrown exception all give null.
     */
    public static String getSafeString(Bundle bundle, String key) {
        try {
            return bundle.getString(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static String getSafeStringOrDefault(Bundle bundle, String key, String defaultValue) {
        // Example: a stored "" is returned as "" and a stored "a" as "a". Only a null from
        // getSafeString, meaning a missing key, a key mapped to null or a failed read, yields
        // defaultValue.
        String string = getSafeString(bundle, key);
        return string == null ? defaultValue : string;
    }

    /**
     * Same rule as getSafeStringOrDefault: only null falls back to defaultValue.
     */
    public static CharSequence getSafeCharSequenceOrDefault(Bundle bundle, String key, CharSequence defaultValue) {
        CharSequence charSequence = getSafeCharSequence(bundle, key);
        return charSequence == null ? defaultValue : charSequence;
    }


    /**
     * The array and list readers from here on share one contract: null means absent, stored as
     * null or failed, never a substituted empty array. Callers must therefore null-check before
     * reading the length or iterating.
     */
    public static boolean[] getSafeBooleanArray(Bundle bundle, String key) {
        try {
            return bundle.getBooleanArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static byte[] getSafeByteArray(Bundle bundle, String key) {
        try {
            return bundle.getByteArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static short[] getSafeShortArray(Bundle bundle, String key) {
        try {
            return bundle.getShortArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static char[] getSafeCharArray(Bundle bundle, String key) {
        try {
            return bundle.getCharArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * getSafeCharSequenceOrDefault builds on this method, turning its null into the caller's
     * default.
     */
    public static CharSequence getSafeCharSequence(Bundle bundle, String key) {
        try {
            return bundle.getCharSequence(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static CharSequence[] getSafeCharSequenceArray(Bundle bundle, String key) {
        try {
            return bundle.getCharSequenceArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<CharSequence> getSafeCharSequenceArrayList(
            Bundle bundle, String key) {
        try {
            return bundle.getCharSequenceArrayList(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static double[] getSafeDoubleArray(Bundle bundle, String key) {
        try {
            return bundle.getDoubleArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static float[] getSafeFloatArray(Bundle bundle, String key) {
        try {
            return bundle.getFloatArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static int[] getSafeIntArray(Bundle bundle, String key) {
        try {
            return bundle.getIntArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<Integer> getSafeIntegerArrayList(Bundle bundle,
                                                             String key) {
        try {
            return bundle.getIntegerArrayList(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static long[] getSafeLongArray(Bundle bundle, String key) {
        try {
            return bundle.getLongArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * The cast to T is checked where the caller assigns the result, outside this try, so a stored
     * Parcelable of another type fails in the caller's code rather than being logged here.
     */
    public static <T extends Parcelable> T getSafeParcelable(Bundle bundle, String key) {
        try {
            return bundle.getParcelable(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static Parcelable[] getSafeParcelableArray(Bundle bundle, String key) {
        try {
            return bundle.getParcelableArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * The element type T is not checked inside this method. A list holding other Parcelable types
     * fails only when the caller reads an element as T, outside this try.
     */
    public static <T extends Parcelable> ArrayList<T> getSafeParcelableArrayList(Bundle bundle,
                                                                                 String key) {
        try {
            return bundle.getParcelableArrayList(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * The result is typed only as Serializable, and the caller's cast to a concrete class also
     * happens outside the try.
     */
    public static Serializable getSafeSerializable(Bundle bundle, String key) {
        try {
            return bundle.getSerializable(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<String> getSafeStringArrayList(Bundle bundle,
                                                           String key) {
        try {
            return bundle.getStringArrayList(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * The nested Bundle can be passed straight back into these helpers; if it is null, their catch
     * blocks handle it.
     */
    public static Bundle getSafeBundle(Bundle bundle, String key) {
        try {
            return bundle.getBundle(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * (byte) 0 is the fallback, and the Byte from getSafeByteOrDefault is unboxed on return.
     */
    public static byte getSafeByte(Bundle bundle, String key) {
        return getSafeByteOrDefault(bundle, key, (byte) 0);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static IBinder getSafeBinder(Bundle bundle, String key) {
        try {
            return bundle.getBinder(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * (char) 0 is the NUL character, not the digit '0'.
     */
    public static char getSafeChar(Bundle bundle, String key) {
        return getSafeCharOrDefault(bundle, key, (char) 0);
    }

    public static String[] getSafeStringArray(Bundle bundle, String key) {
        try {
            return bundle.getStringArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Returns the stored value whatever its type, so the caller does not need to know the type in
     * advance as with the typed getters above.
     */
    public static Object getSafeObject(Bundle bundle, String key) {
        try {
            return bundle.get(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * A failed call, including one on a null bundle, reports 0, the same as an empty bundle.
     */
    public static int getSafeSize(Bundle bundle) {
        try {
            return bundle.size();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return 0;
    }

    //--------  Bundle Safe END  ------------------------------------------------------

    //-------- Intent Safe BEGIN  -----------------------------------------------------
    public static boolean getSafeBooleanExtra(Intent intent, String key,
                                              boolean defaultValue) {
        // The Intent helpers always take the default explicitly; unlike the Bundle section, there
        // are no zero-default overloads for extras.
        try {
            return intent.getBooleanExtra(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    /**
     * A null intent, a missing extra and a failed read all come back as null.
     */
    public static boolean[] getSafeBooleanArrayExtra(Intent intent, String key) {
        try {
            return intent.getBooleanArrayExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * A failing call, such as one on a null bundle, returns false, so a null bundle is reported as
     * not empty; callers who need null to count as empty must check for null themselves.
     */
    public static boolean isSafeEmpty(Bundle bundle) {
        try {
            return bundle.isEmpty();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

    /**
     * Gives false for a null intent as well as for an absent key.
     */
    public static boolean hasSafeExtra(Intent intent, String key) {
        try {
            return intent.hasExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

    /**
     * Reads one nested Bundle stored under key, not the intent's whole extras bundle.
     */
    public static Bundle getSafeBundleExtra(Intent intent, String key) {
        try {
            return intent.getBundleExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static byte[] getSafeByteArrayExtra(Intent intent, String key) {
        try {
            return intent.getByteArrayExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * The caller's defaultValue is returned both when the extra is missing and when the call
     * throws.
     */
    public static byte getSafeByteExtra(Intent intent, String key, byte defaultValue) {
        try {
            return intent.getByteExtra(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    public static short getSafeShortExtra(Intent intent, String key, short defaultValue) {
        try {
            return intent.getShortExtra(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    public static char getSafeCharExtra(Intent intent, String key, char defaultValue) {
        try {
            return intent.getCharExtra(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    public static short[] getSafeShortArrayExtra(Intent intent, String key) {
        try {
            return intent.getShortArrayExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static char[] getSafeCharArrayExtra(Intent intent, String key) {
        try {
            return intent.getCharArrayExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static CharSequence getSafeCharSequenceExtra(Intent intent, String key) {
        try {
            return intent.getCharSequenceExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static CharSequence[] getSafeCharSequenceArrayExtra(Intent intent,
                                                               String key) {
        try {
            return intent.getCharSequenceArrayExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<CharSequence> getSafeCharSequenceArrayListExtra(
            Intent intent, String key) {
        try {
            return intent.getCharSequenceArrayListExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Example: getSafeIntExtra(null, "k", -1) throws a NullPointerException inside the try, logs
     * it and returns -1, the same value as for an intent that lacks "k".
     */
    public static int getSafeIntExtra(Intent intent, String key, int defaultValue) {
        try {
            return intent.getIntExtra(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    /**
     * As with the other extra readers, one default stands for both a missing key and a failure, so
     * a stored value equal to the default cannot be told apart without hasSafeExtra.
     */
    public static long getSafeLongExtra(Intent intent, String key, long defaultValue) {
        try {
            return intent.getLongExtra(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    public static float getSafeFloatExtra(Intent intent, String key, float defaultValue) {
        try {
            return intent.getFloatExtra(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    public static double getSafeDoubleExtra(Intent intent, String key,
                                            double defaultValue) {
        try {
            return intent.getDoubleExtra(key, defaultValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return defaultValue;
    }

    public static double[] getSafeDoubleArrayExtra(Intent intent, String key) {
        try {
            return intent.getDoubleArrayExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static float[] getSafeFloatArrayExtra(Intent intent, String key) {
        try {
            return intent.getFloatArrayExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static int[] getSafeIntArrayExtra(Intent intent, String key) {
        try {
            return intent.getIntArrayExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<Integer> getSafeIntegerArrayListExtra(Intent intent, String key) {
        try {
            return intent.getIntegerArrayListExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static long[] getSafeLongArrayExtra(Intent intent, String key) {
        try {
            return intent.getLongArrayExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static Parcelable[] getSafeParcelableArrayExtra(Intent intent, String key) {
        try {
            return intent.getParcelableArrayExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * The element type T is not checked here; a mismatch appears only when the caller reads an
     * element, outside this try.
     */
    public static <T extends Parcelable> ArrayList<T> getSafeParcelableArrayListExtra(Intent intent, String key) {
        try {
            return intent.getParcelableArrayListExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * The cast to T happens in the caller's assignment, outside the try, so a stored Parcelable of
     * another type is not caught by this catch.
     */
    public static <T extends Parcelable> T getSafeParcelableExtra(Intent intent, String key) {
        try {
            return intent.getParcelableExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static Serializable getSafeSerializableExtra(Intent intent, String key) {
        try {
            return intent.getSerializableExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<String> getSafeStringArrayListExtra(Intent intent, String key) {
        try {
            return intent.getStringArrayListExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Returns null, not an empty string, when the extra is absent or the read fails. There is no
     * OrDefault form for extras, unlike getSafeStringOrDefault for Bundles.
     */
    public static String getSafeStringExtra(Intent intent, String key) {
        try {
            return intent.getStringExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Reads from a Bundle, not an Intent, even though it sits among the Intent helpers. A missing
     * key or a failure gives null.
     */
    public static <T extends Parcelable> SparseArray<T> getSafeSparseParcelableArray(Bundle bundle, String key) {
        try {
            return bundle.getSparseParcelableArray(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static String[] getSafeStringArrayExtra(Intent intent, String key) {
        try {
            return intent.getStringArrayExtra(key);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    //-------- Intent Safe END  -----------------------------------------------
}
