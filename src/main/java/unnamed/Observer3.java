package unnamed;

/**
 * Receives push-based notifications.
 *
 * @param <T> the element type
 */
public interface Observer3<T> extends org.reactivestreams.Subscriber<T> {

    /**
     * Items arrive through onNext, and onError or onComplete report the end.
     */
    void onSubscribe(DemandSubscription s);

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();

    /**
     * A plain Reactive Streams subscription (from an RxJava operator) is taken as a
     * DemandSubscription that forwards request and cancel to it.
     */
    @Override
    default void onSubscribe(final org.reactivestreams.Subscription s) {
        onSubscribe(s instanceof DemandSubscription ? (DemandSubscription) s : new DemandSubscription() {
            @Override
            public void cancel() {
                s.cancel();
            }

            @Override
            public void request(long n) {
                s.request(n);
            }
        });
    }
}
