package unnamed;

public final class ErrorObservable<T> extends BaseObservable<T> {
    public final Throwable error;

    public ErrorObservable(Throwable error) {
        this.error = error;
    }

    @Override
    public void subscribeActual(DownstreamSingleObserver<? super T> observer) {
        // onSubscribe must come before onError. Every subscriber receives the same Throwable.
        observer.onSubscribe(Disposables.empty());
        observer.onError(this.error);
    }
}
