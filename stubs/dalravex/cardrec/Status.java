// Stand-in for the card-recognition SDK's scan status type (the SDK's own file is not in this build).
package dalravex.cardrec;

/**
 * 扫描结束时的状态
 */
public enum Status {
    SCAN_SUCCESS,
    SCAN_FAILED,
    SCAN_CANCEL
}
