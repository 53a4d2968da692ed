package com.jalvirex.android.rxandmvplib.rxnetwork.subscriber;

import com.jalvirex.android.rxandmvplib.rxnetwork.net.NetResultErrorException;

import org.reactivestreams.Subscriber;

public abstract class MySubscriber<T> implements Subscriber<T> {

	@Override
	public void onError(Throwable t) {
		// Any throwable reaches onFailed as a NetResultErrorException; foreign ones get code -1024
		// and their message.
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

	}
}
