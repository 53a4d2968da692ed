/*
 * Runs two guarded steps with one request object. First, a non-empty value returned by i.b is
 * passed to request.a, and the two-argument i.a is called only if that returns non-null; any
 * Throwable there is swallowed. Then non-empty recordData is passed to request.a; an IOException
 * leads to the three-argument i.a call with recordData, and other Throwables are swallowed.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 支付统计上报任务类
 */
public final class StatisticRecordTask implements Runnable {

	private static final String cache = "alipay_cashier_statistic_record";

	public final Context context;

	public final String recordData;

	public StatisticRecordTask(Context rContext, String rRecordData) {
		context = rContext;
		recordData = rRecordData;
	}

	@Override
	public final void run() {
		com.alipay.sdk.packet.impl.c_2 request = new com.alipay.sdk.packet.impl.c_2();
		try {
			String local = com.alipay.sdk.util.i.b(context, cache, null);
			if (!TextUtils.isEmpty(local)) {
				if (request.a(context, local) != null) {
					com.alipay.sdk.util.i.a(context, cache);
				}
			}
		} catch (Throwable e) {
		}
		try {
			if (!TextUtils.isEmpty(recordData)) {
				request.a(context, recordData);
			}
		} catch (IOException e) {
			// keep the record so it can be sent on the next run
			com.alipay.sdk.util.i.a(context, cache, recordData);
		} catch (Throwable e) {
		}
	}

}
