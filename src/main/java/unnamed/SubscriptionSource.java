package unnamed;

/**
 * Combines {@link FusionSource} and {@link DemandSubscription}.
 *
 * @param <T> the value type emitted
 */
public interface SubscriptionSource<T> extends FusionSource<T>, DemandSubscription {

}
