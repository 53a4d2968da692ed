/*
 * Hands the work to RxJava's eager concat-map operator. On subscribe, the source Publisher becomes
 * an RxJava Flowable, and each item is mapped to an inner Publisher. Up to maxConcurrency inner
 * sources are subscribed at once, each buffering up to prefetch items, and errorMode decides when
 * an error ends the stream.
 */
package unnamed;

import io.reactivex.functions.Function;

import io.reactivex.internal.operators.flowable.FlowableConcatMapEager;
import io.reactivex.internal.util.ErrorMode;

public final class ConcatMapEagerFlowable<T, R> extends Flowable<R> {
    public final Publisher<T> source;

    public final Function<? super T, ? extends Publisher<? extends R>> mapper;

    public final int maxConcurrency;

    public final int prefetch;

    public final ErrorMode errorMode;


    public ConcatMapEagerFlowable(Publisher<T> source, Function<? super T, ? extends Publisher<? extends R>> mapper, int maxConcurrency, int prefetch, ErrorMode errorMode) {
        this.source = source;
        this.mapper = mapper;
        this.maxConcurrency = maxConcurrency;
        this.prefetch = prefetch;
        this.errorMode = errorMode;
    }

    @Override
    public void subscribeActual(Observer3<? super R> s) {
        // A new operator is built for every subscriber, so subscriptions share only the final
        // fields. Results keep the order of the source items even while inner sources run at the
        // same time.
        new FlowableConcatMapEager<T, R>(io.reactivex.Flowable.fromPublisher(source), mapper,
                maxConcurrency, prefetch, errorMode).subscribe(s);
    }
}
