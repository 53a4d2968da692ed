/*
 * Subscriber-style callbacks: first the Subscription, then each item, then completion.
 */
package unnamed;

import org.reactivestreams.Subscription;

public interface z82<T> {

    void onComplete();

    void onNext(T response);

    void onSubscribe(Subscription s);
}
