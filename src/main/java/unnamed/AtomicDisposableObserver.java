/*
 * Observer base that keeps its upstream Disposable in an AtomicReference so it can be disposed
 * from any thread. onSubscribe stores only the first disposable through EndConsumerHelper.setOnce
 * and only then calls the onStart hook. dispose swaps in DisposableHelper's DISPOSED marker, and
 * isDisposed checks for it by identity.
 */
package unnamed;

import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AtomicDisposableObserver implements ResultObserver, Disposable {

    public final AtomicReference<io.reactivex.disposables.Disposable> upstream = new AtomicReference<io.reactivex.disposables.Disposable>();

    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(@NonNull2 Disposable d) {
        if (EndConsumerHelper.setOnce(upstream, d, AtomicDisposableObserver.class)) {
            onStart();
        }
    }


    public void onStart() {
    }
}
