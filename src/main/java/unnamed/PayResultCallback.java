/*
 * Callback with one method for a successful result and one for a failed result.
 */
package unnamed;

public interface PayResultCallback {
    void payResultSuccess();
    void payResultFaild();
}
