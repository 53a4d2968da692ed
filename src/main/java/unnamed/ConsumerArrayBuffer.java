/*
 * Adds a consumer-side mask and element array to the ArrayQueueBase fields, for subclasses to use.
 */
package unnamed;

public abstract class ConsumerArrayBuffer<E> extends ArrayQueueBase<E> 
{
        public long consumerMask;
        public E[] consumerBuffer;
}
