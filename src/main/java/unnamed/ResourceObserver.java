package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Abstract base class for implementing an arbitrary consumer of events with ability to manage Disposables.
 */
public abstract class ResourceObserver implements CompletionObserver, DisposableResource {

    public final AtomicReference<DisposableResource> upstream = new AtomicReference<>();

    public final CompositeDisposable2 resources = new CompositeDisposable2();

    /**
     * Adds a resource to this ResourceObserver which will be disposed in dispose().
     * @param resource the resource to add, not null
     */
    public final void addResource(@Nullable3 DisposableResource resource) {
        // Null resources are rejected before reaching the composite.
        ObjectChecks.requireNonNull(resource, "resource is null");
        resources.add(resource);
    }

    @Override
    public final void onSubscribe(@Nullable3 DisposableResource s) {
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
