/*
 * Base RxJava observer that is also its own Disposable. The upstream Disposable is kept in an
 * AtomicReference, and onSubscribe stores it only once before calling the onStart hook. dispose
 * replaces it with the DISPOSED marker, which is exactly what isDisposed tests.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;
import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractDisposableObserver<T> implements Observer<T>, Disposable {

    public final AtomicReference<Disposable> subscription = new AtomicReference<Disposable>();

    @Override
    public final void dispose() {
        DisposableHelper.dispose(subscription);
    }

    @Override
    public final boolean isDisposed() {
        return subscription.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(@Nullable3 Disposable s) {
        if (EndConsumerHelper.setOnce(this.subscription, s, getClass())) {
            onStart();
        }
    }

    /** 在订阅开始时，添加此方法，以便构造阶段做一些准备工作。 */
    public void onStart() {

    }
}
