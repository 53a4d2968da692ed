/*
 * Static placeholders that ignore their arguments: the void methods do nothing, every anyCall
 * returns null and every intCall returns 0.
 */
package unnamed;

@SinceVersion(version = "1.2")
public class StubMethods {

	public static void voidCall(Object obj) {}

	/**
	 * T is inferred from the call site; assigning the null result to a primitive unboxes it and
	 * throws NullPointerException.
	 */
	public static <T> T anyCall(int mCode) {
		return null;
	}

	/**
	 * A boxed Integer argument picks this overload over anyCall(int), since overload resolution
	 * first tries matches without unboxing.
	 */
	public static <T> T anyCall(Object response) {
		return null;
	}

	public static int intCall(Object message) {
		return 0;
	}

	public static void voidCall(int code) {}

	public static <T> T anyCall(int mCode, long time1, Object value) {
		return null;
	}

	public static <T> T anyCall(int mCode, long time1, long time2, Object value) {
		return null;
	}

	public static int intCall(int mCode, long time1, long time2, Object value) {
		return 0;
	}

	public static int intCall(int mCode, Object value, Object media) {
		return 0;
	}

	public static int intCall(int mCode, long time1, Object value) {
		return 0;
	}

	public static int intCall(int mCode) {
		return 0;
	}

	public static <T> T anyCall(int mCode, Object value, Object timeMillis) {
		return null;
	}

	public static <T> T anyCall(int mCode, Object v1, Object v2, Object v3, Object v4) {
		return null;
	}

	public static int intCall(int mCode, Object v1, Object v2, Object v3, Object v4) {
		return 0;
	}
}
