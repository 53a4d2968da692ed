/*
 * Base for observables built on one upstream source, stored once at construction and handed out by
 * source().
 */
package unnamed;

import io.reactivex.Observable;

public abstract class SingleUpstreamOperator<T, U> extends Observable<U> implements SourceProvider3<T> {
    public final ObservableSource<T> upstream;
    public SingleUpstreamOperator(ObservableSource<T> source) {
        this.upstream = source;
    }

    @Override
    public final ObservableSource<T> source() {
        return upstream;
    }
}
