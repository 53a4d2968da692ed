package unnamed;

/**
 *
 * A Subscription represents the link between the Publisher and the Subscriber.
 *
 */
public interface DemandSubscription extends org.reactivestreams.Subscription {

    /**
     * Cancels the subscription.
     */
    void cancel();

    /**
     * Request N further events to the subscriber.
     *
     * @param n the demand
     */
    void request(long n);
}
