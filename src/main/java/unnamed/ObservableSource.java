package unnamed;

/**
 * 被观察者接口
 */
public interface ObservableSource<T> {
    /**
     * 观察者和被观察者关联
     */
    void subscribe(@NeverNull io.reactivex.Observer<? super T> observer);
}
