/*
 * Shared trading constants: two timeouts, retry limits and a refresh interval, and four negative
 * error codes.
 */
package unnamed;

public class TradeConstants4 {
    
    // Timeout settings
    public static final int DEFAULT_TIMEOUT = 20000;
    public static final int LONG_TIMEOUT = 30000;
    
    public static final int MAX_RETRY_COUNT = 10;
    public static final int RETRY_INTERVAL = 3;
    public static final long REFRESH_INTERVAL_SECONDS = 30;
    
    // Error codes
    public static final int ERROR_INVALID_INPUT = -2001;
    public static final int ERROR_NETWORK = -2002;
    public static final int ERROR_TIMEOUT = -2003;
    public static final int ERROR_UNKNOWN = -2004;
}
