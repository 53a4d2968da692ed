/*
 * Keeps only the first onNext value and cancels the upstream after it. An error is stored only
 * while no value has arrived; later errors go to RxErrorLogger.
 */
package unnamed;


public final class BlockingValueSubscriber<T> extends BlockingSubscriber<T> {

    @Override
    public void onError(Throwable error) {
        if (value == null) {
            this.error = error;
        } else {
            RxErrorLogger.onError(error);
        }

        countDown();
    }

    @Override
    public void onNext(T value) {
        if (this.value == null) {
            this.value = value;
            this.upstream.cancel();

            countDown();
        }
    }
}
