/*
 * Runnable that logs a line, gets a list through b.b(mInstance).b(), and passes that list as obj
 * with what 1 to obtainMessage and sendMessage on what b.a(mInstance) returns, skipping the send
 * when that is null. The list is fetched even when nothing is sent.
 */
package unnamed;

import android.os.Message;

import java.util.ArrayList;

public final class PbocSdReturnTask implements Runnable 
{
	public PbocSdReturnTask(com.unionpay.mobile.android.pro.pboc.engine.b instance)
	{
		mInstance = instance;
	}
	public final void run()
	{
		Message localMessage;
		
		com.unionpay.mobile.android.utils.j.c("UPCardEngine", " sd_return : 1");
		ArrayList<com.unionpay.mobile.android.model.c_2> localArrayList = com.unionpay.mobile.android.pro.pboc.engine.b.b(mInstance).b();
		if (com.unionpay.mobile.android.pro.pboc.engine.b.a(mInstance) != null)
		{
			localMessage = com.unionpay.mobile.android.pro.pboc.engine.b.a(mInstance).obtainMessage(1, localArrayList);
			com.unionpay.mobile.android.pro.pboc.engine.b.a(mInstance).sendMessage(localMessage);
		}
	}

	/**
	 * Final and set only by the constructor.
	 */
	public final com.unionpay.mobile.android.pro.pboc.engine.b mInstance;
}
