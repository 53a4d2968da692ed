/*
 * Narrows RxJava's ObservableTransformer by marking apply's upstream parameter and its result with
 * Nullable3.
 */
package unnamed;

public interface ObservableTransformer<Upstream, Downstream> extends io.reactivex.ObservableTransformer<Upstream, Downstream> {
    @Nullable3
    io.reactivex.ObservableSource<Downstream> apply(@Nullable3 io.reactivex.Observable<Upstream> upstream);
}
