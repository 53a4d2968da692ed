/*
 * Rejects a null observer with a NullPointerException before handing it to subscribeActual, so
 * every subclass receives a non-null observer; subscribe itself cannot be overridden.
 */
package unnamed;

/**
 * 只发出一个结果(或一个错误)的数据源；具体的数据源实现 subscribeActual。
 */
public abstract class Single<T> implements Source<T> {

    @Override
    public final void subscribe(SingleObserver<? super T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    /** 把观察者接到这个数据源上 */
    public abstract void subscribeActual(SingleObserver<? super T> observer);
}
