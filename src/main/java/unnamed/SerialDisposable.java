package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds one replaceable CancelHandle; once disposed, any handle set afterwards is disposed too.
 */
public final class SerialDisposable implements CancelHandle {

    public final AtomicReference<io.reactivex.disposables.Disposable> resource;

    /**
     * Constructs an empty SerialDisposable.
     */
    public SerialDisposable() {
        this.resource = new AtomicReference<io.reactivex.disposables.Disposable>();
    }

    /**
     * Constructs a SerialDisposable with the initial Disposable provided
     * @param initialDisposable the initial Disposable
     */
    public SerialDisposable(@Nullable3 CancelHandle initialDisposable) {
        this.resource = new AtomicReference<>(initialDisposable);
    }

    /**
     * Atomically: replaces the underlying Disposable with the given Disposable, disposes the older one
     * and, if the {@code SerialDisposable} has been disposed, disposes the replacement as well.
     * @param next the next Disposable to set, null allowed
     * @return true if the operation succeeded, false if the current container has reached a terminal state
     */
    public boolean replace(@Nullable3 CancelHandle next) {
        // Disposes the handle it replaces.
        return DisposableHelper.replace(resource, next);
    }

    /**
     * Atomically: sets the underlying Disposable to the given Disposable but does not dispose the older one
     * and, if the {@code SerialDisposable} has been disposed, disposes the replacement as well.
     * @param next the next Disposable to set, null allowed
     * @return true if the operation succeeded, false if the current container has reached a terminal state
     */
    public boolean set(@Nullable3 CancelHandle next) {
        // Leaves the handle it replaces undisposed, so the caller still owns it.
        return DisposableHelper.set(resource, next);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(resource);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(resource.get());
    }

    /**
     * Returns the current Disposable or null
     * @return the current Disposable or null
     */
    @Nullable3
    public CancelHandle get() {
        io.reactivex.disposables.Disposable current = resource.get();
        // After dispose the internal DISPOSED marker is not handed out; a shared disposed handle
        // is returned instead.
        return current == DisposableHelper.DISPOSED ? DisposableFactory.create() : (CancelHandle) current;
    }
}
