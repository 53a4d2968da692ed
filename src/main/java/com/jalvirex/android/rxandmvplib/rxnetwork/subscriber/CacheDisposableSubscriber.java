/*
 * Receives items from a Reactive Streams source and passes them to onSuccess. When needCache is
 * true and cacheKey is not empty, onSubscribe first loads any value stored under cacheKey and
 * delivers it before requesting data. Each value from the stream is then passed to onSuccess and
 * saved under the same key. Any error reaches onFailed as a NetResultErrorException.
 */
package com.jalvirex.android.rxandmvplib.rxnetwork.subscriber;

import android.text.TextUtils;

import com.android.jalvirex.framework.util.Log;
import com.jalvirex.android.rxandmvplib.cache.CaCheUtil;
import com.jalvirex.android.rxandmvplib.rxnetwork.net.NetResultErrorException;

import org.reactivestreams.Subscription;
import org.reactivestreams.Subscriber;

@Deprecated
public abstract class CacheDisposableSubscriber<T> implements Subscriber<T> {

	public boolean needCache;
	public T cache;
	public String cacheKey;
	public Class<T> cacheClass;

	public CacheDisposableSubscriber(boolean needCache, String cacheKey, Class<T> className) {
		this.cacheKey = cacheKey;
		this.cacheClass = className;
		this.needCache = needCache;
	}

	public T getCache() {
		return cache;
	}

	@Override
	public void onError(Throwable t) {
		if(t instanceof NetResultErrorException){
			onFailed((NetResultErrorException) t);
		}else{
			onFailed(new NetResultErrorException("流程异常", -1111, t));
		}
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onNext(T response) {
		// The third flag is true only if onSubscribe loaded a cached value earlier. The second
		// flag is false here because this value came from the stream, not from the cache.
		if (cache == null) {
			onSuccess(response, false, false);
		} else {
			onSuccess(response, false, true);
		}
		//保存缓存
		saveCache(cacheKey, response);
		Log.d("@@@@@@接收到消息" + Thread.currentThread().getName());
	}

	@Override
	public void onSubscribe(Subscription s) {
		// With no key or with caching off, the lookup is skipped and cache stays null.
		// Long.MAX_VALUE asks for unbounded delivery.
		if (TextUtils.isEmpty(cacheKey) || !needCache) {
			s.request(Long.MAX_VALUE);
			return;
		}
		cache = CaCheUtil.getCache(cacheKey, cacheClass);
		if (cache != null) {
			onSuccess(cache, true, true);
		}
		s.request(Long.MAX_VALUE);
	}

	/**
	 * 网络请求成功回调
	 * @param create
	 * @param is
	 * @param b
	 */
	public abstract void onSuccess(T create, boolean is, boolean b);

	/**
	 * 网络请求失败处理
	 * @param e
	 */
	public abstract void onFailed(NetResultErrorException e);

	/**
	 * 保存缓存
	 */
	public void saveCache(String cacheKey,T t){
		// Only the key is checked, so onNext saves values even when needCache is false.
		if (!TextUtils.isEmpty(cacheKey)){
			CaCheUtil.saveCache(cacheKey,t);
		}
	}
}
