package unnamed;

/**
 * A simple queue interface with poll and offer capabilities as well
 * as being able to check for emptiness.
 *
 * @param <T> the value type
 */
public interface SimpleQueue<T> {

    /**
     * Enqueue a single value.
     * @param value the value to enqueue
     * @return true if successful, false if the value couldn't be queued
     */
    boolean offer(@Nullable3 T value);

    /**
     * Enqueue two values.
     * @param v1 the first value
     * @param v2 the second value
     * @return true if successful, false if the values couldn't be queued
     */
    boolean offer(@Nullable3 T v1, @Nullable3 T v2);

    /**
     * Try to dequeue a value.
     * @return the value dequeued
     * @throws Exception if the implementation throws during dequeue
     */
    @Nullable3
    T poll() throws Exception;

    /**
     * Returns true if the queue is empty.
     * @return true if the queue is empty
     */
    boolean isEmpty();

    /**
     * Removes all pending items from this queue.
     */
    void clear();
}
