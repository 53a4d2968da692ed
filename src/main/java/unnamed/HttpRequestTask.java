/*
 * FutureTask that runs a Callable producing a u result and also holds an l client and a q_2 holder
 * whose a() supplies a t object. All its logic is in done(), which FutureTask calls once when the
 * task completes normally, fails or is cancelled. done() inspects the outcome and, on cancellation
 * or when the t object's h() is true, calls g() on that object.
 */
package unnamed;

import com.alipay.android.phone.mrpc.core.HttpException;
import com.alipay.android.phone.mrpc.core.l;
import com.alipay.android.phone.mrpc.core.q_2;
import com.alipay.android.phone.mrpc.core.t;
import com.alipay.android.phone.mrpc.core.u;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class HttpRequestTask extends FutureTask<u> {
    public final l client;
    public final q_2 requestHolder;

    public HttpRequestTask(l client, Callable callable, q_2 requestHolder) {
        super(callable);
        this.client = client;
        this.requestHolder = requestHolder;
    }

    @Override // java.util.concurrent.FutureTask
    public final void done() {
        t request = this.requestHolder.a();
        // With f() null, the outcome checks are skipped entirely and only the superclass hook
        // runs.
        if (request.f() == null) {
            super.done();
            return;
        }
        try {
            get();
            if (isCancelled() || request.h()) {
                request.g();
                if (!isCancelled() || !isDone()) {
                    cancel(false);
                }
            }
        } catch (InterruptedException ex) {
            new StringBuilder().append(ex);
        } catch (ExecutionException ex2) {
            // An HttpException cause has its code and message read and done() returns at once; any
            // other cause falls through.
            if (ex2.getCause() != null && (ex2.getCause() instanceof HttpException)) {
                HttpException httpEx = (HttpException) ex2.getCause();
                httpEx.getCode();
                httpEx.getMsg();
                return;
            }
            new StringBuilder().append(ex2);
        } catch (CancellationException ex3) {
            request.g();
        } catch (Throwable tr) {
            // Any other Throwable from get() is wrapped in an unchecked exception that escapes
            // done().
            throw new RuntimeException("An error occured while executing http request", tr);
        }
    }
}
