/*
 * Callback contract for one HTTP request: start, finish, success or error with the wrapped
 * response, and conversion of the raw OkHttp response into T.
 */
package unnamed;

import com.evtanix.lib.http.request.base.Request;

import okhttp3.Response;

public interface HttpCallback<T> {
    /** 网络请求开始 */
    void onStart(Request<T, ? extends Request> request);

    /** 网络请求结束 */
    void onFinish();

    /** 网络请求成功 */
    void onSuccess(HttpResponse<T> response);

    /** 网络请求错误 */
    void onError(HttpResponse<T> response);

    /** 将原始的服务器响应数据转换成需要的业务数据 */
    T convertResponse(Response response) throws Throwable;
}
