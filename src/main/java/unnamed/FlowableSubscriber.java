/*
 * Observer3 variant whose onSubscribe is typed to receive a DemandSubscription.
 */
package unnamed;

public interface FlowableSubscriber<T> extends Observer3<T> {

    @Override
    void onSubscribe(@Nullable3 DemandSubscription s);
}
