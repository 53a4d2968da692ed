package unnamed;

import java.util.Iterator;

/**
 * An iterator over floats that hands each one out unboxed through nextFloat; next boxes it.
 */
public abstract class AbstractFloatIterator implements Iterator<Float> {

    @Override
    public final Float next() {
        return nextFloat();
    }

    public abstract float nextFloat();

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
