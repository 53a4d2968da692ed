package unnamed;

import io.reactivex.functions.Cancellable;

/**
 * Emitter that can be bound to a resource that is released together with it.
 *
 * @param <T> the value type to emit
 */
public interface DisposableEmitter<T> extends ValueObserver<T> {

    /**
     * Sets a Disposable on this emitter.
     * @param d the disposable, null is allowed
     */
    void setDisposable(@Nullable3 Disposable d);

    /**
     * Sets a Cancellable on this emitter.
     * @param c the cancellable resource, null is allowed
     */
    void setCancellable(@Nullable3 Cancellable c);

    /**
     * Returns true if the emitter is disposed.
     * @return true if the emitter is disposed
     */
    boolean isDisposed();

    /**
     * Returns a serialized form of this emitter.
     * @return the serialized emitter
     */
    @Nullable3
    DisposableEmitter<T> serialize();

    /**
     * Attempts to signal the specified {@code Throwable} error.
     * @param t the Throwable instance to signal, not null
     * @return true if successful
     */
    boolean tryOnError(@Nullable3 Throwable t);
}
