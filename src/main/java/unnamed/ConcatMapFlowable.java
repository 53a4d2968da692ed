/*
 * Maps each source item to an inner Publisher and emits the inner sequences one after another. The
 * work is handed to RxJava's concat-map operator, with a shortcut for scalar sources.
 */
package unnamed;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.flowable.FlowableConcatMap;
import io.reactivex.internal.operators.flowable.FlowableScalarXMap;
import io.reactivex.internal.util.ErrorMode;

public final class ConcatMapFlowable<T, R> extends Flowable<R> {
    public final Publisher<T> source;
    public final Function<? super T, ? extends Publisher<? extends R>> mapper;
    public final int prefetch;
    public final ErrorMode errorMode;

    public ConcatMapFlowable(Publisher<T> source, Function<? super T, ? extends Publisher<? extends R>> mapper, int prefetch, ErrorMode errorMode) {
        this.source = source;
        this.mapper = mapper;
        this.prefetch = prefetch;
        this.errorMode = errorMode;
    }

    @Override
    public void subscribeActual(Observer3<? super R> s) {
        // A scalar source is mapped once and its single inner Publisher is subscribed to s
        // directly, with no prefetch queue. Otherwise the source gets a concat-map subscriber that
        // uses prefetch and errorMode.
        if (FlowableScalarXMap.tryScalarXMapSubscribe(source,s,mapper)) {
            return;
        }
        source.subscribe(FlowableConcatMap.subscribe(s,mapper,prefetch,errorMode));
    }
}
