/*
 * Keeps only the first onNext value, disposing upstream and counting down; an error is stored only
 * while no value has arrived.
 */
package unnamed;

public final class BlockingValueObserver<T> extends BlockingObserver<T> {

    @Override
    public void onError(Throwable e) {
        if (result == null) {
            error = e;
        }
        countDown();
    }

    @Override
    public void onNext(T value) {
        if (result == null) {
            result = value;
            upstream.dispose();
            countDown();
        }
    }
}
