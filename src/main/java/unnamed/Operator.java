/*
 * Turns a downstream MaybeObserver into an observer typed for the upstream.
 */
package unnamed;

import io.reactivex.MaybeObserver;

public interface Operator<Downstream, Upstream> {
    @NonNull2
    MaybeObserver<? super Upstream> apply(@NonNull2 MaybeObserver<? super Downstream> observer) throws Exception;
}
