/*
 * Wraps the callback-based NetWorkService singleton in RxJava Flowables so callers can subscribe
 * to a request instead of passing a listener. Each public request method follows the same path: it
 * fills in a default protocol type and URL name on the RequestBean, starts the request, and turns
 * the listener callbacks into emitter events. It then switches emissions to the
 * Schedulers2.mainThread() scheduler and, in two of the methods, maps the JSON body to a bean. The
 * shared rxJavaComplete and rxJavaError helpers decide whether a callback ends the stream, so
 * cache-then-update requests can emit more than once. Subclasses change the defaults by overriding
 * getRequestType and getUrlName.
 */
package com.jalvirex.android.rxandmvplib.rxnetwork;

import android.text.TextUtils;

import com.android.jalvirex.framework.network.CacheType;
import com.android.jalvirex.framework.network.NetWorkService;
import com.android.jalvirex.framework.network.ProtocolType;
import com.android.jalvirex.framework.network.RequestBean;
import com.android.jalvirex.framework.network.ResponseListener;
import com.android.jalvirex.framework.util.JsonParseUtil;
import com.android.jalvirex.framework.util.Log;
import com.jalvirex.android.rxandmvplib.jsonbean.BaseJsonbean;
import com.jalvirex.android.rxandmvplib.jsonbean.BaseResultBean;
import com.jalvirex.android.rxandmvplib.rxnetwork.net.NetResultErrorException;
import com.jalvirex.framework.support.network.DataResource;
import com.jalvirex.framework.support.network.TKRequestBean;

import io.reactivex.BackpressureStrategy;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import unnamed.Schedulers2;
import unnamed.Function2;

/**
 * Holds no fields; all request state lives in the RequestBean passed to each call, and the
 * subscribe methods change that bean in place.
 */
public class BaseNetWorkFactory implements INetWorkFactory {

    /**
     * Calls onComplete only for requests that will not call back again. A TKRequestBean with
     * DataResource.CACHE and cache type DISKANDUPDATE or MEMORYANDUPDATE stays open, so a later
     * onNext from the same listener still reaches the subscriber. Any other TKRequestBean
     * completes. A plain RequestBean stays open only when shouldCache() is true.
     */
    private void rxJavaComplete(RequestBean requestBean, final FlowableEmitter<JSONObject> emitter) {
        // Starts as finished; the branches below only clear it for the cache-and-update cases.
        boolean reuqestFinish = true;
        if (requestBean instanceof TKRequestBean) {
            TKRequestBean tkRequestBean = (TKRequestBean) requestBean;
            if (tkRequestBean.getDataResource() == DataResource.CACHE &&
                    (tkRequestBean.getCacheType() == CacheType.DISKANDUPDATE ||
                            tkRequestBean.getCacheType() == CacheType.MEMORYANDUPDATE)) {
                reuqestFinish = false;
            }
        } else {
            if (requestBean.shouldCache()) {
                reuqestFinish = false;
            }
        }

        //如果网络请求结束 回调这个onComplete
        if (reuqestFinish) {
            emitter.onComplete();
        }
    }

    /**
     * Uses the same open-stream rule as rxJavaComplete. An error on a still-open cache-and-update
     * request is not delivered and the stream stays open. Otherwise the error goes out unless the
     * subscriber has already cancelled.
     */
    private void rxJavaError(RequestBean requestBean, final FlowableEmitter<JSONObject> emitter, Throwable e) {
        boolean reuqestFinish = true;
        if (requestBean instanceof TKRequestBean) {
            TKRequestBean tkRequestBean = (TKRequestBean) requestBean;
            if (tkRequestBean.getDataResource() == DataResource.CACHE &&
                    (tkRequestBean.getCacheType() == CacheType.DISKANDUPDATE ||
                            tkRequestBean.getCacheType() == CacheType.MEMORYANDUPDATE)) {
                reuqestFinish = false;
            }
        } else {
            if (requestBean.shouldCache()) {
                reuqestFinish = false;
            }
        }

        //如果网络请求结束 或者 emitter没有结束 回调这个onError
        if (reuqestFinish && !emitter.isCancelled()) {
            emitter.onError(e);
        }
    }

    /**
     * 请求的类型
     * 如果需要修改默认值HTTP可以重写这个方法
     */
    public ProtocolType getRequestType() {
        // Used only when the RequestBean has no protocol type of its own.
        return ProtocolType.HTTP;
    }

    /**
     * 发起网络请求返回 T
     */
    @Override
    public <T> Flowable<T> request(final RequestBean requestBean, final Class<T> clz) {
        // BUFFER keeps every emitted JSONObject until the subscriber requests it, so nothing is
        // dropped if downstream is slow.
        return Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final FlowableEmitter<JSONObject> emitter) throws Exception {
                // Writes into the caller's bean, so a bean reused for a later request keeps the
                // protocol type set here.
                if (requestBean.getProtocolType() == null) {
                    requestBean.setProtocolType(getRequestType());
                }

                // The URL comes from the bean first, then from getUrlName(). If both are empty,
                // the stream fails with a RuntimeException and no network call is made.
                if (TextUtils.isEmpty(requestBean.getUrlName())) {
                    if (TextUtils.isEmpty(getUrlName())) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(new RuntimeException("没有指定请求地址"));
                        }
                        return;
                    } else {
                        requestBean.setUrlName(getUrlName());
                    }
                }

                Log.d("1-@@@@@@发起网络请求" + "<T>: " + Thread.currentThread().getName());
                // The listener may run on any thread the service picks; observeOn below moves
                // later emissions and the map step onto the chosen scheduler.
                NetWorkService.getInstance().request(requestBean, new ResponseListener<JSONObject>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        rxJavaError(requestBean, emitter, e);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("2-@@@@@请求回调" + "<T>: " + Thread.currentThread().getName());
                        // Parses the body into BaseJsonbean only to read its error fields before
                        // anything is emitted.
                        BaseJsonbean baseJsonbean = JsonParseUtil.parseJsonToObject(jsonObject,
                                BaseJsonbean.class);
                        // A body whose error_no is 0 passes through. Any other code, for example
                        // 1001, becomes a NetResultErrorException carrying error_info and that
                        // code, and goes through rxJavaError's finish rule.
                        if (baseJsonbean.getError_no() != 0) {
                            rxJavaError(requestBean, emitter,
                                    new NetResultErrorException(baseJsonbean.getError_info(),
                                            baseJsonbean.getError_no()));
                            return;
                        }
                        // onNext must come before rxJavaComplete, because completing first would
                        // make the emitter ignore this value.
                        emitter.onNext(jsonObject);
                        rxJavaComplete(requestBean, emitter);
                    }
                });
            }
        }, BackpressureStrategy.BUFFER)
                .observeOn(Schedulers2.mainThread())
                .map(new Function2<JSONObject, T>() {
                    @Override
                    public T apply(JSONObject jsonObject) throws Exception {
                        Log.d("3-@@@@@请求回调 map 操作" + "<T>: " + Thread.currentThread().getName());
                        // Parses the whole body into clz. When the result extends BaseJsonbean,
                        // the raw JSON text is also stored in its resultStr.
                        T t = JsonParseUtil.parseJsonToObject(jsonObject, clz);
                        if (t instanceof BaseJsonbean) {
                            BaseJsonbean baseJsonbean = ((BaseJsonbean) t);
                            baseJsonbean.setResultStr(jsonObject.toString());
                        }
                        return t;
                    }
                });
    }

    /**
     * 发起网络请求返回数组
     */
    @Override
    public <T> Flowable<BaseResultBean<T>> requestBaseResult(final RequestBean requestBean,
                                                             final Class<T> clz) {
        // Uses the same create, error_no check and observeOn pipeline as request(). The map step
        // instead builds a BaseResultBean from the top-level error fields and the "results" array.
        return Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final FlowableEmitter<JSONObject> emitter) throws Exception {
                // Fills the default only when the caller left the protocol type null, changing the
                // caller's bean.
                if (requestBean.getProtocolType() == null) {
                    requestBean.setProtocolType(getRequestType());
                }

                // Takes the same URL fallback as request(): the bean's URL, then getUrlName(),
                // else an error and no request.
                if (TextUtils.isEmpty(requestBean.getUrlName())) {
                    if (TextUtils.isEmpty(getUrlName())) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(new RuntimeException("没有指定请求地址"));
                        }
                        return;
                    } else {
                        requestBean.setUrlName(getUrlName());
                    }
                }

                Log.d("1-@@@@@@发起网络请求: " + Thread.currentThread().getName());
                NetWorkService.getInstance().request(requestBean, new ResponseListener<JSONObject>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        rxJavaError(requestBean, emitter, e);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("2-@@@@@请求回调: " + Thread.currentThread().getName());
                        BaseJsonbean baseJsonbean = JsonParseUtil.parseJsonToObject(jsonObject,
                                BaseJsonbean.class);
                        // A nonzero error_no stops the value from reaching the map step; only
                        // error_no 0 bodies are mapped.
                        if (baseJsonbean.getError_no() != 0) {
                            rxJavaError(requestBean, emitter,
                                    new NetResultErrorException(baseJsonbean.getError_info(),
                                            baseJsonbean.getError_no()));
                            return;
                        }
                        emitter.onNext(jsonObject);
                        rxJavaComplete(requestBean, emitter);
                    }
                });
            }
        }, BackpressureStrategy.BUFFER)
                .observeOn(Schedulers2.mainThread())
                .map(new Function2<JSONObject, BaseResultBean<T>>() {
                    @Override
                    public BaseResultBean<T> apply(JSONObject jsonObject) throws Exception {
                        Log.d("3-@@@@@请求回调 map 操作:" + Thread.currentThread().getName());

                        BaseJsonbean baseJsonbean = JsonParseUtil.parseJsonToObject(jsonObject, BaseJsonbean.class);
                        baseJsonbean.setResultStr(jsonObject.toString());
                        // error_no, error_info and dsName are copied from the top level of the
                        // body, so the result still carries them when "results" is absent.
                        BaseResultBean<T> resultBean = new BaseResultBean<>();
                        resultBean.setError_info(baseJsonbean.getError_info());
                        resultBean.setError_no(baseJsonbean.getError_no());
                        resultBean.setDsName(baseJsonbean.getDsName());
                        try {
                            // A missing or non-array "results" leaves results unset, and list
                            // parsing errors are passed on to the subscriber as an error.
                            JSONArray jsonArray = jsonObject.optJSONArray("results");
                            if (jsonArray != null) {
                                // Serialises the array back to text before handing it to the list
                                // parser with the element class clz.
                                List<T> list = JsonParseUtil.paseJsonToList(jsonArray.toString(), clz);
                                resultBean.setResults(list);
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                        return resultBean;
                    }
                });
    }

    @Override
    public Flowable<JSONObject> requestJsonObject(final RequestBean requestBean) {

        // Emits the raw body with no map step and no error_no check. A server-side error code
        // therefore arrives as a normal onNext, not as onError.
        return Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final FlowableEmitter<JSONObject> emitter) throws Exception {
                // Sets the default protocol type only when the caller's bean has none.
                if (requestBean.getProtocolType() == null) {
                    requestBean.setProtocolType(getRequestType());
                }

                // Only empty URLs fall back to getUrlName(); an empty result from both ends the
                // stream with an error.
                if (TextUtils.isEmpty(requestBean.getUrlName())) {
                    if (TextUtils.isEmpty(getUrlName())) {
                        if (!emitter.isCancelled()) {  //判断订阅者是否被取消订阅
                            emitter.onError(new RuntimeException("没有指定请求地址"));
                        }
                        return;
                    } else {
                        requestBean.setUrlName(getUrlName());
                    }
                }

                NetWorkService.getInstance().request(requestBean, new ResponseListener<JSONObject>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        rxJavaError(requestBean, emitter, e);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Sends the body exactly as received, then applies the same completion
                        // rule used for cache-and-update requests.
                        emitter.onNext(jsonObject);
                        rxJavaComplete(requestBean, emitter);
                    }
                });
            }
        }, BackpressureStrategy.BUFFER)
                .observeOn(Schedulers2.mainThread());
    }

    /**
     * 接口返回消息的解析，可根据Class对象去指定解析哪一个JavBean
     * 接口返回消息的回调在主线程
     */
    @SuppressWarnings("unchecked")
    public <T> Flowable<T> request(String urlName, HashMap<String, String> param,
                                   final Class<T> clz) {
        // Builds a fresh bean with only the parameters and URL set. The protocol type stays null
        // so request() fills in getRequestType(), and an empty urlName falls back to getUrlName().
        RequestBean requestBean = new RequestBean();
        requestBean.setParam(param);
        requestBean.setUrlName(urlName);
        return request(requestBean, clz);
    }

    /**
     * 默认的urlName 留给子类判断是否需要修改
     */
    public String getUrlName() {
        // With this empty default, a request whose bean has no URL fails with a RuntimeException
        // unless a subclass returns a real name.
        return "";
    }
}
