package unnamed;

/**
 * Receives push-based notifications.
 *
 * @param <T> the element type
 */
public interface Observer3<T> {

    /**
     * Items arrive through onNext, and onError or onComplete report the end.
     */
    void onSubscribe(DemandSubscription s);

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();

}
