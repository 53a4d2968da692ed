/*
 * Exposes an RxJava Observable as a Flowable. It subscribes an AdapterSubscriber that relays every
 * signal to the Observer3 downstream and passes itself on as the subscription. Demand is not
 * tracked, so items pass through as fast as the Observable emits them.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Wrap the Observable
 */
public final class ObservableAdapter<T> extends Flowable<T> {

    public final Observable<T> source;

    public ObservableAdapter(Observable<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer3<? super T> actual) {
        source.subscribe(new AdapterSubscriber<T>(actual));
    }

    public static final class AdapterSubscriber<T> implements Observer<T>, DemandSubscription {
        public final Observer3<? super T> downstream;
        public Disposable disposable;

        public AdapterSubscriber(Observer3<? super T> downstream) {
            this.downstream = downstream;
        }

        /**
         * Requests are ignored, so nothing limits emission.
         */
        @Override
        public void request(long n) {
        }

        @Override
        public void cancel() {
            disposable.dispose();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The Disposable is stored before the downstream receives this subscription, so a
            // cancel made inside the downstream's onSubscribe has something to dispose.
            this.disposable = d;
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
