/*
 * Declares one function from a nullable Completable to a nullable CompletableSource.
 */
package unnamed;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

public interface Mapper2 {
    @Nullable3
    CompletableSource map(@Nullable3 Completable completable2);
}
