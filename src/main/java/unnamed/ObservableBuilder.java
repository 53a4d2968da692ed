/*
 * Factory interface whose build method returns an RxJava Observable.
 */
package unnamed;

import io.reactivex.Observable;

public interface ObservableBuilder<T> {
    Observable<T> build();
}
