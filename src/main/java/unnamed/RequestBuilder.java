/*
 * One method that starts a request and returns an Observable of its result.
 */
package unnamed;

import io.reactivex.Observable;

/**
 * 请求构造器：build()发起请求，并返回接收结果的Observable
 */
public interface RequestBuilder<T> {

    Observable<T> build();
}
