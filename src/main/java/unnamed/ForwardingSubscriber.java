package unnamed;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;

/**
 *  Completable that forwards the subscription to another source.
 */
public final class ForwardingSubscriber extends Completable {

    public final CompletableSource source;

    /**
     * Constructs a {@link ForwardingSubscriber} wrapping the source.
     * @param source the source.
     */
    public ForwardingSubscriber(CompletableSource source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver s) {
        // Passes the observer straight through, and the wrapped source does all signalling. A null
        // source throws here, since the constructor does not check it.
        source.subscribe(s);
    }
}
