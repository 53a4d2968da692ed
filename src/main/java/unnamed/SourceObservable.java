/*
 * Single that wraps a SingleSource and passes each subscriber straight to it, adding no operators
 * or state.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

public final class SourceObservable<T> extends Single<T> {

    public final SingleSource<T> source;

    public SourceObservable(SingleSource<T> source) {

        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
