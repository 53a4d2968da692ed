package unnamed;

import io.reactivex.internal.operators.flowable.FlowableFlatMap;
import io.reactivex.internal.operators.flowable.FlowableScalarXMap;

/**
 * Maps each value of a sequence into a Publisher and merges the values
 * emitted by these Publishers.
 *
 * @param <T> the value type of the source sequence
 * @param <U> the result type of the mapper's Publishers
 */
public final class FlatMapFlowable<T, U> extends Flowable<U> {

    public final Publisher<T> source;

    public final Function2<? super T, ? extends Publisher<? extends U>> mapper;

    public final boolean delayErrors;

    public final int maxConcurrency;

    public final int bufferSize;

    /**
     * Values are stored as given. maxConcurrency and bufferSize are passed unchanged to
     * FlowableFlatMap.subscribe.
     */
    public FlatMapFlowable(Publisher<T> source, Function2<? super T, ? extends Publisher<? extends U>> mapper,
                           boolean delayErrors, int maxConcurrency, int bufferSize) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.maxConcurrency = maxConcurrency;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(Observer3<? super U> s) {
        // a scalar source is handled directly
        if (FlowableScalarXMap.tryScalarXMapSubscribe(source, s, mapper)) {
            // Returning here keeps the source from being subscribed a second time.
            return;
        }
        source.subscribe(FlowableFlatMap.subscribe(s, mapper, delayErrors, maxConcurrency, bufferSize));
    }
}
