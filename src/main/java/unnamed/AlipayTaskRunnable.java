/*
 * Holds one com.alipay.sdk.app.b instance and, when run, passes it to that class's static method
 * b.
 */
package unnamed;

public final class AlipayTaskRunnable implements Runnable
{
    public final com.alipay.sdk.app.b alipayWxapiUtil;

    public AlipayTaskRunnable(com.alipay.sdk.app.b alipayWxapiUtil)
    {
        this.alipayWxapiUtil = alipayWxapiUtil;
    }

    @Override
    public final void run()
    {
        com.alipay.sdk.app.b.b(alipayWxapiUtil);
    }
}
