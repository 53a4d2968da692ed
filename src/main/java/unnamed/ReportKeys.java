/*
 * Collects string constants, most named as keys, together with a few int and long values for
 * statuses, modes and durations. The strings are matched as written and their casing varies, for
 * example mobileNumber, event_identifier and forceupString, so copy a value exactly rather than
 * normalizing it.
 */
package unnamed;

public class ReportKeys {
	public final static String wifiMacKey = "wifimac";
	public final static String hasBluetoothKey = "havebt";
	public final static String hasWifiKey = "havewifi";
	public final static String hasGravityKey = "havegravity";
	public final static String imeiKey = "imei";
	public final static String saltKey = "salt";
	public final static String mobileNumberKey = "mobileNumber";
	public final static String accountKey = "account";
	public final static String eventIdentifierKey = "event_identifier";
	public final static String eventNameKey = "event_name";
	public final static String activityKey = "activity";
	public final static String labelKey = "label";
	public final static String accKey = "acc";
	public final static String attachmentKey = "attachment";
	public final static String stackTraceKey = "stacktrace";
	public final static String realDeviceIdKey = "realdeviceid";
	/**
	 * Two version-code keys exist, version_code and manifest_version_code, separate from
	 * versionKey's plain version; choose by the exact string.
	 */
	public final static String versionCodeKey = "version_code";
	public final static String manifestVersionCodeKey = "manifest_version_code";
	public final static String flagKey = "flag";
	public final static String msgKey = "msg";
	public final static String updateOnlyWifiKey = "updateonlywifi";
	public final static String sessionMillisKey = "sessionmillis";
	public final static String pullMinuteKey = "pullminute";
	public final static String reportPolicyKey = "reportpolicy";
	public final static String timeIntervalKey = "timeinterval";
	public final static String systemTimeKey = "systemtime";
	public final static String deviceIdKey = "deviceid";
	public final static String fileUrlKey = "fileurl";
	public final static String deviceNameKey = "devicename";
	public final static String forceUpStringKey = "forceupString";
	public final static String osVersionKey = "os_version";
	public final static String descriptionKey = "description";
	public final static String platformKey = "platform";
	/**
	 * statusOne and statusZero are the only status values here, and modeZero, modeOne and modeTwo
	 * the only modes; they are plain ints mixed in among the keys.
	 */
	public final static int statusOne = 1;
	public final static String languageKey = "language";
	public final static int statusZero = 0;
	public final static String timeKey = "time";
	/**
	 * Multiplied in int arithmetic and only then widened: 1000*60*60*24*10 = 864,000,000, below
	 * Integer.MAX_VALUE, but a day count of 25 or more would overflow before widening, since 25
	 * days is 2,160,000,000 ms.
	 */
	public final static long tenDaysMillis = 1000 * 60 * 60 * 24 * 10;
	public static final String versionKey = "version";
	/**
	 * 1000*60*10 = 600,000 ms.
	 */
	public static final long tenMinutesMillis = 1000 * 60 * 10;
	public static final String appKeyKey = "appkey";
	public static final int modeZero = 0;
	public static final String networkKey = "network";
	public static final int modeOne = 1;
	public final static String mccMncKey = "mccmnc";
	public static final int modeTwo = 2;
	public static final String startMillisKey = "start_millis";
	/**
	 * The l suffix makes this -1 a long, a value no elapsed or epoch millisecond count reaches.
	 */
	public static final long noValueLong = -1l;
	public static final String endMillisKey = "end_millis";
	public static final String activityInfoKey = "activityInfo";
	public static final String userIdKey = "userid";
	public static final String eventInfoKey = "eventInfo";
	public static final String durationKey = "duration";
	public static final String clientDataKey = "clientData";
	public static final String sessionIdKey = "session_id";
	public static final String errorInfoKey = "errorInfo";
	public static final String activitiesKey = "activities";
	public static final String lastSessionIdKey = "last_session_id";
	public static final String lastStartMillisKey = "last_start_millis";
	public static final String lastActivitiesKey = "last_activities";
	public static final String extArgsKey = "ext_args";
	public static final String contentKey = "content";
	public static final String resolutionKey = "resolution";
	public static final String isMobileDeviceKey = "ismobiledevice";
	public static final String phoneTypeKey = "phonetype";
	public static final String imsiKey = "imsi";
	public static final String moduleNameKey = "modulename";
}
