package unnamed;

import io.reactivex.functions.Cancellable;

/**
 * Emitter that can be associated with a resource and reports the
 * amount requested by the downstream.
 *
 * @param <T> the value type to emit
 */
public interface SafeEmitter<T> extends ValueObserver<T> {
    /**
     * @return the current outstanding request amount
     */
    long requested();

    /**
     * Sets a disposable resource on this emitter.
     *
     * @param d the disposable, null is allowed
     */
    void setDisposable(@Nullable3 Disposable d);

    /**
     * Sets a cancellable resource on this emitter.
     *
     * @param c the cancellable resource, null is allowed
     */
    void setCancellable(@Nullable3 Cancellable c);

    /**
     * @return true if the downstream cancelled the sequence or the emitter was disposed
     */
    boolean isCancelled();

    /**
     * @return the serialized Emitter
     */
    @NonNull2
    SafeEmitter<T> serialize();

    /**
     * Attempts to emit the specified {@code Throwable} error to the downstream.
     *
     * @param t the throwable error to signal if possible
     * @return true if successful, false if the downstream is not able to accept further
     * events
     */
    boolean tryOnError(@NonNull2 Throwable t);
}
