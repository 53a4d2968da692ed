/*
 * Disposes itself first on completion or error, then reports any error to onFailed as a
 * NetResultErrorException. Other throwables are wrapped with their own message and a fixed code.
 */
package com.jalvirex.android.rxandmvplib.rxnetwork.subscriber;

import com.jalvirex.android.rxandmvplib.rxnetwork.net.NetResultErrorException;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class MyDisposableSubscriber<T> extends DisposableSubscriber<T> {

	@Override
	public void onError(Throwable t) {
		if(!isDisposed()) {
			dispose();
		}
		if(t instanceof NetResultErrorException){
			onFailed((NetResultErrorException) t);
		}else{
			onFailed(new NetResultErrorException(t.getMessage(), -1024, t));
		}
	}

	/**
	 * Failed statues to be handled with
	 *
	 * @param e {@link NetResultErrorException} for a failed status
	 */
	public abstract void onFailed(NetResultErrorException e);

	@Override
	public void onComplete() {
		if(!isDisposed()) {
			dispose();
		}
	}
}
