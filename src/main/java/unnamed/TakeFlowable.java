package unnamed;

import io.reactivex.internal.operators.flowable.FlowableTake;

public final class TakeFlowable<T> extends Flowable<T> {

    public final Publisher<T> source;
    public final long limit;

    public TakeFlowable(Publisher<T> s, long limit) {
        this.source = s;
        this.limit = limit;
    }

    @Override
    public void subscribeActual(Observer3<? super T> s) {
        // Each subscription gets its own take subscriber, so limit counts per subscriber.
        new FlowableTake<T>(io.reactivex.Flowable.fromPublisher(source), limit).subscribe(s);
    }

}
