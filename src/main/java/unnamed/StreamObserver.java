package unnamed;

public interface StreamObserver<T> {

    void onSubscribe(CancelHandle d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
