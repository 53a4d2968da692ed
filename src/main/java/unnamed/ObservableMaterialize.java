package unnamed;

/**
 * Subscribes a new MaterializeObserver to source for each downstream observer.
 */
@ReactiveAnnotation
public final class ObservableMaterialize<T> extends Single<Notification2<T>> {

    public final ObservableSource3<T> source;

    public ObservableMaterialize(ObservableSource3<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Notification2<T>> observer) {
        source.subscribe(new MaterializeObserver<T>(observer));
    }

}
