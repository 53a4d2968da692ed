package com.evtanix.android.ui;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.RequestCallback2;
import unnamed.StuffBaseStruct;

/**
 * Runs its clients in one of three modes. Parallel mode collects all results into one list.
 * Forward mode passes each result to a RequestCallback2. Serial mode goes through PoolCallback,
 * and each success releases the next request. results is never cleared, so a reused pool appends
 * to the earlier list.
 */
public class NetWorkClientPool {

	public final List<BaseNetWorkClient> clients = new ArrayList<BaseNetWorkClient>();

	public final ArrayList<StuffBaseStruct> results = new ArrayList<StuffBaseStruct>();

	public RequestCallback2 collectResponse;
	public RequestCallback2 forwardResponse;
	public RequestCallback2 countingResponse;

	public ResultListener listener = null;
	public PoolCallback callback = null;
	public RequestCallback2 response = null;

	public CountDownLatch latch;
	public Semaphore semaphore;
	/**
	 * Both come from the shared service singleton: a main-looper handler and a five-thread pool
	 * used by every pool.
	 */
	public Handler handler = NetWorkClientPoolService.getInstance().getHandler();
	public ExecutorService executor = NetWorkClientPoolService.getInstance().getExecutor();

	public boolean useHandler = false;

	/**
	 * get NetWorkClientPool instance.
	 *
	 * @return
	 */
	public static NetWorkClientPool create() {
		return new NetWorkClientPool();
	}

	public NetWorkClientPool() {
		// Parallel mode: each result is stored and then counts the latch down. A client that never
		// answers keeps the waiting worker blocked.
		collectResponse = new BaseNetWorkResponse() {

			@Override
			public void onSucceed(String clientName, StuffBaseStruct resultStruct) {

				results.add(resultStruct);
				latch.countDown();
			}
		};

		// Forward mode: response is checked again inside the posted Runnable, since it may be
		// cleared before the handler runs it.
		forwardResponse = new BaseNetWorkResponse() {

			@Override
			public void onStart() {
				if (response != null)
					response.onStart();
			}

			@Override
			public void onSucceed(final String clientName, final StuffBaseStruct resultStruct) {

				if (response != null) {
					if (useHandler) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (response != null)
									response.onSucceed(clientName, resultStruct);
							}
						});
					} else
						response.onSucceed(clientName, resultStruct);
				}
			}
		};

		// Serial mode: the counter lives in this callback object and is reset once every client
		// has succeeded.
		countingResponse = new BaseNetWorkResponse() {

			public AtomicInteger integer = new AtomicInteger(0);

			@Override
			public void onSucceed(final String clientName, final StuffBaseStruct resultStruct) {

				integer.incrementAndGet();
				if (callback != null && callback != null) {
					if (useHandler) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								dispatchResult(clientName, resultStruct);
							}
						});
					} else
						dispatchResult(clientName, resultStruct);
				}

				// After the last success, the semaphore is dropped and MSG_FINISH makes the
				// service call onPostExecute on the main thread. With three clients, the third
				// success sends it.
				if (integer.get() == clients.size()) {
					integer.set(0);
					semaphore = null;
					handler.obtainMessage(NetWorkClientPoolService.MSG_FINISH, NetWorkClientPool.this).sendToTarget();
				}
			}

		};
	}

	/**
	 * set adapter listener
	 *
	 * @param listen
	 *            ResultListener
	 */
	public NetWorkClientPool setListener(ResultListener listen) {
		listener = listen;
		return this;
	}

	/**
	 * set RequestCallback2.
	 *
	 * @param callback
	 */
	public NetWorkClientPool setResponse(RequestCallback2 callback) {
		response = callback;
		return this;
	}

	public NetWorkClientPool setCallback(PoolCallback callback) {
		this.callback = callback;
		return this;
	}

	private void appendClients(BaseNetWorkClient[] otherClients) {
		if (otherClients != null) {
			for (BaseNetWorkClient client : otherClients) {
				clients.add(client);
			}
		}
	}

	/**
	 * add BaseNetWorkClient.
	 *
	 * @param client
	 * @return
	 */
	public NetWorkClientPool addClient(BaseNetWorkClient client) {
		clients.add(client);
		return this;
	}

	/**
	 * add BaseNetWorkClient array.
	 *
	 * @param otherClients
	 * @return
	 */
	public NetWorkClientPool addClients(BaseNetWorkClient... otherClients) {

		appendClients(otherClients);
		return this;
	}

	/**
	 * collect data to build a ArrayList<StuffBaseStruct>,then callback use
	 * ResultListener.
	 *
	 * @param listen
	 * @param otherClients
	 */
	public void startWithListener(ResultListener listen, BaseNetWorkClient... otherClients) {
		appendClients(otherClients);
		startWithListener(listen);
	}

	/**
	 * collect data to build a ArrayList<StuffBaseStruct>,then callback use
	 * ResultListener.
	 * 
	 * @param listen
	 */
	public void startWithListener(ResultListener listen) {
		// A null listener keeps the one set earlier with setListener.
		if (listen != null) {
			listener = listen;
		}

		// With no executor nothing runs and the listener is never called.
		if (executor != null) {
			executor.execute(new ParallelRequestTask(this));
		}
	}

	/**
	 * get data, then forward each result to RequestCallback2, via Handler when useHandler is set.
	 *
	 * @param callback
	 * @param otherClients
	 */
	public void startWithResponse(RequestCallback2 callback, BaseNetWorkClient... otherClients) {
		appendClients(otherClients);
		startWithResponse(callback);
	}

	/**
	 * get data, then forward each result to RequestCallback2, via Handler when useHandler is set.
	 *
	 * @param callback
	 */
	public void startWithResponse(RequestCallback2 callback) {
		if (callback != null) {
			response = callback;
		}

		if (executor != null) {
			executor.execute(new ForwardRequestTask(this));
		}
	}

	/**
	 * dispatch the call using byte get data in other thread.
	 *
	 * @param coolback
	 * @param otherClients
	 */
	public void startWithCallback(PoolCallback coolback, BaseNetWorkClient... otherClients) {
		appendClients(otherClients);

		startWithCallback(coolback);
	}

	/**
	 * dispatch the call using byte get data in other thread.
	 *
	 * @param coolback
	 */
	public void startWithCallback(PoolCallback coolback) {
		// A null callback keeps the earlier one, which must be non-null when MSG_START is handled.
		// The start is posted so that onPreExecute runs on the main thread before the serial task
		// begins.
		if (coolback != null)
			callback = coolback;

		handler.obtainMessage(NetWorkClientPoolService.MSG_START, this).sendToTarget();
	}

	/**
	 * use handler to dispatch call, default false.
	 *
	 * @param useHandler
	 */
	public NetWorkClientPool setUseHandler(boolean useHandler) {
		this.useHandler = useHandler;
		return this;
	}

	/**
	 * Sends one request at a time. The semaphore starts with one permit and each request takes it.
	 * PoolCallback.onSucceed returning true gives the permit back; false drops the semaphore and
	 * ends the loop.
	 */
	public static class SerialRequestTask implements Runnable {

		public NetWorkClientPool pool = null;

		public SerialRequestTask(NetWorkClientPool pool) {
			this.pool = pool;
		}

		@Override
		public void run() {
			try {
				pool.semaphore = new Semaphore(1);

				for (int i = 0; i < pool.clients.size(); i++) {
					BaseNetWorkClient netWorkClient = pool.clients.get(i);

					// Without a callback, no client is requested at all.
					if (pool.callback != null) {
						// Blocks this worker until the previous client's success releases the
						// permit.
						pool.semaphore.acquire();
						if (pool.semaphore == null)
							break;
						pool.callback.onPreStepExecute(netWorkClient);
						netWorkClient.request(pool.countingResponse);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including an interrupt while waiting, ends the chain and is
				// reported once through onFail.
				if (pool.callback != null)
					pool.callback.onFail(e.toString());
			}
		}
	}

	/**
	 * Requests every client at once, then waits on the latch until each one has answered.
	 */
	public static class ParallelRequestTask implements Runnable {

		public NetWorkClientPool pool;

		public ParallelRequestTask(NetWorkClientPool pool) {
			this.pool = pool;
		}

		@Override
		public void run() {

			try {
				// Sized to the client count, so an empty pool passes await immediately.
				pool.latch = new CountDownLatch(pool.clients.size());

				if (pool.collectResponse != null)
					pool.collectResponse.onStart();

				for (int i = 0; i < pool.clients.size(); i++) {
					BaseNetWorkClient clinet = pool.clients.get(i);
					clinet.request(pool.collectResponse);
				}

				pool.latch.await();

				if (pool.listener != null) {
					if (pool.useHandler) {
						// With useHandler the listener runs on the main thread through MSG_RESULT;
						// otherwise it runs on this worker thread.
						pool.handler.obtainMessage(NetWorkClientPoolService.MSG_RESULT, pool).sendToTarget();
					} else {
						pool.listener.onFinished(pool.results);
					}
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// Cleared whether or not the wait was interrupted.
				pool.latch = null;
			}
		}
	}

	/**
	 * Fires every client and returns at once. Results arrive through forwardResponse as each
	 * client answers, with no completion signal.
	 */
	public static class ForwardRequestTask implements Runnable {

		public NetWorkClientPool pool;

		public ForwardRequestTask(NetWorkClientPool pool) {
			this.pool = pool;
		}

		@Override
		public void run() {

			if (pool.forwardResponse != null) {
				pool.forwardResponse.onStart();
			}

			for (int i = 0; i < pool.clients.size(); i++) {
				BaseNetWorkClient clinet = pool.clients.get(i);
				clinet.request(pool.forwardResponse);
			}
		}
	}

	/**
	 * Serial mode hooks: onSucceed returning true runs the next client, and false stops the chain.
	 * onPostExecute comes only after every client has succeeded, so a stopped chain never receives
	 * it.
	 */
	public static interface PoolCallback {

		public boolean onSucceed(String clientName, StuffBaseStruct resultStruct);

		public boolean onFail(String errorMsg);

		public void onPostExecute();

		public void onPreExecute();

		public void onPreStepExecute(BaseNetWorkClient clinet);
	}

	/**
	 * No-op base, so the pool's internal callbacks override only what they need.
	 */
	public abstract static class BaseNetWorkResponse<T extends StuffBaseStruct> implements RequestCallback2<T> {

		@Override
		public void onStart() {
		}

		@Override
		public boolean onFail(String errorMsg) {
			return false;
		}

		@Override
		public void onSucceed(String clientName, T resultStruct) {
		}
	}

	public static interface ResultListener {
		void onFinished(ArrayList<StuffBaseStruct> result);
	}

	/**
	 * Runs on the main thread when useHandler is set; otherwise it runs on the thread that
	 * delivered the response.
	 */
	private void dispatchResult(String clientName, StuffBaseStruct resultStruct) {

		// release the next serial request, or drop the semaphore to stop the chain
		if (callback.onSucceed(clientName, resultStruct)) {
			if (semaphore != null)
				semaphore.release();
		} else {
			Semaphore stopped = semaphore;
			semaphore = null;
			if (stopped != null)
				stopped.release();
		}
	}
}
