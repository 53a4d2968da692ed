/*
 * Turns the HTTP library callback into a JSON-parsing one. convertResponse reads the body as a
 * string and hands it to formatResponse, which by default parses it with Gson into the type found
 * by reflection. Library success and error callbacks are passed on to onSucceed and onFailed.
 */
package com.evtanix.plat.android.rxjava.request.impl.http;

import com.evtanix.lib.http.callback.AbsCallback;
import com.evtanix.util.gson.GsonUtil;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;
import okhttp3.ResponseBody;

import unnamed.ExceptionLogger;
import unnamed.HttpResponse;

public abstract class JsonHttpResponse<T> extends AbsCallback<T> {
    public Class<T> mSubClass;
    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            // An empty response yields null instead of an exception.
            return null;
        }

        return formatResponse(body.string());
    }

    public T formatResponse(String response) throws Exception {
        return GsonUtil.fromJson(response, getSubClass());
    }

    public Class<T> getSubClass() {
        if (mSubClass == null) {
            // Needs a concretely parameterized subclass, such as new JsonHttpResponse<User>(){}.
            mSubClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return mSubClass;
    }

    @Override
    public void onError(HttpResponse<T> response) {
        super.onError(response);
        Throwable throwable = response.getException();
        onFailed(response, throwable);
    }


    public abstract void onSucceed(HttpResponse<T> response, T t);

    public void onFailed(HttpResponse<T> response, Throwable throwable) {
        // The logged Exception holds the response and the cause's message, and its stack trace is
        // copied from the cause.
        StringBuffer sb = new StringBuffer();
        sb.append(", Response = ").append(response);
        sb.append(", Exception = ").append(throwable.getMessage());
    Exception e = new Exception(sb.toString());
    e.setStackTrace(throwable.getStackTrace());
        ExceptionLogger.log(e);
}

    @Override
    public void onSuccess(HttpResponse<T> response) {
        T data = response.body();
        onSucceed(response, data);
    }


}
