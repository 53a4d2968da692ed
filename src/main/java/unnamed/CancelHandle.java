package unnamed;

/**
 * 可取消的订阅
 */
public interface CancelHandle extends io.reactivex.disposables.Disposable {

    /**取消，之后不再收到事件*/
    void dispose();

    /**是否已取消*/
    boolean isDisposed();
}
