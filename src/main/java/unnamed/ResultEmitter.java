package unnamed;

import io.reactivex.functions.Cancellable;

/**
 * Emitter that signals completion or an error.
 */
public interface ResultEmitter {

    /**
     * 下游取消了订阅，那么将不能发射元素
     * 通过此方法获取状态，true为取消了订阅
     */
    boolean isDisposed();

    /**
     * Signal an error.
     *
     * @param t the error
     */
    void onError(@NonNull2 Throwable t);

    /**
     * Try to signal an error.
     *
     * @param t the error
     */
    boolean tryOnError(@NonNull2 Throwable t);

    /**
     * Signal that the source is finished.
     */
    void onComplete();

    /**
     * Set a Cancellable for the upstream to cancelled itself.
     *
     * @param c the cancellable to use
     */
    void setCancellable(@Nullable3 Cancellable c);

    /**
     * Set a Disposable for the upstream to cancelled itself.
     *
     * @param d the disposable to use
     * @see #setCancellable(Cancellable)
     */
    void setDisposable(@Nullable3 Disposable d);

}
