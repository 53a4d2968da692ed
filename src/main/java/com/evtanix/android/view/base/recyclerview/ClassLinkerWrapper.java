/*
 * Adapts a ClassLinker, which picks a binder class for each item, into an ItemLinker that returns
 * that binder's position in a fixed array.
 */
package com.evtanix.android.view.base.recyclerview;

import androidx.annotation.NonNull;

import java.util.Arrays;

import unnamed.ClassLinker;
import unnamed.ItemLinker;
import unnamed.ItemBinder;

public class ClassLinkerWrapper<T> implements ItemLinker<T> {

    @NonNull
    public final ClassLinker<T> classLinker;

    @NonNull
    public final ItemBinder<T, ?>[] binders;

    public ClassLinkerWrapper(@NonNull ClassLinker<T> classLinker,
                              @NonNull ItemBinder<T, ?>[] binders) {
        this.classLinker = classLinker;
        this.binders = binders;
    }

    public static <T> ClassLinkerWrapper<T> wrap(@NonNull ClassLinker<T> classLinker,
                                                 @NonNull ItemBinder<T, ?>[] binders) {
        return new ClassLinkerWrapper<>(classLinker, binders);
    }

    @Override
    public int index(int position, @NonNull T item) {
        // Matches on exact runtime class. With binders [A, B] and a linker returning B.class, the
        // result is 1, but a subclass of B would not match. When classes repeat, the first
        // matching entry wins. If nothing matches, the method throws IndexOutOfBoundsException
        // listing the registered binders.
        Class clazz = classLinker.index(position, item);
        for (int i = 0; i < binders.length; i++) {
            if (binders[i].getClass().equals(clazz)) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException(String.format(
                "%s is out of your registered binders'(%s) bounds.",
                clazz.getName(), Arrays.toString(binders)));
    }
}
