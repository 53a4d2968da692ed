package unnamed;

import io.reactivex.internal.subscriptions.EmptySubscription;

/**
 * A source split into a fixed number of parallel rails; subscribe takes one subscriber per rail.
 */
public abstract class FlowableSource<T> {

    public abstract void subscribe(Observer3<? super T>[] subscribers);

    public abstract int parallelism();

    /**
     * Returns true when there is one subscriber per rail; otherwise every subscriber gets an
     * IllegalArgumentException and false is returned.
     */
    public final boolean validate(Observer3<?>[] subscribers) {
        int p = parallelism();
        if (subscribers.length != p) {
            Throwable iae = new IllegalArgumentException("parallelism = " + p + ", subscribers = " + subscribers.length);
            for (Observer3<?> s : subscribers) {
                EmptySubscription.error(iae, s);
            }
            return false;
        }
        return true;
    }
}
