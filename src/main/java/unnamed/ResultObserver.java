package unnamed;

/**
 * onError and onSubscribe may both receive null, as annotated.
 */
public interface ResultObserver {
    void onComplete();

    void onError(@Nullable3 Throwable e);

    void onSubscribe(@Nullable3 Disposable d);
}
