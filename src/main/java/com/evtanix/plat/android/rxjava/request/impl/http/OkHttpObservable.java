/*
 * Runs HttpBaseObservable requests through the library's Request type. A url constructor builds
 * the Request and adds the shared headers. callRequestImpl executes it with a JsonHttpResponse
 * whose parsing goes through formatResponseData. Its outcomes are passed to onRequestSucceed or
 * onRequestFailed, so retries and completion follow the base class's rules.
 */
package com.evtanix.plat.android.rxjava.request.impl.http;

import androidx.annotation.NonNull;

import com.evtanix.lib.http.request.base.Request;

import io.reactivex.subjects.Subject;

import unnamed.HeaderProvider;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;

public class OkHttpObservable<T> extends HttpBaseObservable<T> {

    public Request<T, ? extends Request<?, ?>> request;

    public OkHttpObservable() {
    }

    public OkHttpObservable(String url) {
        this(url, false);
    }

    public OkHttpObservable(String url, boolean useFlaggedRequestHoder) {
        if (useFlaggedRequestHoder) {
            // The flag only chooses which factory method builds the Request.
            request = HttpRequestFactory.createRequestFlagged(url);
        } else {
            request = HttpRequestFactory.createRequest(url);
        }

        request.headers(HeaderProvider.getHeaders());
    }

    @Override
    public void callRequestImpl(@NonNull final Subject<T> subject) {
        if (null != request) {
            request.execute(new JsonHttpResponse<T>() {
                @Override
                public T formatResponse(String response) throws Exception {
                    return formatResponseData(response);
                }

                @Override
                public void onSucceed(HttpResponse<T> response , T data) {
                    // Null data is reported as a failure so the subject does not stay open.
                    if (null != data) {
                        onRequestSucceed(data);
                    } else {
                        onRequestFailed(new NullPointerException("response data is null"));
                    }
                }

                @Override
                public void onFailed(HttpResponse<T> response, Throwable throwable) {
                    // Overriding onFailed skips the base logging, and any failure other than
                    // JsonSyntaxException counts toward the retry limit.
                    onRequestFailed(throwable);
                }
            });
        } else {
            // With no Request set, the result fails at once without retrying.
            finishOnError(new NullPointerException("error：无效请求，baseRequest未初始化。"));
        }
    }

    public OkHttpObservable<T> setBaseRequest(Request request) {
        this.request = request;
        // Requests set here get only this header, not the HeaderProvider headers that the url
        // constructors add.
        this.request.headers("Connection" , "close");
        return this;
    }
}
