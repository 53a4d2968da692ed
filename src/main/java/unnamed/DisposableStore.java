package unnamed;

/**
 * 存放多个 Disposable 的容器
 */
public interface DisposableStore {

    /** 加入；容器已销毁时立即销毁 d 并返回 false */
    boolean add(Disposable d);

    /** 移出并销毁 */
    boolean remove(Disposable d);

    /** 只移出，不销毁 */
    boolean delete(Disposable d);
}
