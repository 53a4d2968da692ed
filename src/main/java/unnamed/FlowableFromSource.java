/*
 * Adapts any ObservableSource into an Observable by handing each subscribing observer straight to
 * the source, adding no behaviour.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

public final class FlowableFromSource<T> extends Observable<T> {

    public final ObservableSource<T> source;

    public FlowableFromSource(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}
