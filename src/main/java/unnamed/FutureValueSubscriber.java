/*
 * Subscriber that keeps the latest onNext value; onError clears it, stores the error and calls
 * countDown.
 */
package unnamed;

public final class FutureValueSubscriber<T extends Object> extends BlockingSubscriber<T> {

    @Override
    public void onError(Throwable error) {
        value = null;
        this.error = error;
        countDown();
    }

    @Override
    public void onNext(T value) {
        // countDown is not called here, so successive values overwrite one another and the last
        // one stays.
        this.value = value;
    }

}
