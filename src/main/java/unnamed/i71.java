/*
 * Turns an entire Flowable upstream into one result of type R.
 */
package unnamed;

import io.reactivex.Flowable;

public interface i71<T, R> {

        @NonNull2
        R a(@NonNull2 Flowable<T> upstream);
    }
