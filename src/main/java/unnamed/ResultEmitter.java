package unnamed;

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
    void onError(@NonNullParam Throwable t);

    /**
     * Try to signal an error.
     *
     * @param t the error
     */
    boolean tryOnError(@NonNullParam Throwable t);

    /**
     * Signal that the source is finished.
     */
    void onComplete();

    /**
     * Set a Cancellable for the upstream to cancelled itself.
     *
     * @param c the cancellable to use
     */
    void setCancellable(@NullableParam Cancellable c);

    /**
     * Set a Disposable for the upstream to cancelled itself.
     *
     * @param d the disposable to use
     * @see #setCancellable(Cancellable)
     */
    void setDisposable(@NullableParam Disposable d);

}
