package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Abstract base class for implementing an arbitrary consumer of events with ability to manage Disposables.
 */
public abstract class ResourceObserver<T> implements CompletionObserver, Observer2<T>, Disposable {

    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    public final CompositeDisposable2 resources = new CompositeDisposable2();

    /**
     * Adds a resource to this ResourceObserver which will be disposed in dispose().
     * @param resource the resource to add, not null
     */
    public final void addResource(@Nullable3 Disposable resource) {
        // Null resources are rejected before reaching the composite.
        ObjectChecks.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    public final void add(@Nullable3 Disposable resource) {
        ObjectHelper.requireNonNullWithMessage(resource, "resource is null");
        this.resources.add(resource);
    }

    @Override // unnamed.Observer2
    public final void onSubscribe(@Nullable3 Disposable s) {
        // onStart runs only when this call sets upstream for the first time.
        if (ObserverHelper.setOnce(upstream, s, ResourceObserver.class)) {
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
