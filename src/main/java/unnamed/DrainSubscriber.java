package unnamed;

/**
 * The state a backpressured queue drain reads and updates: the work-in-progress count, the
 * outstanding requests and the terminal state. accept hands one queued value downstream and
 * returns whether that used up a request.
 */
public interface DrainSubscriber<T, U> {

    boolean cancelled();

    boolean done();

    Throwable error();

    boolean enter();

    long requested();

    long produced(long n);

    int leave(int m);

    boolean accept(Observer3<? super U> a, T v);
}
