/*
 * Base class for Maybe observers that keeps its upstream Disposable in an atomic slot, so the
 * observer itself can be disposed and queried. Subclasses hook onStart, which runs once, on the
 * first successful subscription.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.MaybeObserver;
import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 实际监听者的抽象类
 */

public abstract class DisposableSubscriber2<T> implements MaybeObserver<T> , Disposable {


    public final AtomicReference<Disposable> subscription = new AtomicReference<Disposable>();
    /**
     * 取消订阅
     */
    @Override
    public final void dispose() {
        DisposableHelper.dispose(subscription);
    }
    @Override
    public final boolean isDisposed() {
        // dispose swaps the DISPOSED sentinel into the slot, so this stays true after dispose even
        // if no upstream was ever set.
        return subscription.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(@Nullable3 Disposable s) {
        // setOnce stores s only if the slot is empty; a second subscription, or one after dispose,
        // disposes s and returns false, so onStart is skipped.
        if (EndConsumerHelper.setOnce(subscription, s, DisposableSubscriber2.class)) {
            onStart();
        }
    }
    /**
     * 事件被订阅后的回调
     */
    public void onStart() {
    }
}
