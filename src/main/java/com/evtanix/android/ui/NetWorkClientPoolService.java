/*
 * A process-wide singleton holding a five-thread pool and a main-looper Handler that every
 * NetWorkClientPool shares. The handler turns messages carrying a pool in obj into main-thread
 * callbacks. MSG_RESULT gives the collected results to the listener, MSG_START calls onPreExecute
 * and then queues the serial task, and MSG_FINISH calls onPostExecute; MSG_UNUSED has no branch.
 */
package com.evtanix.android.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetWorkClientPoolService {

	/**
	 * Created eagerly at class load, which also builds the executor and the handler.
	 */
	public static final NetWorkClientPoolService instance = new NetWorkClientPoolService();

	public static final int MSG_RESULT = 0;
	public static final int MSG_START = 1;
	public static final int MSG_FINISH = 2;
	public static final int MSG_UNUSED = 3;

	public Handler handler;
	public ExecutorService executor;

	public static NetWorkClientPoolService getInstance() {
		return instance;
	}

	public NetWorkClientPoolService() {

		// Both fields are still null at this point of construction, so both are always created.
		if (executor == null)
			synchronized (this) {
				executor = Executors.newFixedThreadPool(5);
			}

		if (handler == null)
			synchronized (this) {
				handler = new RequstHandler(Looper.getMainLooper());
			}
	}

	public Handler getHandler() {
		return handler;
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	
	public class RequstHandler extends Handler {

		public RequstHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			NetWorkClientPool pool = (NetWorkClientPool) msg.obj;

			if (msg.what == MSG_RESULT) {

				if (pool.listener != null) {
					pool.listener.onFinished(pool.results);
				}

			} else if (msg.what == MSG_START) {

				// onPreExecute finishes on the main thread before the serial task is queued, so it
				// runs before the first request.
				pool.callback.onPreExecute();

				if (executor != null) {
					executor.execute(new NetWorkClientPool.SerialRequestTask(pool));
				}
			} else if (msg.what == MSG_FINISH) {

				pool.callback.onPostExecute();
			}
		}
	}
}
