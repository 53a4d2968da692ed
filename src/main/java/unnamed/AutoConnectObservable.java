/*
 * Delays connecting a ConnectableStream until enough subscribers have joined. Each subscriber is
 * attached to the source first. The subscriber that brings the shared count to minSubscribers
 * triggers one connect, which is handed connectConsumer.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Connects to the underlying connectable source once the specified number of Subscribers
 * subscribed.
 * @param <T> the value type
 */
public final class AutoConnectObservable<T> extends Flowable<T> {
    public final ConnectableStream<? extends T> source;
    public final int minSubscribers;
    public final ConsumerCallback<? super Disposable> connectConsumer;
    public final AtomicInteger subscriberCount;

    public AutoConnectObservable(ConnectableStream<? extends T> source, int minSubscribers,
                                 ConsumerCallback<? super Disposable> connectConsumer) {
        this.source = source;
        this.minSubscribers = minSubscribers;
        this.connectConsumer = connectConsumer;
        this.subscriberCount = new AtomicInteger();
    }

    @Override
    public void subscribeActual(Observer3<? super T> subscriber) {
        source.subscribe(subscriber);
        // Only an exact match connects. With minSubscribers 2, the second subscriber connects and
        // the third does not; a value of 0 or below never connects.
        if (subscriberCount.incrementAndGet() == minSubscribers) {
            source.connect(connectConsumer);
        }
    }
}
