package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Time constants
 *
 */
public final class TimeConstants {

	/**
	 * The value of one millisecond in the MILLIS time unit.
	 */
    public static final int MILLIS_UNIT = 1;

	/**
	 * The value of one second in terms of the MILLIS time unit.
	 */
    public static final int MILLIS_PER_SECOND = 1000;

	 /**
     * The value of one minute in terms of the MILLIS time unit.
     */
    public static final int MILLIS_PER_MINUTE  = 60 * 1000;

	/**
	 * The value of one hour in terms of the MILLIS time unit.
	 */
    public static final int MILLIS_PER_HOUR = 60 * 60 * 1000;

	/**
	 * The value of one day in terms of the MILLIS time unit.
	 */
    public static final int MILLIS_PER_DAY  = 24 * 60 * 60 * 1000;

	/**
	 * SOURCE retention, so the annotation is dropped at compile time. The time constants are ints:
	 * MILLIS_PER_DAY is 86,400,000, and 25 days of it exceeds Integer.MAX_VALUE, so widen to long
	 * before multiplying.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface SourceRetained {}
}
