package unnamed;

/**
 * 可被订阅、按需发出多个值的数据源
 */
public interface Publisher<T> extends org.reactivestreams.Publisher<T> {
    void subscribe(Observer3<? super T> s);

    /**
     * A plain Reactive Streams subscriber (from an RxJava operator) is subscribed through an
     * Observer3 that forwards every signal to it.
     */
    @Override
    default void subscribe(final org.reactivestreams.Subscriber<? super T> s) {
        if (s instanceof Observer3) {
            subscribe((Observer3<? super T>) s);
            return;
        }
        subscribe(new Observer3<T>() {
            @Override
            public void onSubscribe(DemandSubscription d) {
                s.onSubscribe(d);
            }

            @Override
            public void onNext(T t) {
                s.onNext(t);
            }

            @Override
            public void onError(Throwable t) {
                s.onError(t);
            }

            @Override
            public void onComplete() {
                s.onComplete();
            }
        });
    }
}
