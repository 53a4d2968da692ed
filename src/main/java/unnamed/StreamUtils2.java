/*
 * Drains an iterator completely into a list, an object array or a primitive array, so an endless
 * iterator never returns. The object form goes through a list and copies into the caller's array.
 * The primitive forms accumulate in a SpinedBuffer and then return its primitive array.
 */
package unnamed;

import com.annimon.stream.function.IntFunction;
import com.annimon.stream.internal.SpinedBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StreamUtils2 {

    public static <T> List<T> toList(Iterator<? extends T> iterator) {
        List<T> result = new ArrayList<>();
        while (iterator.hasNext()) {
            result.add(iterator.next());
        }
        return result;
    }

    public static <T, R> R[] toArray(Iterator<? extends T> iterator, IntFunction<R[]> generator) {
        List<? extends T> list = toList(iterator);
        int size = list.size();
        ArrayCompat.checkArraySize(size);
        // The list is copied into a plain Object array first, and System.arraycopy then throws
        // ArrayStoreException if an element does not fit the array that generator returns.
        Object[] elementData = list.toArray(ArrayCompat.newArray(size, new Object[0]));
        // generator receives the exact element count, for example 3 for three elements, so the
        // copy fills the array completely.
        R[] result = generator.apply(size);
        System.arraycopy(elementData, 0, result, 0, size);
        return result;
    }

    public static int[] toIntArray(PrimitiveIterators.IntIterator iterator) {
        SpinedBuffer.OfInt result = new SpinedBuffer.OfInt();
        while (iterator.hasNext()) {
            result.accept(iterator.nextInt());
        }
        return result.asPrimitiveArray();
    }

    public static long[] toLongArray(PrimitiveIterators.LongIterator iterator) {
        SpinedBuffer.OfLong result = new SpinedBuffer.OfLong();
        while (iterator.hasNext()) {
            result.accept(iterator.nextLong());
        }
        return result.asPrimitiveArray();
    }

    public static double[] toDoubleArray(PrimitiveIterators.DoubleIterator iterator) {
        SpinedBuffer.OfDouble result = new SpinedBuffer.OfDouble();
        while (iterator.hasNext()) {
            result.accept(iterator.nextDouble());
        }
        return result.asPrimitiveArray();
    }
}
