/*
 * Reactive step that turns an upstream Observable into an ObservableSource of another element
 * type.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public interface ObservableTransformer2<Upstream extends Object, Downstream extends Object> {

    @NonNull2
    ObservableSource<Downstream> transform(@NonNull2 Observable<Upstream> upstream);
}
