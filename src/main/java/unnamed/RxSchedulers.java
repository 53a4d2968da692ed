package unnamed;

public class RxSchedulers {
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable2<T> upstream) {
                // Upstream work runs on the io scheduler, and results are delivered on the main
                // thread.
                return upstream.subscribeOn(ComputationScheduler.io()).observeOn(Schedulers2.mainThread());
            }
        };
    }
}
