/*
 * Hands out Disposables that are only an AtomicBoolean flag, so disposing just sets the flag.
 * error() gives the observer an already disposed handle through onSubscribe before calling
 * onError, so onSubscribe always comes first.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 生成不持有资源的 Disposable：create() 给出已销毁的，empty() 给出尚未销毁的
 */
public final class DisposableFactory {

    private DisposableFactory() {
    }

    public static Disposable create() {
        Disposable d = new FlagDisposable();
        d.dispose();
        return d;
    }

    public static Disposable empty() {
        return new FlagDisposable();
    }

    /**
     * 先交给观察者一个已销毁的 Disposable，再通知错误
     */
    public static void error(Throwable e, SingleObserver<?> observer) {
        observer.onSubscribe(create());
        observer.onError(e);
    }

    static final class FlagDisposable extends AtomicBoolean implements Disposable {
        @Override
        public void dispose() {
            set(true);
        }

        @Override
        public boolean isDisposed() {
            return get();
        }
    }
}
