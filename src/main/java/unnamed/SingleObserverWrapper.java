/*
 * Passes success and error straight to the downstream SingleObserver, but stores the Disposable it
 * receives in the shared AtomicReference instead of passing it on.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Single观察者的包装器
 */
public final class SingleObserverWrapper<T> implements SingleObserver<T> {

    public final AtomicReference<io.reactivex.disposables.Disposable> arr;

    public final SingleObserver<? super T> downstream;

    public SingleObserverWrapper(AtomicReference<io.reactivex.disposables.Disposable> arr, SingleObserver<? super T> downstream) {
        this.arr = arr;
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // replace swaps in the new Disposable without disposing the previous one;
        // downstream.onSubscribe is never called here.
        DisposableHelper.replace(arr, d);
    }

    @Override
    public void onSuccess(T t) {
        downstream.onSuccess(t);
    }
}
