/*
 * A single asynchronous call to a service and its outcome. onResult issues the call on a connected
 * client, and the service's callback hands the answer to setResult. A one-count latch then
 * releases any thread blocked in await and invokes any registered callback.
 */
package com.torsazo.android.common.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ApiClientSpec;
import unnamed.PendingResult;
import unnamed.ResultCallback5;
import unnamed.ResultModel;

/**
 * 对服务的一次调用
 */
public class TorsazoApi {

    /**
     * 一次调用及其结果：onResult 在连上的客户端上发起调用，服务的回调以 setResult 交回结果，
     * 连不上时以 createFailedResult 造出失败结果
     */
    public static abstract class ApiResult<R extends ResultModel, A extends ApiClientSpec.ApiClient>
            implements PendingResult<R> {
        public final ApiClientSpec.ClientKey<A> clientKey;
        /**
         * Counted down once, on the first accepted result; every await waits on it.
         */
        private final CountDownLatch latch = new CountDownLatch(1);
        private R result;
        private ResultCallback5<R> callback;
        private boolean canceled;

        public ApiResult(ApiClientSpec.ClientKey<A> clientKey) {
            this.clientKey = clientKey;
        }

        public ApiClientSpec.ClientKey<A> getClientKey() {
            return clientKey;
        }

        public abstract void onResult(ApiClientSpec.ApiClient client) throws RemoteException;

        public abstract ResultModel createFailedResult(Status status);

        public void setResult(R result) {
            ResultCallback5<R> cb;
            synchronized (this) {
                // Only the first result is kept, and results arriving after cancellation are
                // dropped. A later setResult therefore neither overwrites nor re-notifies.
                if (this.result != null || canceled) {
                    return;
                }
                this.result = result;
                cb = callback;
            }
            // Released after the result is stored under the lock, so a woken await always sees it.
            latch.countDown();
            // The callback is invoked outside the lock, so it may call back into this object
            // without deadlocking.
            if (cb != null) {
                cb.onResult(result);
            }
        }

        @SuppressWarnings("unchecked")
        private R failed(Status status) {
            // Unchecked: createFailedResult must return an instance of R, or the caller gets a
            // ClassCastException when it uses the value.
            return (R) createFailedResult(status);
        }

        @Override
        public R await() {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the caller receives a failed result with
                // status 14 instead of an exception.
                Thread.currentThread().interrupt();
                return failed(new Status(14));
            }
            synchronized (this) {
                return result;
            }
        }

        @Override
        public R await(long time, TimeUnit unit) {
            try {
                // A timeout does not cancel the call; the caller just gets a failed result with
                // status 15, and a later setResult is still accepted.
                if (!latch.await(time, unit)) {
                    return failed(new Status(15));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return failed(new Status(14));
            }
            synchronized (this) {
                return result;
            }
        }

        @Override
        public synchronized boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(ResultCallback5<R> callback) {
            R ready;
            synchronized (this) {
                this.callback = callback;
                ready = result;
            }
            // If the result already arrived, the new callback fires at once on the calling thread;
            // otherwise setResult will fire it.
            if (ready != null && callback != null) {
                callback.onResult(ready);
            }
        }

        @Override
        public void setResultCallback(final ResultCallback5<R> callback, final long time, final TimeUnit unit) {
            // Each call starts its own thread that blocks in the timed await. The callback then
            // runs on that thread with either the real result or the status-15 failure.
            new Thread("ApiResultWait") {
                @Override
                public void run() {
                    R r = await(time, unit);
                    if (callback != null) {
                        callback.onResult(r);
                    }
                }
            }.start();
        }
    }
}
