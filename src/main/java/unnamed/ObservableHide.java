/*
 * Subscribes each observer to the wrapped source only through a new SerializedSubscriber around
 * it.
 */
package unnamed;

public final class ObservableHide<T> extends SourceOperator<T, T> {

    public ObservableHide(Flowable<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer3<? super T> observer) {
        source.subscribe(new SerializedSubscriber(observer));
    }

}
