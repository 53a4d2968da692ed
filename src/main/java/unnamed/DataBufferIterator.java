/*
 * Walks a DataBuffer forward by index and rereads getCount on each hasNext call, so a buffer that
 * changes size mid-walk shifts where iteration ends. Removal is not supported.
 */
package unnamed;

import com.torsazo.android.common.data.DataBuffer;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the items of a {@link DataBuffer}.
 */
public class DataBufferIterator<T> implements Iterator<T> {
    public final DataBuffer<T> buffer;
    public int position;

    public DataBufferIterator(DataBuffer<T> buffer) {
        this.buffer = buffer;
        // Starting at -1 lets the first next() pre-increment to index 0; with a count of 0,
        // hasNext is false at once.
        position = -1;
    }

    @Override
    public boolean hasNext() {
        return position < (buffer.getCount()-1);
    }

    @Override
    public T next() {
        if (hasNext()) {
            return buffer.get(++position);
        } else {
            throw new NoSuchElementException("no next element, index = " + position);
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("unsupported.");
    }
}
