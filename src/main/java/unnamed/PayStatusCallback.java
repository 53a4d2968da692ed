/*
 * Single-method callback that receives the payment status code as a string.
 */
package unnamed;

/**
 * 支付完成后回传支付状态码（支付宝resultStatus）
 */
public interface PayStatusCallback {

    void onPayStatus(String status);
}
