package unnamed;

/**
 * A Flowable whose source starts emitting only once connect is called; connect hands the
 * connection's Disposable to the given callback, through which the source can be disconnected.
 */
public abstract class ConnectableStream<T> extends Flowable<T> {

    public abstract void connect(ConsumerCallback<? super Disposable> connection);
}
