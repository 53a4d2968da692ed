/*
 * Adapts a Runnable to a Completable: each subscription runs the Runnable synchronously on the
 * subscribing thread and then signals completion, or reports what it threw as an error. The
 * observer gets its Disposable before the work starts, so disposing it from onSubscribe skips the
 * run, and disposing during the run suppresses the terminal signal.
 */
package unnamed;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 执行 Runnable，成功后通知完成，异常时通知错误
 */
public final class RunnableCompletable extends Completable {

    public final Runnable runnable;

    public RunnableCompletable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        Disposable d = Disposables.empty();
        // Must come before the run so the observer can cancel beforehand; the check below honours
        // that.
        observer.onSubscribe(d);
        if (d.isDisposed()) {
            return;
        }
        try {
            runnable.run();
        } catch (Throwable e) {
            // Fatal throwables leave through this check; others go to onError, or to the global handler once disposed.
            Exceptions2.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
            return;
        }
        // A run that finishes after disposal emits nothing.
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
