/*
 * Request contract with sync, async and cancel operations; the interceptor and callback setters
 * return Request2, so calls can be chained.
 */
package unnamed;

public interface Request2 {

    /**
     *  同步请求
     */
    void syncExecute();

    /**
     * 异步请求
     */
    void asynExecute();

    void cancel();

    Request2 interceptUp(InterceptorHolder.UpInterceptor upInterceptor);

    Request2 interceptDown(InterceptorHolder.DownInterceptor downInterceptor);

    Request2 callBack(ResultCallback resultCallback);
}
