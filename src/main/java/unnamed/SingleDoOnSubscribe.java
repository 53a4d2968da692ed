/*
 * Runs a callback with the upstream disposable before a Single's observer is told of the
 * subscription, then forwards success and error. If the callback throws, the disposable is
 * disposed and done is set. A later success is then dropped and a later error goes to
 * RxErrorLogger.
 */
package unnamed;



public final class SingleDoOnSubscribe<T> extends Single<T> {
    public final Source<T> source;
    public final ConsumerCallback<? super Disposable> onSubscribeConsumer;

    public static final class DoOnSubscribeObserver<T> implements SingleObserver<T> {
        public boolean done;
        public final SingleObserver<? super T> downstream;
        public final ConsumerCallback<? super Disposable> onSubscribeConsumer;

        public DoOnSubscribeObserver(SingleObserver<? super T> actual, ConsumerCallback<? super Disposable> onSubscribe) {
            this.downstream = actual;
            this.onSubscribeConsumer = onSubscribe;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Fatal throwables are rethrown. On any other failure the downstream still receives
            // onSubscribe before onError, because an observer must be subscribed before it is told
            // of an error.
            try {
                this.onSubscribeConsumer.accept(d);
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                this.done = true;
                d.dispose();
                this.downstream.onSubscribe(d);
                this.downstream.onError(ex);
                return;
            }
            this.downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            if (!this.done) {
                this.downstream.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (this.done) {
                RxErrorLogger.onError(e);
            } else {
                this.downstream.onError(e);
            }
        }
    }

    public SingleDoOnSubscribe(Source<T> source, ConsumerCallback<? super Disposable> onSubscribe) {
        this.source = source;
        this.onSubscribeConsumer = onSubscribe;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        this.source.subscribe(new DoOnSubscribeObserver<>(observer, this.onSubscribeConsumer));
    }
}
