/*
 * One shared Flowable that passes each subscriber to EmptyDemandSubscription.complete and emits no
 * items itself; call returns null.
 */
package unnamed;


public final class EmptyFlowable extends Flowable<Object> implements ResultCallable<Object> {
    public static final Flowable<Object> INSTANCE = new EmptyFlowable();

    @Override
    public void subscribeActual(Observer3<? super Object> s) {
        EmptyDemandSubscription.complete(s);
    }

    @Override
    public Object call() {
        // null implies empty
        return null;
    }
}
