/*
 * Base for value sources: subscribe rejects a null subscriber with NullPointerException, then
 * passes each other subscriber to the subclass's subscribeActual.
 */
package unnamed;

/**
 * 按需发出多个值(再以完成或错误结束)的数据源；具体的数据源实现 subscribeActual。
 */
public abstract class Flowable<T> implements Publisher<T> {

    @Override
    public final void subscribe(Observer3<? super T> s) {
        if (s == null) {
            throw new NullPointerException("s is null");
        }
        subscribeActual(s);
    }

    /** 把订阅者接到这个数据源上 */
    public abstract void subscribeActual(Observer3<? super T> s);
}
