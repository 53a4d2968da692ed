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

    public void clearSafe(Bundle b) {
        // Unlike the other helpers this is an instance method. A null Bundle throws
        // NullPointerException inside the try, so it is caught and passed to Logger2.error like any
        // other exception.
        try {
            b.clear();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Every wrapper here catches Exception only; an Error still propagates. Nothing is rethrown.
     */
    public static void removeSafe(Bundle b, String str) {
        try {
            b.remove(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * A failed lookup returns false, indistinguishable from a missing key.
     */
    public static boolean containsSafe(Bundle b, String str) {
        try {
            return b.containsKey(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

    /**
     * The primitive result is boxed to Byte, so this never returns null; the default also covers
     * failure.
     */
    public static Byte getSafeByteOrDefault(Bundle b, String str, byte bt) {
        try {
            return b.getByte(str, bt);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return bt;
    }

    public static char getSafeCharOrDefault(Bundle b, String str, char ch) {
        try {
            return b.getChar(str, ch);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return ch;
    }

    /**
     * Zero serves for missing, mismatched and failed reads alike; pass another default to
     * getSafeShortOrDefault to tell absence apart.
     */
    public static short getSafeShort(Bundle b, String str) {
        return getSafeShortOrDefault(b, str, (short) 0);
    }

    public static short getSafeShortOrDefault(Bundle b, String str, short sht) {
        try {
            return b.getShort(str, sht);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return sht;
    }

    /**
     * false doubles as missing and failed; use the OrDefault variant with true to detect absence.
     */
    public static boolean getSafeBoolean(Bundle b, String str) {
        return getSafeBooleanOrDefault(b, str, false);
    }

    public static boolean getSafeBooleanOrDefault(Bundle b, String str, boolean bT) {
        try {
            return b.getBoolean(str, bT);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return bT;
    }

    /**
     * Delegates so the catch-and-default logic lives in one place.
     */
    public static int getSafeInt(Bundle b, String str) {
        return getSafeIntOrDefault(b, str, 0);
    }


    /**
     * The default comes back when the key is missing, holds another type, or the read throws.
     */
    public static int getSafeIntOrDefault(Bundle b, String str, int i) {
        try {
            return b.getInt(str, i);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return i;
    }

    public static long getSafeLong(Bundle b, String str) {
        return getSafeLongOrDefault(b, str, 0);
    }

    public static long getSafeLongOrDefault(Bundle b, String str, long lo) {
        try {
            return b.getLong(str, lo);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return lo;
    }

    public static float getSafeFloat(Bundle b, String str) {
        return getSafeFloatOrDefault(b, str, 0f);
    }

    public static float getSafeFloatOrDefault(Bundle b, String str, float fl) {
        try {
            return b.getFloat(str, fl);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return fl;
    }

    /**
     * The int 0 widens to 0.0 as the default.
     */
    public static double getSafeDouble(Bundle b, String str) {
        return getSafeDoubleOrDefault(b, str, 0);
    }

    public static double getSafeDoubleOrDefault(Bundle b, String str, double dou) {
        try {
            return b.getDouble(str, dou);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return dou;
    }

    /**
     * null covers a missing key, another type, a stored null and a failure; callers cannot tell
     * these apart.
     */
    public static String getSafeString(Bundle b, String str) {
        try {
            return b.getString(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Only a null result takes the default; any stored string is returned unchanged.
     */
    public static String getSafeStringOrDefault(Bundle b, String str, String st) {
        String string = getSafeString(b, str);
        return string == null ? st : string;
    }

    /**
     * Same rule as getSafeStringOrDefault: only null falls back to ch.
     */
    public static CharSequence getSafeCharSequenceOrDefault(Bundle b, String str, CharSequence ch) {
        CharSequence charSequence = getSafeCharSequence(b, str);
        return charSequence == null ? ch : charSequence;
    }


    /**
     * Array and list getters return null on absence or failure, not an empty container, so callers
     * must null-check before indexing.
     */
    public static boolean[] getSafeBooleanArray(Bundle b, String str) {
        try {
            return b.getBooleanArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static byte[] getSafeByteArray(Bundle b, String str) {
        try {
            return b.getByteArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static short[] getSafeShortArray(Bundle b, String str) {
        try {
            return b.getShortArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static char[] getSafeCharArray(Bundle b, String str) {
        try {
            return b.getCharArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * A stored String also reads as a CharSequence here.
     */
    public static CharSequence getSafeCharSequence(Bundle b, String str) {
        try {
            return b.getCharSequence(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static CharSequence[] getSafeCharSequenceArray(Bundle b, String str) {
        try {
            return b.getCharSequenceArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<CharSequence> getSafeCharSequenceArrayList(
            Bundle b, String str) {
        try {
            return b.getCharSequenceArrayList(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static double[] getSafeDoubleArray(Bundle b, String str) {
        try {
            return b.getDoubleArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static float[] getSafeFloatArray(Bundle b, String str) {
        try {
            return b.getFloatArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static int[] getSafeIntArray(Bundle b, String str) {
        try {
            return b.getIntArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<Integer> getSafeIntegerArrayList(Bundle b,
                                                             String str) {
        try {
            return b.getIntegerArrayList(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static long[] getSafeLongArray(Bundle b, String str) {
        try {
            return b.getLongArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * T is an unchecked generic; a stored Parcelable of another class fails with
     * ClassCastException at the caller's assignment, outside this try.
     */
    public static <T extends Parcelable> T getSafeParcelable(Bundle b, String str) {
        try {
            return b.getParcelable(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static Parcelable[] getSafeParcelableArray(Bundle b, String str) {
        try {
            return b.getParcelableArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * List elements are not checked against T; a wrong element type surfaces only when the caller
     * reads it.
     */
    public static <T extends Parcelable> ArrayList<T> getSafeParcelableArrayList(Bundle b,
                                                                                 String str) {
        try {
            return b.getParcelableArrayList(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Failures while reading the Serializable are caught here and read as an absent value.
     */
    public static Serializable getSafeSerializable(Bundle b, String str) {
        try {
            return b.getSerializable(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<String> getSafeStringArrayList(Bundle b,
                                                           String str) {
        try {
            return b.getStringArrayList(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Returns null when absent, another type, or on failure.
     */
    public static Bundle getSafeBundle(Bundle b, String str) {
        try {
            return b.getBundle(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static byte getSafeByte(Bundle b, String str) {
        return getSafeByteOrDefault(b, str, (byte) 0);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static IBinder getSafeBinder(Bundle b, String str) {
        try {
            return b.getBinder(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Missing or failed reads give the NUL character (char 0), not a printable default.
     */
    public static char getSafeChar(Bundle b, String str) {
        return getSafeCharOrDefault(b, str, (char) 0);
    }

    public static String[] getSafeStringArray(Bundle b, String str) {
        try {
            return b.getStringArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Returns the raw stored object with no type check; null on absence or failure.
     */
    public static Object getSafeObject(Bundle b, String str) {
        try {
            return b.get(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Returns 0 on failure, the same as an empty Bundle.
     */
    public static int getSafeSize(Bundle b) {
        try {
            return b.size();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return 0;
    }

    //--------  Bundle Safe END  ------------------------------------------------------

    //-------- Intent Safe BEGIN  -----------------------------------------------------
    public static boolean getSafeBooleanExtra(Intent i, String str,
                                              boolean bT) {
        // Intent wrappers follow the Bundle ones: a null Intent or a throw while reading extras
        // yields the given default or null.
        try {
            return i.getBooleanExtra(str, bT);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return bT;
    }

    public static boolean[] getSafeBooleanArrayExtra(Intent i, String str) {
        try {
            return i.getBooleanArrayExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * A failure, including a null Bundle, returns false, so such a Bundle reports as not empty.
     */
    public static boolean isSafeEmpty(Bundle b) {
        try {
            return b.isEmpty();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

    /**
     * false on failure, same as a missing extra.
     */
    public static boolean hasSafeExtra(Intent i, String str) {
        try {
            return i.hasExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return false;
    }

    /**
     * null when the extra is absent, not a Bundle, or the read throws.
     */
    public static Bundle getSafeBundleExtra(Intent i, String str) {
        try {
            return i.getBundleExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static byte[] getSafeByteArrayExtra(Intent i, String str) {
        try {
            return i.getByteArrayExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * The default is also returned when the extra holds another type.
     */
    public static byte getSafeByteExtra(Intent i, String str, byte bTe) {
        try {
            return i.getByteExtra(str, bTe);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return bTe;
    }

    public static short getSafeShortExtra(Intent i, String str, short sht) {
        try {
            return i.getShortExtra(str, sht);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return sht;
    }

    public static char getSafeCharExtra(Intent i, String str, char ch) {
        try {
            return i.getCharExtra(str, ch);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return ch;
    }

    public static short[] getSafeShortArrayExtra(Intent i, String str) {
        try {
            return i.getShortArrayExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static char[] getSafeCharArrayExtra(Intent i, String str) {
        try {
            return i.getCharArrayExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static CharSequence getSafeCharSequenceExtra(Intent i, String str) {
        try {
            return i.getCharSequenceExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static CharSequence[] getSafeCharSequenceArrayExtra(Intent i,
                                                               String str) {
        try {
            return i.getCharSequenceArrayExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<CharSequence> getSafeCharSequenceArrayListExtra(
            Intent i, String str) {
        try {
            return i.getCharSequenceArrayListExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Default covers a missing extra, another type and a failed read, so a real value equal to the
     * default looks the same.
     */
    public static int getSafeIntExtra(Intent i, String str, int i1) {
        try {
            return i.getIntExtra(str, i1);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return i1;
    }

    public static long getSafeLongExtra(Intent i, String str, long l) {
        try {
            return i.getLongExtra(str, l);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return l;
    }

    public static float getSafeFloatExtra(Intent i, String str, float fl) {
        try {
            return i.getFloatExtra(str, fl);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return fl;
    }

    public static double getSafeDoubleExtra(Intent i, String str,
                                            double dou) {
        try {
            return i.getDoubleExtra(str, dou);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return dou;
    }

    public static double[] getSafeDoubleArrayExtra(Intent i, String str) {
        try {
            return i.getDoubleArrayExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static float[] getSafeFloatArrayExtra(Intent i, String str) {
        try {
            return i.getFloatArrayExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static int[] getSafeIntArrayExtra(Intent i, String str) {
        try {
            return i.getIntArrayExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<Integer> getSafeIntegerArrayListExtra(Intent i, String str) {
        try {
            return i.getIntegerArrayListExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static long[] getSafeLongArrayExtra(Intent i, String str) {
        try {
            return i.getLongArrayExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static Parcelable[] getSafeParcelableArrayExtra(Intent i, String str) {
        try {
            return i.getParcelableArrayExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static <T extends Parcelable> ArrayList<T> getSafeParcelableArrayListExtra(Intent i, String str) {
        try {
            return i.getParcelableArrayListExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Unchecked T as in getSafeParcelable: a class mismatch throws at the caller, not here.
     */
    public static <T extends Parcelable> T getSafeParcelableExtra(Intent i, String str) {
        try {
            return i.getParcelableExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Errors while reading the Serializable extra end here as null.
     */
    public static Serializable getSafeSerializableExtra(Intent i, String str) {
        try {
            return i.getSerializableExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    public static ArrayList<String> getSafeStringArrayListExtra(Intent i, String str) {
        try {
            return i.getStringArrayListExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * null for a missing extra, another type, or a failed read.
     */
    public static String getSafeStringExtra(Intent i, String str) {
        try {
            return i.getStringExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * A Bundle reader placed among the Intent helpers; element types are not checked against T.
     */
    public static <T extends Parcelable> SparseArray<T> getSafeSparseParcelableArray(Bundle b, String str) {
        try {
            return b.getSparseParcelableArray(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    /**
     * Like the other array getters, null rather than an empty array on absence or failure.
     */
    public static String[] getSafeStringArrayExtra(Intent i, String str) {
        try {
            return i.getStringArrayExtra(str);
        } catch (Exception e) {
            Logger2.error(e);
        }
        return null;
    }

    //-------- Intent Safe END  -----------------------------------------------
}
