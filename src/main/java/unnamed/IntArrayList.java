package unnamed;

import java.util.NoSuchElementException;

/**
 * Growable list of primitive ints in which every unused slot holds -1. Most methods lock the list.
 * toArray, count, capacity and isEmpty take no lock, and addAll locks once per element.
 */
public class IntArrayList {

    public static final int NOT_FOUND = -1;

    /**
     * Storage of array
     */
    public int[] elements;

    /**
     * When growth is zero or negative, capacity doubles. When it is positive, that many slots are
     * added.
     */
    public int growth = 0;

    /**
     * Current number of elements in the collection
     */
    public int size = 0;

    /**
     * Optimized version of ArrayList written to use primitive int element
     *
     * @param capacity initial capacity of this int array list.
     * @throws IllegalArgumentException if the specified initial capacity is negative
     */
    public IntArrayList(int capacity) {
        this(capacity, 0);
    }

    public IntArrayList() {
        this(10);
    }

    /**
     * A negative capacity throws. g sets the growth step, and all initial slots are filled with
     * -1.
     */
    public IntArrayList(int capacity, int g) {
        super();
        growth = 0;
        if (capacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        elements = new int[capacity];
        for (int i = 0; i < capacity; i++)
            elements[i] = -1;
        growth = g;
    }

    public int capacity() {
        return elements.length;
    }

    public int count() {
        return size;
    }

    /**
     * Appends the specified element to the end of this list.
     *
     * @param e element to be appended to this list.
     */
    public synchronized void add(int e) {
        int newCap = size + 1;
        if (newCap > elements.length)
            grow(newCap); // Grow Array
        elements[size++] = e;
    }

    public void addAll(IntArrayList arr) {
        if (arr == null) return;
        for (int i = 0; i < arr.size; i++) {
            add(arr.elements[i]);
        }
    }

    public synchronized void clear() {
        for (int i = 0; i < size; i++)
            elements[i] = -1;
        size = 0;
    }

    /**
     * into must hold at least size ints.
     */
    public synchronized void copyTo(int[] into) {
        System.arraycopy(elements, 0, into, 0, size);
    }

    public boolean contains(int e) {
        return (indexOfFrom(e, 0) >= 0);
    }

    public synchronized void ensureCapacity(int cap) {
        if (cap > elements.length)
            grow(cap);
    }

    public synchronized int first() {
        if (size == 0)
            throw new java.util.NoSuchElementException();
        return elements[0];
    }

    /**
     * Return the <tt>int</tt> element at the specified position in this list.
     *
     * @param index index of element to return.
     * @return the <tt>int</tt> element at the specified position in this list.
     */
    public synchronized int get(int index) {
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
        if (index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        return elements[index];
    }

    /**
     * index may equal size, which appends. Elements from index onward shift one place right.
     */
    public synchronized void insert(int e, int index) {
        int newCap = size + 1;
        if (index >= newCap)
            throw new ArrayIndexOutOfBoundsException(index + " > " + size);
        if (index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        if (newCap > elements.length)
            grow(newCap); // Grow Array
        System.arraycopy(elements, index, elements, (index + 1), (size - index));
        elements[index] = e;
        size++;
    }

    public boolean isEmpty() {
        return (size == 0);
    }

    public synchronized int last() {
        if (size == 0)
            throw new java.util.NoSuchElementException();
        return elements[size - 1];
    }

    public synchronized int indexOfFrom(int e, int index) {
        for (int i = index; i < size; i++) {
            if (e == elements[i]) return i;
        }
        return NOT_FOUND;
    }

    public int indexOf(int e) {
        return indexOfFrom(e, 0);
    }

    public synchronized int lastIndexOfFrom(int e, int index) {
        if (index >= size)
            throw new IndexOutOfBoundsException(index + " >= " + size);
        if (index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        for (int i = index; i >= 0; i--) {
            if (e == elements[i]) return i;
        }
        return NOT_FOUND;
    }

    public int lastIndexOf(int e) {
        if (size == 0) return NOT_FOUND;
        return lastIndexOfFrom(e, size - 1);
    }

    public synchronized boolean removeElement(int e) {
        int pos = indexOf(e);
        if (pos >= 0) {
            removeAt(pos);
            return true;
        } else
            return false;
    }

    /**
     * Removes the element at the specified position in this list.
     * Shifts any subsequent elements to the left (subtracts one from their indices).
     *
     * @param index the index of the element to removed.
     */
    public synchronized void removeAt(int index) {
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
        if (index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        int numMoved = size - index - 1;
        if (numMoved > 0)
            System.arraycopy(elements, index + 1, elements, index, numMoved);
        // The vacated last slot is reset to -1 so unused slots stay at -1.
        elements[--size] = -1;
    }

    /**
     * Replaces the int element at the specified position in this list with the specified int element.
     *
     * @param index index of element to replace.
     * @param elem  element to be stored at the specified position.
     */
    public synchronized void set(int elem, int index) {
        if (index >= size)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
        if (index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        elements[index] = elem;
    }

    public int[] toArray() {
        int[] arr = new int[size];
        System.arraycopy(elements, 0, arr, 0, size);
        return arr;
    }

    /**
     * Shrinks capacity to size. After trimming an empty list, capacity is 0; doubling gives 0, so
     * grow uses mincap and the next add yields capacity 1.
     */
    public synchronized void trimToSize() {
        int oldCap = elements.length;
        if (size < oldCap) {
            int oldElements[] = elements;
            // get smaller array
            elements = new int[size];
            System.arraycopy(oldElements, 0, elements, 0, size);
        }
    }

    private void grow(int mincap) {
        int oldCap = elements.length;
        // Capacity 10 becomes 20 with growth 0, or 15 with growth 5. The result is raised to
        // mincap if it is still smaller.
        int newCap = (growth <= 0) ? oldCap * 2 : oldCap + growth;
        if (newCap < mincap) newCap = mincap;
        int[] newback = new int[newCap];
        for (int i = 0; i < newCap; i++)
            newback[i] = -1;
        System.arraycopy(elements, 0, newback, 0, size);
        elements = newback;
    }

    /**
     * Growing past capacity reallocates with -1 fill. Shrinking resets the dropped slots to -1, so
     * newly exposed positions always read -1.
     */
    public synchronized void setSize(int 新容量) {
        if (新容量 > size && 新容量 > elements.length)
            grow(新容量);
        else
            for (int 遍历 = 新容量; 遍历 < size; 遍历++)
                elements[遍历] = -1;
        size = 新容量;
    }

}
