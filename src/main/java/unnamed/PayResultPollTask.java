/*
 * Fetches a result for tradeNo through the owner. Unless owner.g is set, it stores that result in
 * owner.a and wakes waiting threads. After 3 seconds it passes owner.a back to the owner when
 * owner.a.b() holds.
 */
package unnamed;

/**
 * 查询结果后通知等待方，3 秒后再按需处理一次结果。
 */
public final class PayResultPollTask implements Runnable {
    public final com.unionpay.sdk.aj owner;
    public final String tradeNo;

    public PayResultPollTask(com.unionpay.sdk.aj owner, String tradeNo) {
        this.owner = owner;
        this.tradeNo = tradeNo;
    }

    @Override
    public final void run() {
        try {
            com.unionpay.sdk.t respInfo = com.unionpay.sdk.aj.a(owner, tradeNo);
            if (!owner.g) {
                owner.a = respInfo;
                // Waiters must synchronize on this task object, because notifyAll uses its
                // monitor; every Throwable, including an interrupted sleep, is swallowed.
                synchronized(this) {
                    notifyAll();
                }
            }
            Thread.sleep(3000L);
            if (owner.a.b()) {
                com.unionpay.sdk.aj.a(owner, owner.a);
            }
        } catch(Throwable throwable) {
            /* 忽略所有异常 */
        }
    }
}
