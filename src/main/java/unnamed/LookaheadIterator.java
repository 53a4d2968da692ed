package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 先看一个的迭代器
 */
public abstract class LookaheadIterator<T> implements Iterator<T> {

    /**
     * 是否初始化
     */
    public boolean isInit;

    /**
     * 计算下一个元素，子类需据此更新 {@link #hasNext} 与 {@link #next} 的值。
     */
    public abstract void nextIteration();

    /**
     * nextIteration must set hasNext, and must set next whenever hasNext is true.
     */
    public boolean hasNext;
    public T next;

    @Override
    public boolean hasNext() {
        // The first element is computed lazily, on the first hasNext or next call, not at
        // construction.
        if (!isInit) {
            nextIteration();
            isInit = true;
        }
        return hasNext;
    }

    @Override
    public T next() {
        if (!isInit) {
            hasNext();
        }
        if (!hasNext) {
            throw new NoSuchElementException();
        }

        T result = next;

        // attempt to compute the next value. if it ends (hasNext == false) then free the reference
        // to next
        nextIteration();
        if (!hasNext) {
            next = null;
        }

        return result;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove not supported");
    }
}
