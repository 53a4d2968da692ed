/*
 * Lazily created singleton that routes browser-handler messages to payment handling for the
 * current Activity. A null message or activity is dropped. Only message 8, the UnionPay order
 * result, is passed to PaySupport, and every other code is ignored. Payment result strings from
 * the UnionPay control are passed on to PaySupport's startUnionPay.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;

/**
 * 浏览器handler转交给当前Activity处理的消息（银联下单结果等）
 */
public class MessageDispatcher {
    /**
     * 银联下单结果，msg.obj 为交易流水号tn
     */
    public static final int MSG_UNION_ORDER_RESULT = 8;

    public static MessageDispatcher instance;

    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    public void handleMessage(Message msg, Activity activity) {
        if (msg == null || activity == null) {
            return;
        }
        if (msg.what == MSG_UNION_ORDER_RESULT) {
            PaySupport.getInstance().handleUnionResult(msg, activity);
        }
    }

    /**
     * 银联支付控件返回的支付结果
     *
     * @param result 支付结果，success/fail/cancel
     */
    public void handlePayResult(String result, Activity activity) {
        PaySupport.getInstance().startUnionPay(result, activity);
    }
}
