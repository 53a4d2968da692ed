package unnamed;

public final class BlockingValueSubscriber2<T> extends bl1<T> {

    @Override
    public void onNext(T value) {
        W = value;
    }

    @Override
    public void onError(Throwable error) {
        // Clears any earlier value before storing the error. Only onError counts down here.
        W = null;
        X = error;
        countDown();
    }
}
