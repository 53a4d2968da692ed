/*
 * Transformer that subscribes upstream on ComputationScheduler.io() and delivers results on
 * Schedulers2.mainThread(); apply it with compose.
 */
package unnamed;

public class RxSchedulers {
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public io.reactivex.ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
                return upstream.subscribeOn(ComputationScheduler.io()).observeOn(Schedulers2.mainThread());
            }
        };
    }
}
