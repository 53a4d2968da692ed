package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Abstract base class for implementing an arbitrary consumer of events with ability to manage Disposables.
 */
public abstract class ResourceObserver<T> implements io.reactivex.CompletableObserver, Observer<T>, Disposable {

    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    public final io.reactivex.disposables.CompositeDisposable resources = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Adds a resource to this ResourceObserver which will be disposed in dispose().
     * @param resource the resource to add, not null
     */
    public final void addResource(@Nullable3 Disposable resource) {
        // Null resources are rejected before reaching the composite.
        ObjectHelper.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    public final void add(@Nullable3 Disposable resource) {
        ObjectHelper.requireNonNull(resource, "resource is null");
        this.resources.add(resource);
    }

    @Override // unnamed.Observer
    public final void onSubscribe(@Nullable3 Disposable s) {
        // onStart runs only when this call sets upstream for the first time.
        if (EndConsumerHelper.setOnce(upstream, s, ResourceObserver.class)) {
            onStart();
        }
    }

    /**
     * Called once the single upstream Disposable is set via onSubscribe.
     */
    public void onStart() {

    }

    @Override
    public final boolean isDisposed() {
        // Reflects upstream only; added resources don't affect the result.
        return DisposableHelper.isDisposed(upstream.get());
    }

    @Override
    public final void dispose() {
        // Resources are disposed only by the call that actually disposes upstream, so repeated
        // dispose() calls release them once.
        if (DisposableHelper.dispose(upstream)) {
            resources.dispose();
        }
    }
}
