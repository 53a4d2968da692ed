package unnamed;

import io.reactivex.Observable;

/**
 * 返回对应出处的Observable
 */
public interface SourceProvider<T> {
    /**
     * Each call returns the Observable for this provider's source.
     */
    Observable<T> createSource();
}
