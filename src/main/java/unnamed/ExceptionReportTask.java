/*
 * Runnable that passes the stored throwable to UPAgent.a with a true flag, but only when
 * UPAgent.k() returns true and UPAgent.l() is non-null; any Throwable raised along the way is
 * swallowed, so run never throws.
 */
package unnamed;

import com.unionpay.sdk.UPAgent;

/**
 * 执行异常信息上报的任务。
 */
public final class ExceptionReportTask implements Runnable {

    /**
     * 抛出的异常
     */
    public final Throwable throwable;

    /**
     * 构造函数。
     * @param throwable 抛出的异常
     */
    public ExceptionReportTask(Throwable throwable) {
        this.throwable = throwable;
    }

    public final void run() {
        try {
            if(!UPAgent.k()) {
                return;
            }
            if(UPAgent.l() == null) {
                return;
            }
            UPAgent.a(this.throwable, true);
        } catch (Throwable t) {
        }
    }
}
