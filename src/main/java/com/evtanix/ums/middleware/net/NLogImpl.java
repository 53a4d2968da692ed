/*
 * Adapts Logger.LogPrinter to Log2, forwarding each level method to the matching Log2 call.
 */
package com.evtanix.ums.middleware.net;

import com.evtanix.ums.middleware.MiddlewareManager;

import unnamed.Log2;
import unnamed.Logger;

/**
 * 日志
 */
public class NLogImpl implements Logger.LogPrinter {

	@Override
	public void d(String tag, String msg) {
		Log2.debug(tag, msg);
	}

	@Override
	public void e(String tag, String msg) {
		Log2.error(tag, msg);
	}

	@Override
	public void i(String tag, String msg) {
		Log2.info(tag, msg);
	}

	@Override
	public boolean isOn() {
		// Output follows MiddlewareManager's debug flag, which is read on every call rather than
		// cached.
		return MiddlewareManager.getInstance().isDebug();
	}

	@Override
	public void v(String tag, String msg) {
		Log2.verbose(tag, msg);
	}

	@Override
	public void w(String tag, String msg) {
		Log2.warn(tag, msg);
	}

}
