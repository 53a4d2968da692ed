package unnamed;

/**
 * Represents a disposable resource.
 */
public interface Disposable extends io.reactivex.disposables.Disposable, CancelHandle {

    /**
     * Dispose the resource.
     * <p>
     * 销毁
     */
    void dispose();

    /**
     * Returns true if this resource has been disposed.
     * <p>是否已销毁
     *
     * @return true if this resource has been disposed
     */
    boolean isDisposed();
}
