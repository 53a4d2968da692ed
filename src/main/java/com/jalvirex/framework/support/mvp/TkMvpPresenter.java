/*
 * Holds a presenter's view only through a weak reference: subscriber attaches it, unSubscribe or
 * disposable clears it, and callers check hasViewSubscribers before getView, which dereferences
 * mViewRef directly.
 */
package com.jalvirex.framework.support.mvp;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class TkMvpPresenter<T extends TkMvpBaseView> {

	public Reference<T> mViewRef;

	public void disposable() {
		unSubscribe();
	}

	public T getView() {
		return mViewRef.get();
	}

	public boolean hasViewSubscribers() {
		return mViewRef != null && mViewRef.get() != null;
	}

	public void subscriber(T t) {
		mViewRef = new WeakReference<>(t);
	}

	public void unSubscribe() {
		if (mViewRef != null) {
			mViewRef.clear();
			mViewRef = null;
		}
	}
}
