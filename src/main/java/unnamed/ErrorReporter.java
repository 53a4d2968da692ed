/*
 * Contract for reporting an error as code, message and memo strings.
 */
package unnamed;

public interface ErrorReporter {

    void postErrorMsgToCBAS(String errorCode, String errorMsg, String errorMemo);
}
