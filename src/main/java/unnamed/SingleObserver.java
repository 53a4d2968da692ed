package unnamed;

/**
 * 订阅 {@link Single} 的观察者：先收到 onSubscribe，之后只会收到一次 onSuccess 或 onError。
 */
public interface SingleObserver<T> {

    void onSubscribe(Disposable d);

    void onSuccess(T value);

    void onError(Throwable e);
}
