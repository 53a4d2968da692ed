/*
 * Chained setters fill in the URL, ordered parameters, headers, tag and cache mode, each returning
 * the concrete subclass through self(). A subclass then turns these fields into an OkHttp request
 * in generateRequest(), using newRequestBuilder(). Every request runs on the shared CLIENT. The
 * synchronous path converts with converter, falling back to a StringConvert, and returns an
 * HttpResponse in place of throwing. The asynchronous path converts with the callback instead and
 * posts the result through deliver.
 */
package com.evtanix.lib.http.request.base;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.lib.http.cache.CacheMode;
import com.evtanix.lib.http.callback.AbsCallback;
import com.evtanix.lib.http.convert.Converter;
import com.evtanix.lib.http.convert.StringConvert;
import com.evtanix.lib.http.model.HttpHeaders;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import unnamed.HttpResponse;

/**
 * 一个 http 请求：地址、参数、请求头、标记、缓存方式与应答转换器。设置方法返回自身以便连续设置；
 * execute() 同步执行，execute(callback) 异步执行并在主线程回调
 *
 * @param <T> 应答转换后的类型
 * @param <R> 具体的请求类型
 */
public abstract class Request<T, R extends Request<T, R>> {

    public static final long DEFAULT_TIMEOUT_SECONDS = 30;

    /**
     * One client is shared by every request; connect, read and write each time out after 30
     * seconds.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public String url;
    /**
     * Insertion-ordered, so query strings and form bodies list parameters in call order, and a
     * replaced key keeps its first position.
     */
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    public final HttpHeaders headers = new HttpHeaders();
    public Object tag;
    public CacheMode cacheMode = CacheMode.DEFAULT;
    /**
     * Used only by execute(). When it is null, a StringConvert is used, so T must then be String.
     */
    public Converter<T> converter;
    /**
     * Holds the most recent call from either execute method; cancel() acts on this one only.
     */
    public Call call;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /**
     * @param isReplace 为 false 时已有的同名参数不被覆盖，默认覆盖
     */
    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            // A null or empty isReplace means replace. For example, params("a","1") followed by
            // params("a","2",false) keeps "1", and a later params("a","3") sets "3".
            boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
            if (replace || !params.containsKey(key)) {
                params.put(key, value);
            }
        }
        return self();
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Goes through the two-argument form, so map entries always replace existing
                // values, and null keys or values are skipped.
                params(entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    /**
     * 条件成立时才加入参数
     */
    public R paramsIfTrue(boolean condition, String key, String value) {
        if (condition) {
            params(key, value);
        }
        return self();
    }

    public R headers(HttpHeaders httpHeaders) {
        headers.put(httpHeaders);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public R cacheMode(CacheMode cacheMode) {
        // A null argument resets the mode to DEFAULT, so newRequestBuilder never compares against
        // null.
        this.cacheMode = cacheMode == null ? CacheMode.DEFAULT : cacheMode;
        return self();
    }

    /**
     * 设置应答的转换器，请求的应答类型随之变为转换器的类型
     */
    @SuppressWarnings("unchecked")
    public <E> Request<E, ?> converter(Converter<E> converter) {
        // Returns this same object with only its type parameter changed, so fields that are
        // already set stay in place.
        Request<E, ?> request = (Request<E, ?>) (Request) this;
        request.converter = converter;
        return request;
    }

    /**
     * 由地址、参数和请求头生成 okhttp 请求
     */
    public abstract okhttp3.Request generateRequest();

    public okhttp3.Request.Builder newRequestBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        // Only NO_CACHE changes the OkHttp request, by forcing a network fetch; no other mode adds
        // anything here.
        if (cacheMode == CacheMode.NO_CACHE) {
            builder.cacheControl(okhttp3.CacheControl.FORCE_NETWORK);
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    @SuppressWarnings("unchecked")
    private Converter<T> getConverter() {
        return converter != null ? converter : (Converter<T>) new StringConvert();
    }

    /**
     * 同步执行请求，不能在主线程调用
     */
    public HttpResponse<T> execute() {
        Response response = null;
        try {
            call = CLIENT.newCall(generateRequest());
            response = call.execute();
            // A non-2xx status becomes an error holding an IOException such as "http 404 Not
            // Found", and the converter is not run.
            if (!response.isSuccessful()) {
                return HttpResponse.error(false, call, response,
                        new IOException("http " + response.code() + " " + response.message()));
            }
            T body = getConverter().convertResponse(response);
            return HttpResponse.success(false, body, call, response);
        } catch (Throwable t) {
            return HttpResponse.error(false, call, response, t);
        } finally {
            if (response != null) {
                // The response is closed before the result returns, so the converter must finish
                // reading the body first.
                response.close();
            }
        }
    }

    /**
     * 异步执行请求，应答由 callback 转换，结果在主线程回调
     */
    @SuppressWarnings("unchecked")
    public <E> void execute(final AbsCallback<E> callback) {
        // The converter field is not used on this path; conversion goes through
        // callback.convertResponse.
        final Request<E, ?> request = (Request<E, ?>) (Request) this;
        if (callback != null) {
            // onStart runs on the calling thread, before the call is created.
            callback.onStart(request);
        }
        try {
            call = CLIENT.newCall(generateRequest());
        } catch (final Throwable t) {
            deliver(callback, HttpResponse.<E>error(false, null, null, t), false);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // OkHttp reports network failures and cancellation here, on its own thread.
                deliver(callback, HttpResponse.<E>error(false, c, null, e), false);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, HttpResponse.<E>error(false, c, response,
                                new IOException("http " + response.code() + " " + response.message())), false);
                        return;
                    }
                    // Conversion runs on OkHttp's worker thread. With no callback the request
                    // still runs, and the body stays null.
                    E body = callback == null ? null : callback.convertResponse(response);
                    deliver(callback, HttpResponse.success(false, body, c, response), true);
                } catch (Throwable t) {
                    deliver(callback, HttpResponse.<E>error(false, c, response, t), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <E> void deliver(final AbsCallback<E> callback, final HttpResponse<E> response,
                                    final boolean success) {
        // With no callback, nothing is posted.
        if (callback == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                // onFinish follows onSuccess or onError, within the same main-thread task.
                callback.onFinish();
            }
        });
    }

    /**
     * 取消正在执行的请求
     */
    public void cancel() {
        // Does nothing before the first execute.
        if (call != null) {
            call.cancel();
        }
    }
}
