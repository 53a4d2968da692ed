/*
 * Declares a function that turns an Observable of T into a nullable R.
 */
package unnamed;

import io.reactivex.Observable;

public interface Mapper<T, R> {

    @Nullable3
    R apply(@Nullable3 Observable<T> upstream);
}
