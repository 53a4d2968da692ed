package unnamed;

public final class FlowableFromSource<T> extends Observable2<T> {

    public final ObservableSource<T> source;

    public FlowableFromSource(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        // Hands the observer straight to the source and adds no behaviour.
        source.subscribe(observer);
    }
}
