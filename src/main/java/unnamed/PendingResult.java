/*
 * Result of type R that can be awaited with or without a timeout, checked for cancellation, or
 * sent to a callback.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public interface PendingResult<R extends ResultModel> {
    public R await();

    public R await(long time, TimeUnit unit);

    public boolean isCanceled();

    public void setResultCallback(ResultCallback5<R> callback);

    public void setResultCallback(ResultCallback5<R> callback, long time, TimeUnit unit);
}
