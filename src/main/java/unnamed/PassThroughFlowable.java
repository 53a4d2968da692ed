/*
 * Maybe that subscribes each observer straight to its source, with no wrapping or added behavior.
 */
package unnamed;

import io.reactivex.MaybeObserver;

public final class PassThroughFlowable<T> extends AbstractUpstreamMaybe<T, T> {

    public PassThroughFlowable(ValueSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
