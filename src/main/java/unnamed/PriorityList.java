/*
 * A list whose values carry an int priority and are kept in descending priority order by
 * addWithPriority. Each value sits in a PriorityItem node inside a LinkedList; get, set and
 * iteration unwrap the nodes, so the List view shows only values. AbstractList's add(T) is not
 * overridden and throws UnsupportedOperationException, so insertion has to go through
 * addWithPriority. The iterator's remove deletes the underlying node.
 */
package unnamed;

import android.annotation.TargetApi;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.function.Consumer;

public class PriorityList<T> extends AbstractList<T> {
    public final LinkedList<PriorityItem<T>> items = new LinkedList<>();
    public final int capacity;

    public PriorityList(int capacity) {
        this.capacity = capacity;
    }

    public PriorityList() {
        this(0);
    }

    @Override // java.util.AbstractList, java.util.List
    public T set(int index, T value) {
        // Replaces the value but keeps the node's priority, so the order does not change; an index
        // out of range throws from LinkedList.get.
        PriorityItem<T> priorityItem = this.items.get(index);
        T old = priorityItem.value;
        priorityItem.value = value;
        return old;
    }

    @Override // java.util.AbstractList, java.util.List
    public T get(int index) {
        return this.items.get(index).value;
    }

    @Override // java.util.AbstractList, java.util.Collection, java.util.List
    public Iterator<T> iterator() {
        return new ItemIterator();
    }

    /**
     * Walks the backing nodes and returns their values. It is fail-fast only against changes to
     * the backing LinkedList.
     */
    public class ItemIterator implements Iterator<T> {

        public final ListIterator<PriorityItem<T>> listIterator;

        @Override
        @TargetApi(24)
        public void forEachRemaining(final Consumer<? super T> action) {
            // Unwraps each node before passing it to the action; Iterator.forEachRemaining and
            // Consumer exist only from Android API 24, hence the TargetApi mark.
            this.listIterator.forEachRemaining(new Consumer<PriorityItem<T>>() {
                @Override // java.util.function.Consumer
                public void accept(PriorityItem<T> priorityItem) {
                    action.accept(priorityItem.value);
                }
            });
        }

        public ItemIterator(int start) {
            this.listIterator = PriorityList.getItems(PriorityList.this).listIterator(start);
        }

        public ItemIterator() {
            this(0);
        }

        @Override // java.util.Iterator
        public boolean hasNext() {
            return this.listIterator.hasNext();
        }

        @Override // java.util.Iterator
        public T next() {
            return this.listIterator.next().value;
        }

        @Override // java.util.Iterator
        public void remove() {
            // Removes the node last returned by next; under LinkedList's rules, next has to be
            // called before each remove.
            this.listIterator.remove();
        }
    }

    public int getPriority(int location) {
        return this.items.get(location).priority;
    }

    /**
     * Walks from the head to the first item with a strictly lower priority and inserts before it,
     * so equal priorities stay in insertion order. For example, [5,3,3] plus a new 3 gives
     * [5,3,3,3], and plus a new 4 gives [5,4,3,3].
     */
    public boolean addWithPriority(T value, int priority) {
        PriorityItem<T> priorityItem = new PriorityItem<>(value, priority);
        if (this.items.isEmpty()) {
            return this.items.add(priorityItem);
        }
        ListIterator<PriorityItem<T>> listIterator = this.items.listIterator();
        while (listIterator.hasNext()) {
            if (listIterator.next().priority < priority) {
                // previous() steps back over the lower item so that add places the new node in
                // front of it.
                listIterator.previous();
                listIterator.add(priorityItem);
                return true;
            }
        }
        // No lower priority was found, so the new item is the lowest or ties the tail and goes
        // last.
        this.items.addLast(priorityItem);
        return true;
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.Collection
    public int size() {
        return this.items.size();
    }

    /**
     * Mutable node pairing a value with its priority; changing priority directly does not reorder
     * the list.
     */
    public static class PriorityItem<T> {

        public T value;

        public int priority;

        public PriorityItem(T item, int priority) {
            this.value = item;
            this.priority = priority;
        }
    }

    /**
     * Static accessor the inner iterator uses to reach the raw LinkedList of PriorityItem nodes.
     */
    public static LinkedList getItems(PriorityList priorityList) {
        return priorityList.items;
    }
}
