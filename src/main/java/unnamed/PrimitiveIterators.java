/*
 * Iterator adapters for double, int and long values. Each subclass supplies hasNext and a
 * primitive next method. The boxed next() delegates to it, so callers can choose between boxed and
 * unboxed access. remove always throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;

public final class PrimitiveIterators {

    public static abstract class DoubleIterator implements Iterator<Double> {
        public abstract double nextDouble();
        @Override
        public Double next() {
            return nextDouble();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove");
        }
    }

    public abstract static class IntIterator implements Iterator<Integer> {
        public abstract int nextInt();
        @Override
        public Integer next() {
            return nextInt();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove");
        }
    }

    public abstract static class LongIterator implements Iterator<Long> {
        public abstract long nextLong();
        @Override
        public Long next() {
            return nextLong();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove");
        }
    }

}
