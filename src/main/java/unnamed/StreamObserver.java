package unnamed;

import io.reactivex.Observable;

import io.reactivex.Observer;

/**
 * 订阅 {@link Observable} 的观察者：即 RxJava 的 Observer(onSubscribe、onNext、onError、onComplete)。
 */
public interface StreamObserver<T> extends Observer<T> {
}
