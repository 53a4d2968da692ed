package unnamed;

import com.evtanix.lib.http.request.base.Request;

public interface HttpCall<T> {

    /**
     * Returns the request of this call.
     */
    Request getRequest();

    /**
     * Executes the call synchronously and returns its response.
     */
    HttpResponse<T> execute() throws Exception;

    /**
     * Asynchronous counterpart of execute(). The result or failure is reported through
     * httpCallback instead of being returned.
     */
    void execute(final HttpCallback<T> httpCallback);

    /**
     * Returns true if this call has been executed.
     */
    boolean isExecuted();

    /**
     * Cancels the call.
     */
    void cancel();

    /**
     * Returns true if this call has been canceled.
     */
    boolean isCanceled();

    /**
     * Creates a new call identical to this one.
     */
    HttpCall<T> clone();
}
