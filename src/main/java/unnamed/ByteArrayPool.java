/*
 * Pools byte arrays per integer key. getInstance returns one shared pool per key, held through
 * soft references in a static map, so an unused pool can be collected and later recreated empty.
 * get hands out the oldest released array or allocates a new one, and release appends to the end,
 * so arrays cycle first-in first-out. Both lock on the pool itself.
 */
package unnamed;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class ByteArrayPool implements BytePool {
    /**
     * The default factory delegates to getInstance; setFactory swaps it for every caller reading
     * this static field.
     */
    public static ItemFactory factory = new ItemFactory() {
        @Override
        public BytePool create(int i) {
            return ByteArrayPool.getInstance(i);
        }
    };
    public static final Map<Integer, SoftReference<ByteArrayPool>> pools = new HashMap<Integer, SoftReference<ByteArrayPool>>();
    public final Deque<byte[]> buffers;
    public final int size;

    public static void setFactory(ItemFactory factory) {
        ByteArrayPool.factory = factory;
    }

    public static synchronized ByteArrayPool getInstance(int i) {
        ByteArrayPool pool = null;
        if (pools.containsKey(i)) {
            // A cleared soft reference yields null here, which falls through to creating and
            // re-registering a fresh pool.
            pool = pools.get(i).get();
        }
        if (pool == null) {
            pool = new ByteArrayPool(i);
            pools.put(i, new SoftReference<ByteArrayPool>(pool));
        }
        return pool;
    }

    public static ItemFactory getFactory() {
        return factory;
    }

    public ByteArrayPool(int i) {
        this.size = i;
        this.buffers = new ArrayDeque<byte[]>();
    }

    @Override
    public byte[] get(int length) {
        byte[] array;
        synchronized (this) {
            // length only sizes newly allocated arrays; when the deque holds anything, the oldest
            // released array is returned whatever its length.
            if (this.buffers.isEmpty()) {
                array = new byte[length];
            } else
                array = this.buffers.pollFirst();
        }
        return array;
    }

    @Override
    public void release(byte[] bytes) {
        synchronized (this) {
            this.buffers.addLast(bytes);
        }
    }
}
