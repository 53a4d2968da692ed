/*
 * Wraps the raw result map; parse must run before getResultStatus, which otherwise returns null.
 */
package unnamed;

import java.util.Map;

/**
 * 支付宝支付结果：从payV2返回的Map中取resultStatus(状态码，9000为成功)
 */
public class PayResult {

    public final Map<String, String> rawResult;
    public String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * 解析状态码；rawResult为null时保持null
     */
    public void parse() {
        if (rawResult == null) {
            return;
        }
        // Null if the map has no resultStatus key.
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
