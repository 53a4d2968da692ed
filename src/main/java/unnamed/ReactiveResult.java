/*
 * Abstract reactive type that is both a Flowable source and a subscriber, with queries for its
 * terminal state. wrapNotification wraps it in a SerializedProcessor unless it already is one.
 */
package unnamed;

public abstract class ReactiveResult<T> extends Flowable<T> implements ReactiveProcessor<T, T>, FlowableSubscriber<T> {

    @NonNull2
    @Nullable3
    public final ReactiveResult<T> wrapNotification() {
        return this instanceof SerializedProcessor ? this : new SerializedProcessor<>(this);
    }

    public abstract boolean isOnNext();

    public abstract boolean isOnError();

    public abstract boolean isOnComplete();

    @Nullable3
    public abstract Throwable getError();
}
