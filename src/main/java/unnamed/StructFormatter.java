/*
 * Contract that formats one parsed packet into a T and builds an Observable of T.
 */
package unnamed;

import io.reactivex.Observable;

public interface StructFormatter<T> {

    T format(StuffBaseStruct stuff);

    Observable<T> build();
}
