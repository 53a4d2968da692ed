package unnamed;

/**
 * onError and onSubscribe may both receive null, as annotated.
 */
public interface ResultObserver extends io.reactivex.CompletableObserver {
    void onComplete();

    void onError(@Nullable3 Throwable e);

    void onSubscribe(@Nullable3 Disposable d);

    /**
     * A plain RxJava Disposable (from an RxJava source) is taken as a Disposable that forwards
     * to it.
     */
    @Override
    default void onSubscribe(final io.reactivex.disposables.Disposable d) {
        onSubscribe(d instanceof Disposable ? (Disposable) d : new Disposable() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        });
    }
}
