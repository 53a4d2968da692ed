/*
 * Callback told whether setting the agreement succeeded, with an info or error string.
 */
package unnamed;

public interface YKAgreementCallback {

    void notifyYKAgreementSetSuccess(String optInfo);

    void notifyYKAgreementSetFail(String errorString);
}
