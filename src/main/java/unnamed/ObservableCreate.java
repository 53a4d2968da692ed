package unnamed;

import io.reactivex.CompletableSource;

/**
 * Subscribes a wrapping subscriber to the given {@link CompletableSource}.
 *
 * @param <T> the value type
 */
public final class ObservableCreate<T> extends Flowable<T> {

    public final CompletableSource source;
    public ObservableCreate(CompletableSource source) {
       super();
        this.source = source;
    }
    @Override
    public void subscribeActual(Observer3<? super T> observer) {
        // Each subscription gets its own wrapper, and the completable source is subscribed with
        // that wrapper.
        SubscriberWrapper<T> e = new SubscriberWrapper<T>(observer);

          source.subscribe(e);
    }


}
