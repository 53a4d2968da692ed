/*
 * Base MaybeObserver that stores its upstream Disposable once and owns a set of extra resources
 * that are disposed together with it; subclasses supply the terminal callbacks and may override
 * onStart.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.MaybeObserver;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ResourceObserver2<T> implements MaybeObserver<T>, Disposable {

    public final AtomicReference<Disposable> upstream = new AtomicReference();

    public final io.reactivex.disposables.CompositeDisposable resources = new io.reactivex.disposables.CompositeDisposable();

    public ResourceObserver2() {}

    /**
     * Null is rejected with a NullPointerException.
     */
    public final void addResource(@Nullable3 Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    @Override
    public final void dispose() {
        // Resources are disposed only by the call that actually disposes upstream, so repeated
        // dispose calls have no further effect.
        if (DisposableHelper.dispose(upstream)) {
            resources.dispose();
        }

    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(upstream.get());
    }

    @Override
    public final void onSubscribe(@Nullable3 Disposable d) {
        // onStart runs only for the first subscription; a second onSubscribe is rejected by
        // setOnce, which disposes the new Disposable.
        if (EndConsumerHelper.setOnce(upstream, d, ResourceObserver2.class)) {
            onStart();
        }

    }

    public void onStart() {
    }
}
