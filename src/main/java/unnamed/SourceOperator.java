/*
 * Base class for operators with one upstream Flowable. The constructor rejects a null source, and
 * source() returns that source to code that walks the chain.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

public abstract class SourceOperator<T, R> extends Flowable<R> implements HasUpstreamSource<T> {

    public final Flowable<T> source;

    public SourceOperator(Flowable<T> source) {
        this.source = ObjectHelper.requireNonNull(source, "source is null");
    }

    @Override
    public final Publisher<T> source() {
        return source;
    }
}
